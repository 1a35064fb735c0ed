/*
 * Shows the locked folders as a grid of square tiles built from rows of the lockedfiles table, and
 * lets the user create, open, rename, unlock or delete a folder. A Loading_task reads the table on
 * a background thread into fresh lists, then swaps them into allFiles, allFolders and allImages on
 * the UI thread before updateGridView refreshes the adapter, which reads allImages directly.
 * DeleteTask and UnLockingTask change the table and the .DIL files, back up the database, then
 * start a new load. The isHomePress flag, set in onStart, decides whether onPause finishes the
 * activity; the menu, folder-create, grid-click and recovery paths clear it before starting
 * another activity.
 */
package kk.imagelocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dn3.imagelocker.R;

import java.io.File;
import java.util.ArrayList;

import kk.androidutils.StoreUtils;
import kk.datasources.AllImageListBean;
import kk.datasources.ImageListBean;
import kk.utils.BackupDB;
import kk.utils.Common;
import kk.utils.DBCommunicator;
import kk.utils.FileUtils;
import kk.utils.GetImageFiles;

public class ImageListHiddenActivity extends BaseActivity {

	private final String TAG = "ImageListHiddenActivity";
	private GridView imageGrid;
	/**
	 * Results of the last load. allFolders.get(i) names the folder whose tile is allImages.get(i),
	 * and allFiles holds the non-empty filename of each row; Loading_task replaces these lists
	 * rather than editing them in place.
	 */
	private ArrayList<String> allFiles;
	private ArrayList<String> allFolders;
	private ArrayList<AllImageListBean> allImages;
	/**
	 * deviceModel picks the divisor of the screen width (1, 2 or 3 give 2, 3 or 4), imageWidth is
	 * the square tile side in pixels and spaceValue the gap derived from it in onCreate.
	 */
	private int deviceModel,spaceValue,imageWidth;
	/**
	 * Kept so callLoadingTask can tell whether a load is still pending or running.
	 */
	private Loading_task loading_task;
	private DBCommunicator dbCommunicator;
	private FileUtils fileUtils;
	/**
	 * Shared by the loading, delete and unlock tasks; onPause dismisses and nulls it, so every
	 * task checks for null before touching it.
	 */
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;
	private DisplayMetrics displayMetrics;
	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * isHomePress is true from onStart until the user opens another screen from here; while true,
	 * onPause finishes the activity and a freshly loaded interstitial may be shown.
	 */
	private boolean isFullAdLoaded,isHomePress,isInAppSuccess;
	private ImageView imgNoFiles;

	private ImageListAdapter adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Placeholder for loading, empty and failed images, memory caching, power-of-two subsampling
	 * and RGB_565 pixels, which keep the grid's thumbnails small in memory.
	 */
	DisplayImageOptions options;

