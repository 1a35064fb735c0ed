/*
 * Common parent of the app's screens: each screen's creation first makes sure the library-wide
 * ImageLoader singleton is configured, so subclasses can call it right after super.onCreate.
 */
package kk.imagelocker;

import android.app.Activity;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the app's screens. The action bar, with the title and the menu, comes from the theme.
 * Sets up the shared image loader before a screen first uses it.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check makes only the first screen in the process configure the loader; the
		// application context is used so the configuration holds no single screen.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}
}
