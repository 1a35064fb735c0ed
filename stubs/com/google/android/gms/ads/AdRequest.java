// Stand-in for the ad service's AdRequest (not served by a registry): no ad network is reached.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
