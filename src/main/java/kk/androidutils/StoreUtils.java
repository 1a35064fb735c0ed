/*
 * Sends the user to the app store through ACTION_VIEW intents with market: URIs: one searches for
 * every app of the publisher in PUBLISHER, the other opens this app's own details page.
 */
package kk.androidutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Hands the app store a page to show. */
public class StoreUtils {

	private static final String PUBLISHER = "dn3";

	public static void openMoreApps(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER)));
	}

	public static void rateToStore(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
