/*
 * Static helpers shared by the screens: the stored purchase state from the "kk" preferences,
 * today's date as text, and a count derived from the screen's size class.
 */
package kk.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Common {

	/** The stored in-app purchase state; "Success" once bought. No purchase flow sets it yet. */
	public static String readInAppData(Context context) {
		return context.getSharedPreferences("kk", Context.MODE_PRIVATE).getString("inAppData", "");
	}

	public static String getCurrentDate() {
		// Locale.US keeps the digits ASCII whatever the device locale, so the string compares
		// equal to one stored on an earlier run of the same day.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** 1 for phones, 2 for large screens, 3 for extra large ones: the grid shows one more column. */
	public static int getDeviceModel(Context context) {
		// The mask keeps only the size bits of screenLayout; small, normal and undefined sizes
		// fall through to 1.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return 3;
		} else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return 2;
		}
		return 1;
	}
}
