package com.norrano.lockscreenlg;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.norrano.lockscreenlg.receiver.lockScreenReeiver;

/**
 * Keeps lockScreenReeiver registered for screen off and on while "Start" is "Yes"; these
 * broadcasts reach only receivers registered at run time. With the lock off it stops itself.
 */
public class MyService extends Service {
	lockScreenReeiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!getSharedPreferences("pref", MODE_PRIVATE).getString("Start", "0").equalsIgnoreCase("Yes")) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (mReceiver == null) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			mReceiver = new lockScreenReeiver();
			registerReceiver(mReceiver, filter);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
}