	/**
	 * Last first-visible position seen by the scroll listener, used to tell the scroll direction.
	 */
	private int mPreviousVisibleItem;
	/**
	 * Created with the activity on the main thread, so the runnables posted to it run on that
	 * thread and may touch views.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelist_hidden_activity);

		imageGrid = findViewById(R.id.imageGrid);
		imageGrid.setOnItemClickListener(new GridItemClickListener());
		imageGrid.setOnItemLongClickListener(new GridItemLongClickListener());

		imgNoFiles = findViewById(R.id.imgNoFiles);

		setTitle(getString(R.string.app_name));

		dbCommunicator = new DBCommunicator(this);
		fileUtils = new FileUtils();

		prefs = getSharedPreferences("kk", MODE_PRIVATE);


		final FloatingActionButton fab = findViewById(R.id.fab);

		// The button starts hidden without animation and appears 300 ms later; the slide
		// animations are attached only after that first show, so the first reveal does not use
		// them.
		fab.hide(false);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				fab.show(true);
				fab.setShowAnimation(AnimationUtils.loadAnimation(ImageListHiddenActivity.this, R.anim.show_from_bottom));
				fab.setHideAnimation(AnimationUtils.loadAnimation(ImageListHiddenActivity.this, R.anim.hide_to_bottom));
			}
		}, 300);

		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addNewFolderClick();
			}
		});

		imageGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// A growing first-visible position means the user scrolled down and hides the
				// button, a shrinking one shows it, and an equal one leaves it. Example: 4 to 6
				// hides, 6 to 5 shows.
				if(firstVisibleItem>mPreviousVisibleItem){
					fab.hide(true);
				} else if(firstVisibleItem<mPreviousVisibleItem){
					fab.show(true);
				}
				mPreviousVisibleItem = firstVisibleItem;
			}
		});
		
		isFullAdLoaded = false;
		// Ads are set up unless the stored in-app state reads "Success".
		isInAppSuccess = Common.readInAppData(this).equals("Success");

		adView = findViewById(R.id.adView);
		if (!isInAppSuccess) {
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			// The interstitial is requested only after the first launch and at most once per day:
			// dateStringAd holds the date of the last show, and a match with today skips the
			// request.
			if (!prefs.getBoolean("isFirstTime", true)) {
				String tempDate = prefs.getString("dateStringAd", "");
				if (!tempDate.equalsIgnoreCase(Common.getCurrentDate())) {
					interstitialAd = new InterstitialAd(this);
					interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					interstitialAd.loadAd(new AdRequest.Builder().build());
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							// Shown only while the user has not left for another screen of this
							// app; isHomePress is cleared first, so the onPause caused by the ad
							// does not finish this activity behind it.
							if (interstitialAd.isLoaded() && isHomePress) {
								isHomePress = false;
								interstitialAd.show();
								prefs.edit().putString("dateStringAd", Common.getCurrentDate()).commit();
							}
						}
					});
				}
			}
		}

		imgNoFiles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNewFolderClick();
			}
		});

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		allFiles = new ArrayList<String>();
		allFolders = new ArrayList<String>();
		allImages = new ArrayList<AllImageListBean>();
		deviceModel = Common.getDeviceModel(this);
		displayMetrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Tile side is the screen width over 2, 3 or 4, less a twelfth kept for spacing. Example:
		// width 1080 with model 2 gives 360, spaceValue 30, imageWidth 330, and vertical spacing
		// and padding of 15. Any other model value leaves imageWidth at 0.
		if (deviceModel == 1){
			imageWidth = displayMetrics.widthPixels / 2;
		} else if (deviceModel == 2){
			imageWidth = displayMetrics.widthPixels / 3;
		} else if (deviceModel == 3){
			imageWidth = displayMetrics.widthPixels / 4;
		}

		spaceValue = imageWidth/12;
		imageWidth = imageWidth - spaceValue;
		
		imageGrid.setColumnWidth(imageWidth);
		imageGrid.setVerticalSpacing(spaceValue/2);
		imageGrid.setPadding(spaceValue/2, spaceValue/2, spaceValue/2, spaceValue/2);

		// Runs on each creation, so the rating prompt counts launches of this screen.
		manualRating();

		// First launch only: offer a restore when BackupDB reports one, then suggest recovery
		// questions. The flag is written right after both dialogs are shown, so neither appears
		// again even if dismissed.
		if (prefs.getBoolean("isFirstTime", true)) {
			
			// Restore data
			if (BackupDB.getInstance(this).checkNeedRestore()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.restore));
				builder.setMessage(getString(R.string.restoreMsg));
				builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						//Restore data here
						BackupDB.getInstance(ImageListHiddenActivity.this).restoreData();

						// The load started by onStart ran before this restore, so the grid must be
						// reloaded to show the restored rows.
						callLoadingTask();
					}
				});
				builder.setNegativeButton(getString(R.string.no), null);
				builder.create().show();

			}
			passwordRecoveryDialog();
			prefs.edit().putBoolean("isFirstTime", false).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-armed on each start; a later exit by any path that does not clear it finishes the
		// activity in onPause.
		isHomePress = true;
		imageLoader.clearMemoryCache();
		// Reloaded on every start because the child folder screen and the restore can change the
		// table while this screen is stopped.
		callLoadingTask();

		isInAppSuccess = Common.readInAppData(this).equals("Success");
		if (isInAppSuccess) {
			adView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog belongs to this window; tasks still running see null afterwards and skip it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (isHomePress) {
			finish();		
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		imageLoader.clearMemoryCache();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning result code 1234 closes this list as well.
		if (resultCode == 1234) {
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gallery_main_activity_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_change_pin:
			// Each menu path that leaves the screen clears isHomePress first, so onPause does not
			// finish this list behind the new screen.
			isHomePress = false;
			Intent in = new Intent(this, PasswordChangeActivity.class);
			startActivityForResult(in, 0);
			break;
			
		case R.id.action_change_questions:
			isHomePress = false;
			Intent intent = new Intent(this, PasswordRecoveryActivity.class);
			startActivity(intent);
			break;
		case R.id.action_more_apps:
			isHomePress = false;
			StoreUtils.openMoreApps(this);
			break;

		default:
			super.onOptionsItemSelected(item);
			break;
		}
		return true;
	}
	
	/**
	 * Creates a folder as a placeholder row with an empty filename and thumbnail, keyed by the
	 * current time in milliseconds, then opens it in ImageChildListHiddenActivity. The emptiness
	 * check runs on the untrimmed text, while the stored and compared name is trimmed.
	 */
	private void addNewFolderClick() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.create_new_folder));
		final EditText editText = new EditText(this);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		builder.setView(editText);
		builder.setPositiveButton(getString(R.string.create), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (!TextUtils.isEmpty(editText.getText())) {
					// Compared case-sensitively against the folder names from the last load.
					if (allFolders.contains(editText.getText().toString().trim())) {
						Toast.makeText(ImageListHiddenActivity.this, getString(R.string.folder_already_exists),
								Toast.LENGTH_LONG).show();

					} else {

						ContentValues conval = new ContentValues();
						String id = "" + System.currentTimeMillis();
						conval.put("fileid", id);
						conval.put("filepath", editText.getText().toString().trim());
						// When this is a folder's first row, the loader adds no child for it, so a
						// new folder shows a count of 0 and the placeholder image.
						conval.put("filename", "");
						conval.put("thumbnailpath", "");
						dbCommunicator.insertvalues(conval, "lockedfiles");

						isHomePress = false;
						Intent in = new Intent(ImageListHiddenActivity.this, ImageChildListHiddenActivity.class);
						in.putExtra("foldername", editText.getText().toString().trim());
						in.putStringArrayListExtra("allfolders", allFolders);
						startActivityForResult(in, 0);
					}
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.create().show();
	}

	@SuppressWarnings("deprecation")
	private void updateFilepathToFolderNameInOldVersion(){
		SQLiteDatabase db = dbCommunicator.dbhelper.getReadableDatabase();

		try {
			Cursor c = db.rawQuery("select * from lockedfiles", null);

			// The do-while reads the current row before moving on, so it needs at least one row to
			// stand on.
			if (c.getCount() > 0) {
				c.moveToFirst();

				do {
					if (c.getString(1).contains("/")) {
						String filepath = new File(c.getString(1)).getParent();
						filepath = filepath.substring(filepath.lastIndexOf("/") + 1);
						dbCommunicator.updateFolderValues(filepath, c.getString(0), "lockedfiles");
					}

				} while (c.moveToNext());
			}

			c.close();

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB Error", e.toString());
		}
	}

	// Fills the lists it is given; the loading task hands them to the grid on the UI thread.
	private void loadHiddenFilesFromDB(ArrayList<String> allFiles, ArrayList<String> allFolders,
			ArrayList<AllImageListBean> allImages){
		
		// Runs first so the grouping below works on folder names, not old full paths.
		updateFilepathToFolderNameInOldVersion();

		// Cleared so that lists passed in a second time are not appended to.
		allFiles.clear();
		allFolders.clear();
		allImages.clear();

		SQLiteDatabase db = dbCommunicator.dbhelper.getReadableDatabase();

		try {
			Cursor c = db.rawQuery("select * from lockedfiles", null);

			if (c.getCount() > 0) {
				c.moveToFirst();

				do {

					ImageListBean bean = new ImageListBean();
					// Column order fileid, folder, filename, thumbnail is assumed throughout.
					bean.setFileid(c.getString(0));
					bean.setFolderName(c.getString(1));
					bean.setFilename(c.getString(2));
					bean.setThumbnailpath(c.getString(3));

					if (!TextUtils.isEmpty(c.getString(2)))
						allFiles.add(c.getString(2));
					// Groups rows by folder in first-seen order, so allFolders and allImages share
					// indexes. A folder's first row adds its bean only when it has a filename,
					// while later rows always add it. Example: rows (A,''), (A,x.jpg), (B,y.jpg)
					// give folders [A,B] with one child each.
					if (!allFolders.contains(c.getString(1))) {

						allFolders.add(c.getString(1));

						AllImageListBean ailbean = new AllImageListBean();
						ailbean.setFoldername(c.getString(1));

						ArrayList<ImageListBean> childList = new ArrayList<ImageListBean>();
						if (!TextUtils.isEmpty(c.getString(2))) {
							childList.add(bean);
						}

						ailbean.setChildList(childList);
						allImages.add(ailbean);

					} else {

						// Finds the group by the shared index, with a linear search over the
						// folder names.
						int index = allFolders.indexOf(c.getString(1));
						ArrayList<ImageListBean> childList = allImages.get(index).getChildList();
						childList.add(bean);
					}

				} while (c.moveToNext());
			}

			c.close();

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB Error", e.toString());
		}
	}

	/**
	 * Starts a load only if none exists yet or the last one has finished; a request made while one
	 * is pending or running is dropped, not queued.
	 */
	private void callLoadingTask() {

		if (loading_task == null) {
			loading_task = new Loading_task();
			loading_task.execute();
		} else if (loading_task.getStatus() == AsyncTask.Status.FINISHED) {
			loading_task = new Loading_task();
			loading_task.execute();
		}
	}

	/**
	 * The adapter is made on the first non-empty result and then reused; it reads allImages, which
	 * onPostExecute has just replaced, so a notify is enough.
	 */
	private void updateGridView() {

		if (allImages != null && allImages.size() > 0) {
			if (adapter !=null && imageGrid.getAdapter() != null)
				adapter.notifyDataSetChanged();
			else {
				adapter = new ImageListAdapter(this);
				imageGrid.setAdapter(adapter);
			}
			imgNoFiles.setVisibility(View.GONE);
		} else {
			// The grid is told too, so that the last folder's tile does not stay.
			if (adapter != null)
				adapter.notifyDataSetChanged();
			imgNoFiles.setVisibility(View.VISIBLE);
		}
	}

	// ***************** Asynctask ***********************//

	class Loading_task extends AsyncTask<Void, Void, Void> {

		/**
		 * Each task fills its own lists off the UI thread; the activity fields are swapped only in
		 * onPostExecute, so the adapter never sees a half-filled list.
		 */
		private ArrayList<String> files = new ArrayList<String>();
		private ArrayList<String> folders = new ArrayList<String>();
		private ArrayList<AllImageListBean> images = new ArrayList<AllImageListBean>();

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ImageListHiddenActivity.this, null, getString(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {

			loadHiddenFilesFromDB(files, folders, images);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Runs on the UI thread, so the swap and the grid refresh cannot interleave with
			// getView.
			allFiles = files;
			allFolders = folders;
			allImages = images;
			updateGridView();
		}
	}

	// ***************** Grid Item Click ***********************//
	class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			isHomePress = false;
			// Grid positions match allImages indexes because the adapter reads that same list.
			AllImageListBean bean = allImages.get(position);
			Intent in = new Intent(ImageListHiddenActivity.this, ImageChildListHiddenActivity.class);
			in.putExtra("foldername", bean.getFoldername());
			in.putStringArrayListExtra("allfolders", allFolders);
			startActivityForResult(in, 0);
		}
	}

	// ************** Grid Item Long Click ***************//
	class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			final AllImageListBean bean = allImages.get(position);
			// The menu order here must match the indexes checked below, which map to the labels
			// doLongClick compares.
			CharSequence[] items = { getString(R.string.rename), getString(R.string.unlock_folder), getString(R.string.delete) };
			AlertDialog.Builder builder = new AlertDialog.Builder(ImageListHiddenActivity.this);
			builder.setTitle(getString(R.string.choose_option));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0)
						doLongClick("Rename", bean);
					else if (item == 1)
						doLongClick("UnLock Folder", bean);
					else if (item == 2)
						doLongClick("Delete", bean);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
	}

	// **************Long Click Method ****************//
	private void doLongClick(String name, final AllImageListBean bean) {

		// Dispatches on the exact label strings passed from the long-click menu.
		if (name.equals("Delete")) {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.warnig));
			alert.setMessage(String.format(getString(R.string.confirm_delete), bean.getFoldername()));
			alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Uses the child list captured from the load that was current when the menu
					// opened.
					DeleteTask deleteTask = new DeleteTask(bean.getChildList(), bean.getFoldername());
					deleteTask.execute();
				}
			});
			alert.setNegativeButton(getString(R.string.no), null);
			alert.show();

		} else if (name.equals("Rename")) {

			final EditText input = new EditText(this);
			new AlertDialog.Builder(this).setTitle(getString(R.string.enter_new_name)).setView(input)
			.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					String rename_txt = input.getText().toString();
					// The length check is on the untrimmed text, while the duplicate test and the
					// new name use the trimmed text.
					if (rename_txt.length() != 0) {

						if (allFolders.contains(rename_txt.trim())) {
							Toast.makeText(ImageListHiddenActivity.this, getString(R.string.folder_already_exists),
									Toast.LENGTH_LONG).show();
						} else {
							// Arguments are the new name, the old folder name and the table; the
							// reload then regroups the rows under the new name.
							dbCommunicator.updateRenameFolder(rename_txt.trim(), bean.getFoldername(), "lockedfiles");
							callLoadingTask();
						}
					}
				}
			}).setNegativeButton(getString(R.string.cancel), null).show();

		} else if (name.equals("UnLock Folder")) {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.warnig));
			alert.setMessage(String.format(getString(R.string.are_you_sure_you_want_to_unLock), bean.getFoldername()));
			alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					UnLockingTask unlockingTask = new UnLockingTask(bean.getChildList());
					unlockingTask.execute();
				}
			});
			alert.setNegativeButton(getString(R.string.no), null);
			alert.show();
		}
	}

	// *************** Delete files and Folders ****************//
	@SuppressWarnings("deprecation")
	class DeleteTask extends AsyncTask<Void, String, Void> {

		private ArrayList<ImageListBean> listBeans;
		private String folderName;
		/**
		 * One-based counter for the progress message, advanced once per file.
		 */
		private int i = 1;

		public DeleteTask(ArrayList<ImageListBean> listBeans, String folderName) {
			this.listBeans = listBeans;
			this.folderName = folderName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ImageListHiddenActivity.this, null, getString(R.string.deleting));
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The folder's rows are removed in one call by name before any files go; each image is
			// then deleted by file id from the .DIL directory under its root, and the backup runs
			// last so it matches the emptied folder.
			dbCommunicator.deleteTableFolder("lockedfiles", folderName);

			for (ImageListBean bean : listBeans) {

				// i++ yields 1, 2, and so on, so the third of five files shows 3 and 5.
				publishProgress(String.format(getString(R.string.deleting_items), i++, listBeans.size()));
				// Each file id can sit under a different storage root, so the root is looked up
				// per file.
				String rootFolder = GetImageFiles.whereFileLocated(bean.getFileid());
				
				fileUtils.deleteFile(rootFolder + "/.DIL/" + bean.getFileid());
			}
			
			BackupDB.getInstance(ImageListHiddenActivity.this).backupData();
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread; the dialog may already be gone if the activity paused.
			if (progressDialog != null) {
				progressDialog.setMessage(values[0]);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			Toast.makeText(ImageListHiddenActivity.this, getString(R.string.successfully_deleted), Toast.LENGTH_LONG)
			.show();
			// Reloads so the deleted folder's tile leaves the grid.
			callLoadingTask();
		}
	}

	// ***************** UnLocking Items ***************************//
	@SuppressWarnings("deprecation")
	class UnLockingTask extends AsyncTask<Void, String, Void> {

		private ArrayList<ImageListBean> listBeans;
		/**
		 * One-based counter for the progress message, advanced once per file.
		 */
		private int i = 1; 

		public UnLockingTask(ArrayList<ImageListBean> listBeans) {
			this.listBeans = listBeans;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ImageListHiddenActivity.this, null, getString(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {

			for (ImageListBean bean : listBeans) {

				publishProgress(String.format(getString(R.string.unlocking_items), i++, listBeans.size()));
				String rootFolder = GetImageFiles.whereFileLocated(bean.getFileid());
				
				// Destination is root/UnlockedImages/folder/filename. mkdirs returns false when
				// the directory already exists, hence the isDirectory test; if neither holds, the
				// item keeps its row and file.
				File unlockedFolder = new File(rootFolder  + "/UnlockedImages/" + bean.getFolderName());
				if (unlockedFolder.mkdirs() || unlockedFolder.isDirectory()) {

					// The row is removed before the file is moved back out of .DIL.
					dbCommunicator.deleteTableRow("lockedfiles", bean.getFileid());
					fileUtils.moveFile(rootFolder  + "/.DIL/" + bean.getFileid(),
							rootFolder  + "/UnlockedImages/" + bean.getFolderName() + "/" + bean.getFilename());
					// Asks the media scanner to index the moved file so other apps can list it;
					// the completion callback does nothing.
					MediaScannerConnection.scanFile(ImageListHiddenActivity.this,
							new String[] { rootFolder  + "/UnlockedImages/" + bean.getFolderName() + "/"
									+ bean.getFilename() }, null, new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {
								}
							});
				}
			}
			
			// Backed up after all moves so the backup holds only the rows still locked.
			BackupDB.getInstance(ImageListHiddenActivity.this).backupData();
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (progressDialog != null) {
				progressDialog.setMessage(values[0]);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(ImageListHiddenActivity.this, getString(R.string.successfully_unlocked), Toast.LENGTH_LONG)
			.show();
			// Reloads so the unlocked folder, now without rows, leaves the grid.
			callLoadingTask();
		}
	}

	// ****************** Adapter ******************* //
	class ImageListAdapter extends BaseAdapter {
		private Activity context;
		private LayoutInflater inflater;
		private Typeface tf;

		public ImageListAdapter(Activity context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Loaded once per adapter rather than on every getView call.
			tf = Typeface.createFromAsset(getAssets(), "Roboto-Regular_0.ttf");
		}

		@Override
		public int getCount() {
			// Reads the activity field on each call, so a swap in onPostExecute followed by a
			// notify is enough.
			return allImages.size();
		}

		@Override
		public Object getItem(int position) {
			return allImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// Inflates and caches view lookups only for new cells; recycled cells reuse the holder
			// stored in their tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.imagelist_items, null);

				holder.overall_relative_parent = convertView
						.findViewById(R.id.overall_relative_parent);

				holder.image_relative_parent = convertView.findViewById(R.id.image_relative_parent);
				holder.imgView1 = convertView.findViewById(R.id.imageview1);
				holder.txtFolder = convertView.findViewById(R.id.folderNameDisplay);
				holder.overall_relative_parent_overlay = convertView.findViewById(R.id.overall_relative_parent_overlay);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			AllImageListBean bean = allImages.get(position);

			// Label reads name and child count, for example Holiday (3).
			holder.txtFolder.setText(bean.getFoldername() + " (" + bean.getChildList().size()+ ")");
			holder.txtFolder.setTypeface(tf, Typeface.NORMAL);
			holder.txtFolder.setSelected(true);

			// Every layer of the cell is forced to the same square side computed in onCreate.
			holder.overall_relative_parent.getLayoutParams().width  = imageWidth;
			holder.overall_relative_parent.getLayoutParams().height = imageWidth;
			holder.overall_relative_parent_overlay.getLayoutParams().width  = imageWidth;
			holder.overall_relative_parent_overlay.getLayoutParams().height = imageWidth;
			
			holder.image_relative_parent.getLayoutParams().width = imageWidth;
			holder.image_relative_parent.getLayoutParams().height = imageWidth;

			holder.imgView1.getLayoutParams().width = imageWidth;
			holder.imgView1.getLayoutParams().height = imageWidth;
			holder.imgView1.setMaxHeight(imageWidth);
			holder.imgView1.setMaxWidth(imageWidth);

			if (bean.getChildList().size() > 0) {

				String rootFolder = GetImageFiles.whereFileLocated(bean.getChildList().get(0).getFileid());

				imageLoader.displayImage("file://" + rootFolder + "/.DIL/" + bean.getChildList().get(0).getFileid(),
						holder.imgView1, options);
			} else {
				holder.imgView1.setImageResource(R.drawable.placeholder);
			}
			
			// Reset because a recycled cell may still be showing the press overlay.
			holder.overall_relative_parent_overlay.setVisibility(View.GONE);
			
			// Shows the overlay on press and hides it 200 ms later; returning false lets the grid
			// still receive the click and long click.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
			            case MotionEvent.ACTION_DOWN:
			            	holder.overall_relative_parent_overlay.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									holder.overall_relative_parent_overlay.setVisibility(View.GONE);
								} 
							}, 200);
			            	break;
					}
					return false;
				}
			});

			return convertView;
		}

		/**
		 * Caches the cell's views so getView skips findViewById on recycled cells.
		 */
		private class ViewHolder {

			RelativeLayout overall_relative_parent,overall_relative_parent_overlay, image_relative_parent;
			TextView txtFolder;
			ImageView imgView1;
		}
	}
	
	/**
	 * Counts launches in value until the prompt. The first run reads the default 1 and stores 2,
	 * and the run that reads 5 shows the prompt. Not now resets the count to 1, so the prompt
	 * returns on the fifth launch after; Yes sets status and stops counting. Closing without a
	 * button leaves 5, so it shows again next launch.
	 */
	private void manualRating() {
		boolean status = prefs.getBoolean("status", false);
		if (!status) {
			int value = prefs.getInt("value", 1);
			if (value == 5) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getString(R.string.rating_string));
				dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StoreUtils.rateToStore(ImageListHiddenActivity.this);
						prefs.edit().putBoolean("status", true).commit();
					}
				});
				dialog.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putInt("value", 1).commit();
					}
				});
				dialog.show();
			}
			else {
				value++;
				prefs.edit().putInt("value", value).commit();
			}
		}
	}
	
	private void passwordRecoveryDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.recommend));
		dialog.setMessage(getString(R.string.password_rec_dialog));
		dialog.setPositiveButton(getString(R.string.lets_do_it), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cleared before opening the recovery screen so onPause does not finish this list
				// behind it.
				isHomePress = false;
				Intent intent = new Intent(ImageListHiddenActivity.this, PasswordRecoveryActivity.class);
				startActivity(intent);
			}
		});
		dialog.setNegativeButton(getString(R.string.not_now), null);
		dialog.show();
	}
}
