// Stand-in for the ad SDK com.master.sdknew, which no registry serves: it shows no ad.
package com.master.sdknew.helper;

import android.app.Activity;

public class Notif {

	/** Shows no end ad; finishes the activity, the exit that Back's second press asks for. */
	public static void showEndNotif(Activity activity) {
		activity.finish();
	}
}
