package com.norrano.lockscreenlg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextClock;

/**
 * The lock screen that lockScreenReeiver opens on screen off. It reads what LockSetting and
 * IOSsetwallpaper saved in "pref": the wallpaper, the time format, the passcode, sound and
 * vibration.
 */
public class MainActivity extends Activity {
	EditText txtPasscode;
	MediaPlayer mediaPlayer;

	private String getpreferences(String keyvalue) {
		SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		return prefs.getString(keyvalue, "0");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen);

		// A built-in image's id wins; "0" means a picked photo, and without one the layout's
		// own background stays.
		View layout = findViewById(R.id.main_layout);
		if (!getpreferences("imageid").equals("0")) {
			layout.setBackgroundResource(Integer.parseInt(getpreferences("imageid")));
		} else {
			Drawable photo = Drawable.createFromPath(getpreferences("ImagePath"));
			if (photo != null) {
				layout.setBackground(photo);
			}
		}

		// "Yes" is the 24-hour clock, anything else the 12-hour one.
		TextClock clock = (TextClock) findViewById(R.id.txtTime);
		String format = getpreferences("TimeFormat").equalsIgnoreCase("Yes") ? "HH:mm" : "hh:mm a";
		clock.setFormat12Hour(format);
		clock.setFormat24Hour(format);

		txtPasscode = (EditText) findViewById(R.id.txtPasscode);
		if (!getpreferences("SetPasscode").equalsIgnoreCase("Yes")) {
			txtPasscode.setVisibility(View.GONE);
		}
		Button unlock = (Button) findViewById(R.id.btnUnlock);
		unlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getpreferences("SetPasscode").equalsIgnoreCase("Yes")
						&& !String.valueOf(txtPasscode.getText()).equals(getpreferences("Passcode"))) {
					txtPasscode.setError("Wrong Passcode");
					txtPasscode.setText("");
					return;
				}
				if (getpreferences("Screen_Sound").equalsIgnoreCase("Yes")) {
					mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.screen_sound);
					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
				}
				if (getpreferences("Vibrate").equalsIgnoreCase("Yes")) {
					((Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE)).vibrate(500);
				}
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back doesn't pass the lock: only the unlock button closes it.
	}
}
