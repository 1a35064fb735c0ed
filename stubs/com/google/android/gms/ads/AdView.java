// Stand-in for the ad service's banner (not served by a registry): a grey strip that "loads" a
// second after it is asked to, as a real banner would after a network round trip.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * The request is ignored here, whereas the real AdView throws unless the ad size and unit ID
	 * were set beforehand.
	 */
	public void loadAd(AdRequest request) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		}, 1000);
	}
}
