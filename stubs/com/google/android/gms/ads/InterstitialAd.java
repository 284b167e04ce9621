// Stand-in for the ad service's full-screen ad: it is loaded once loadAd is called, and show()
// logs and closes it at once through the listener's onAdClosed. No ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private AdListener mListener;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
	}

	/**
	 * The id is ignored here; the library needs it set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest adRequest) {
		mLoaded = true;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		mLoaded = false;
		Log.i("InterstitialAd", "shown");
		if (mListener != null) {
			mListener.onAdClosed();
		}
	}
}
