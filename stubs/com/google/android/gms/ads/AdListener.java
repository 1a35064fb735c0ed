// Stand-in for the ad service's AdListener (not served by a registry).
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
