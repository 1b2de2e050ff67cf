// Stand-in for the ad SDK com.master.sdknew, which no registry serves: it shows no ad.
package com.master.sdknew.ads;

import android.app.Activity;
import android.view.View;

public class SmartBanner {
	private final View bannerView;

	public SmartBanner(Activity activity) {
		bannerView = new View(activity);
	}

	/** An empty view in place of the banner. */
	public View getBannerView() {
		return bannerView;
	}

	/** Loads nothing. */
	public void loadAds() {
	}
}
