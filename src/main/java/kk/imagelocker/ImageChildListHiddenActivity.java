/*
 * Reads the ids of one folder's hidden images from the lockedfiles table into a list, then a grid
 * adapter draws each id as a square tile decoded from its file under .DIL on whichever storage
 * holds it. The list is filled once in onCreate and only read afterwards, so the grid doesn't
 * follow later database changes. onBackPressed and onPause share the isHomePress flag to tell a
 * back press from any other way of leaving.
 */
package kk.imagelocker;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import dn3.imagelocker.R;

import java.util.ArrayList;

import kk.datasources.ImageListBean;
import kk.utils.Common;
import kk.utils.DBCommunicator;
import kk.utils.GetImageFiles;

/**
 * Folder screen. Shows the hidden images of the folder named by the "foldername" extra, and closes
 * the main screen too (result 1234) when the user leaves other than by back.
 */
public class ImageChildListHiddenActivity extends BaseActivity {

	private ArrayList<ImageListBean> images = new ArrayList<ImageListBean>();
	private int imageWidth;
	/**
	 * Stays true unless back was pressed, so every other pause, such as home or the screen turning
	 * off, counts as leaving the app.
	 */
	private boolean isHomePress = true;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelist_hidden_activity);
		findViewById(R.id.fab).setVisibility(View.GONE);

		// The folder name both titles the screen and selects the rows, since the filepath column
		// holds the folder's name.
		String folderName = getIntent().getStringExtra("foldername");
		setTitle(folderName);

		// Failed decodes show the placeholder; RGB_565 takes 2 bytes a pixel against 4 for
		// ARGB_8888, so the memory cache holds about twice as many tiles.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.placeholder).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// One column more than the model number, as on the main screen.
		imageWidth = getResources().getDisplayMetrics().widthPixels / (Common.getDeviceModel(this) + 1);

		// Placeholder rows of new folders have an empty filename and are no image.
		Cursor c = new DBCommunicator(this).dbhelper.getReadableDatabase().rawQuery(
				"select * from lockedfiles where filepath = ? and filename != ''", new String[] { folderName });
		// Only column 0, fileid, is read, by position; rows keep the order the database returns,
		// e.g. folder A with ids 1 and 3 gives 1 at position 0 and 3 at position 1.
		while (c.moveToNext()) {
			ImageListBean bean = new ImageListBean();
			bean.setFileid(c.getString(0));
			images.add(bean);
		}
		c.close();

		GridView imageGrid = findViewById(R.id.imageGrid);
		// Tiles are imageWidth square; e.g. a 1080-pixel-wide phone, model 1, gives 1080 / (1 + 1)
		// = 540 pixels.
		imageGrid.setColumnWidth(imageWidth);
		imageGrid.setAdapter(new ImageAdapter());
		// The empty image shows only when the query matched nothing, e.g. a folder holding just
		// its placeholder row.
		findViewById(R.id.imgNoFiles).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Cleared before super, because back finishes the screen and the pause that follows must
		// not set 1234; the result then stays RESULT_CANCELED and the main screen stays open.
		isHomePress = false;
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Result 1234 is what the main screen finishes on when it comes back, as its tests check,
		// so both screens close together.
		if (isHomePress) {
			setResult(1234);
			finish();
		}
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids; the list never changes after onCreate.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled tile arrives as convertView with its size and scale type already set, so
			// only new tiles need them; the cast holds because this adapter creates nothing but
			// ImageViews.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(ImageChildListHiddenActivity.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String fileid = images.get(position).getFileid();
			imageLoader.displayImage("file://" + GetImageFiles.whereFileLocated(fileid) + "/.DIL/" + fileid, imageView,
					options);
			return imageView;
		}
	}
}
