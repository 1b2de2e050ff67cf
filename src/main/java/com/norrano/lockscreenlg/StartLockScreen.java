/*
 * Starts MyService and finishes at once, so the activity has no screen of its own.
 * onAttachedToWindow sets its window type to TYPE_KEYGUARD_DIALOG before calling the super method.
 */
package com.norrano.lockscreenlg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class StartLockScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mainIntent = new Intent(StartLockScreen.this, MyService.class);
		startService(mainIntent);
		finish();
	}
	
	@Override
	public void onAttachedToWindow() {
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		super.onAttachedToWindow();
	}
	
}
