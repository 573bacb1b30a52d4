/*
 * Stand-in for the legacy AdMob SDK's AdView, which no package registry serves. An empty view that
 * loads no ad and never calls its listener; see README.md.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	/**
	 * The size and publisher id are ignored, so this stays an empty plain View.
	 */
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}
}
