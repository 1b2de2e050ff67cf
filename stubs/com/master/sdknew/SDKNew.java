// Stand-in for the ad SDK com.master.sdknew, which no registry serves: it shows no ad.
package com.master.sdknew;

import android.app.Activity;

public class SDKNew {

	/** Hands on to the listener at once, as a finished load would. */
	public static void start(Activity activity) {
		if (StartClass.cleanLoadListener != null) {
			StartClass.cleanLoadListener.onFinishedListener();
		}
	}
}
