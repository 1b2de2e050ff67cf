/*
 * Settings screen for the lock screen. On open it starts MyService and restores four checkboxes
 * from the shared "pref" preferences, where only "Yes" means checked; each toggle then writes
 * "Yes" or "No" back, and the lock toggle also starts or stops the service. A passcode is set
 * through two dialogs shown one after the other, entry then confirmation, which share the passcode
 * field, and it is stored only when the two match. A wallpaper comes either from the system image
 * picker, read back in onActivityResult, or from IOSsetwallpaper; both write "imageid". The screen
 * also hosts an ad banner, rate and share rows, and a double-press back handler.
 */
package com.norrano.lockscreenlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.master.sdknew.SDKNew;
import com.master.sdknew.StartClass;
import com.master.sdknew.ads.SmartBanner;
import com.master.sdknew.helper.CleanLoadListener;
import com.master.sdknew.helper.Notif;

public class LockSetting extends Activity {
	CheckBox cblocksceen, cbsound, cbvibrate, cbpin, cbdisablehome,
			cbchangepin;
	MediaPlayer mediaPlayer;
	
	/**
	 * These rows act as buttons; each opens a dialog or sends an intent.
	 */
	RelativeLayout changewallpaper, changepin,changetimeformate,rateus,shareapp;
	
	/**
	 * Request code used with the image picker, so onActivityResult can tell that result apart from
	 * any other.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	
	/**
	 * The entry dialog sets passcode and the confirmation dialog reads it, which is why it lives
	 * on the activity instead of in either dialog; cpasscode holds the confirmation text.
	 */
	String cpasscode="",passcode="";

	/**
	 * commit writes synchronously, so the value is already saved when the next line runs.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * A missing key comes back as "0", which no "Yes" check matches, so a flag that was never set
	 * reads as off.
	 */
	private String getpreferences(String keyvalue) {
		SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
		String restoredText = prefs.getString(keyvalue, "0");
		return restoredText;
	}

	/**
	 * A 500 ms buzz, used only as a preview when vibration is switched on.
	 */
	private void vibration() {
		Vibrator vibrator = (Vibrator) getApplicationContext()
				.getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(500);
	}

	/**
	 * Called on every onCreate and whenever the lock box is checked; a start request for a running
	 * service is passed to that same service.
	 */
	public void Start() {
		Intent svc = new Intent(LockSetting.this, MyService.class);
		startService(svc);
	}

	public void Stop() {
		Intent svc = new Intent(LockSetting.this, MyService.class);
		this.stopService(svc);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// All three conditions must hold: the picker's request code, a success result and a
		// non-null intent; a cancelled pick changes nothing.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			// The path is looked up from the media store's DATA column of the picked image's
			// content URI.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// With no cursor, no row or no path column, the stored wallpaper stays as it was.
			if (cursor == null) {
				return;
			}
			try {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (!cursor.moveToFirst() || columnIndex < 0) {
					return;
				}
				String picturePath = cursor.getString(columnIndex);
				SavePreferences("ImagePath", picturePath);
				// "imageid" is reset to "0" whenever a gallery path is saved.
				SavePreferences("imageid", "0");
			} finally {
				// Runs on the early returns too, so the cursor is closed on every path.
				cursor.close();
			}
		}
	}

	/**
	 * Static, so the time of the last back press survives re-creation of the activity; it starts
	 * at zero, so a first press can never exit.
	 */
	private static long backPress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locksettingactivity);
		
		Start();
		// The SDK calls back here when loading ends; the banner is added only if the SDK yields a
		// view, otherwise the banner layout stays empty.
		CleanLoadListener cleanLoadListener = new CleanLoadListener() {

			@Override
			public void onFinishedListener() {
				LinearLayout layout = (LinearLayout) findViewById(R.id.banner_layout);
				SmartBanner smartBanner = new SmartBanner(LockSetting.this);
				View adView = smartBanner.getBannerView();
				if (adView != null) {
					layout.addView(adView);
					smartBanner.loadAds();
				}
			}

			@Override
			public void onFinishedExcuteListener() {
			}

			@Override
			public void onErrorListener() {
			}
		};

		// Assigned before SDKNew.start, so the listener is in place for any callback that start
		// triggers.
		StartClass.cleanLoadListener = cleanLoadListener;
		SDKNew.start(this);
		// MediaPlayer.create returns null when it fails, which is why every later use checks for
		// null.
		mediaPlayer = MediaPlayer.create(this, R.raw.screen_sound);
		changewallpaper = (RelativeLayout) findViewById(R.id.lout_setting5);
		cblocksceen = (CheckBox) findViewById(R.id.cbonoff);
		cbpin = (CheckBox) findViewById(R.id.cbsetpasscode);
		changetimeformate = (RelativeLayout) findViewById(R.id.lout_setting8);
		changepin = (RelativeLayout) findViewById(R.id.lout_setting4);
		cbsound = (CheckBox) findViewById(R.id.cbosound);
		cbvibrate = (CheckBox) findViewById(R.id.cbovibrate);
		rateus = (RelativeLayout) findViewById(R.id.lout_setting12);
		shareapp = (RelativeLayout) findViewById(R.id.lout_setting11);
		
		
		// Boxes are restored before their listeners are attached, so these setChecked calls
		// neither save preferences nor start or stop the service.
		if (getpreferences("Start").equalsIgnoreCase("Yes")) {
			cblocksceen.setChecked(true);
		} else 
		{
			cblocksceen.setChecked(false);
		}
		
		if (getpreferences("SetPasscode").equalsIgnoreCase("Yes")) {
			cbpin.setChecked(true);
		} else 
		{
			cbpin.setChecked(false);
		}
		
		if (getpreferences("Screen_Sound").equalsIgnoreCase("Yes")) {
			cbsound.setChecked(true);
		} else {
			cbsound.setChecked(false);
		}
		if (getpreferences("Vibrate").equalsIgnoreCase("Yes")) {
			cbvibrate.setChecked(true);
		} else {
			cbvibrate.setChecked(false);
		}
		
		// Each change saves the flag first, then starts or stops the service to match.
		cblocksceen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
				{
					SavePreferences("Start", "Yes");
					Start();
				}
				else
				{
					SavePreferences("Start", "No");
					Stop();
				}
			}
		});
	
		// Checking only opens the passcode flow, and "SetPasscode" turns "Yes" only after a
		// confirmed match; both dialogs' cancel buttons reset the box from the stored value.
		// Unchecking clears the flag and the stored passcode together.
		cbpin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
				{
					showEnterPasscodeDialog();
				}
				else
				{
					SavePreferences("SetPasscode", "No");
					SavePreferences("Passcode", "");
					Toast.makeText(getApplicationContext(), "Your Passcode has Removed", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Changing the PIN reuses the same two dialogs; a cancel or a mismatch leaves the old
		// passcode stored.
		changepin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				showEnterPasscodeDialog();
			}
		});
		
		cbsound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Turning sound on also plays the sound once as a preview.
				if (isChecked) {
					SavePreferences("Screen_Sound", "Yes");
					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
				} else {

					SavePreferences("Screen_Sound", "No");
				}

			}
		});

		cbvibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SavePreferences("Vibrate", "Yes");
					vibration();
				} else {

					SavePreferences("Vibrate", "No");
				}

			}
		});
		
	
		changewallpaper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setbackgroundwallpaperDialog();
			}
		});
	
		changetimeformate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setimeformat();
			}
		});
		
		
		rateus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String appPackageName = getApplicationContext()
						.getPackageName();
				// The market scheme opens a store app; when none is installed, startActivity
				// throws ActivityNotFoundException and the store web page is opened instead.
				Uri uri = Uri.parse("market://details?id=" + appPackageName);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}	
			}
		});
		
		shareapp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// An ACTION_SEND with text/plain carrying the store link for this package; the
				// system routes it to an app that accepts shared text.
				Intent sharingIntent = new Intent();
				sharingIntent.setAction(Intent.ACTION_SEND);
				sharingIntent.putExtra(
						Intent.EXTRA_TEXT,
						"Try this application, and you will love it \n https://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName());
				sharingIntent.setType("text/plain");
				startActivity(sharingIntent);
			}
		});
	}

	/**
	 * Offers three buttons: the system image picker, the bundled set in IOSsetwallpaper, or
	 * cancel; each of them closes the dialog.
	 */
	protected void setbackgroundwallpaperDialog()
	{
		final Dialog dialog = new Dialog(LockSetting.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside will not dismiss it, so the dialog closes through one of its buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.setwallpaper);
		dialog.show();
		
		Button select_image = (Button) dialog.findViewById(R.id.btnGallerywallpaper);
		Button iossetwallpaper = (Button) dialog.findViewById(R.id.btnioswallpaper);
		Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
		
		select_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The dialog closes straight after the launch; the chosen image arrives later
				// through onActivityResult.
				startActivityForResult(i, RESULT_LOAD_IMAGE);
				dialog.cancel();
			}
		});
		
		iossetwallpaper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// IOSsetwallpaper saves its own choice to the shared preferences, so no result is
				// needed back here.
				Intent intent = new Intent(LockSetting.this,IOSsetwallpaper.class);
				startActivity(intent);
				dialog.cancel();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		
	}	
	
	/**
	 * The first radio stores "TimeFormat" as "Yes" and the second as "No"; checking either one
	 * saves, unchecks the other and closes. Neither radio is set from the stored value here.
	 */
	protected void setimeformat() {
		final Dialog dialog = new Dialog(LockSetting.this);		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.changetimeformate);
		dialog.show();
		Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		final RadioButton radio0Button = (RadioButton) dialog.findViewById(R.id.radio0);
		final RadioButton radio1Button = (RadioButton) dialog.findViewById(R.id.radio1);
		radio0Button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SavePreferences("TimeFormat", "Yes");
					// Unchecking the other radio fires its listener with false, which does
					// nothing, so the two listeners do not loop.
					radio1Button.setChecked(false);
					dialog.cancel();
				}
			}
		});
		
		radio1Button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SavePreferences("TimeFormat", "No");
					radio0Button.setChecked(false);
					dialog.cancel();
				}
			}
		});
	}
	
	/**
	 * Second step of the passcode flow, opened only by the entry dialog after its length check, so
	 * passcode already holds the first entry.
	 */
	protected void showEnterConfirmPasscodeDialog() {
		final Dialog confirm_dialog = new Dialog(LockSetting.this);		
		confirm_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirm_dialog.setCanceledOnTouchOutside(false);
		confirm_dialog.setContentView(R.layout.entercpasscode);
		confirm_dialog.show();
		
		final TextView confirm_passcode = (TextView) confirm_dialog.findViewById(R.id.txtPasscode);
		Button cancel = (Button) confirm_dialog.findViewById(R.id.btnCalcel);
		Button next = (Button) confirm_dialog.findViewById(R.id.btnNext);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirm_dialog.cancel();
				// As in the entry dialog: the checkbox goes back to the stored state.
				cbpin.setChecked(getpreferences("SetPasscode").equalsIgnoreCase("Yes"));
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				cpasscode = String.valueOf(confirm_passcode.getText());
				// The comparison ignores case. On a match both keys are written, which makes the
				// stored flag agree with the box the user already checked.
				if (passcode.equalsIgnoreCase(cpasscode))
				{
					SavePreferences("SetPasscode", "Yes");
					SavePreferences("Passcode", cpasscode);
					confirm_dialog.cancel();
				} 
				else 
				{
					Toast.makeText(getApplicationContext(), "Passcode Do not Match", Toast.LENGTH_SHORT).show();
					// On a mismatch the field is cleared and the dialog stays open for another
					// try, with passcode from the first step kept.
					confirm_passcode.setError("Passcode Do not Match");
					confirm_passcode.setText("");
				}
			}
		});
	}

	/**
	 * First step of the passcode flow, used both when the box is checked and from the change-PIN
	 * row.
	 */
	protected void showEnterPasscodeDialog() {
		final Dialog dialog = new Dialog(LockSetting.this);		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.enterpasscode);
		dialog.show();
		
		final TextView passcode_set = (TextView) dialog.findViewById(R.id.txtPasscode);
		Button cancel = (Button) dialog.findViewById(R.id.btnCalcel);
		Button next = (Button) dialog.findViewById(R.id.btnNext);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (getpreferences("SetPasscode").equalsIgnoreCase("Yes")) {
					cbpin.setChecked(true);
				} else 
				{
					cbpin.setChecked(false);
				}
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Only a minimum length is checked: for example "12" is rejected, while "123456"
				// passes on to confirmation.
				int mindigit=4;
				passcode = String.valueOf(passcode_set.getText());
				if (passcode.length()<mindigit) 
				{
					Toast.makeText(LockSetting.this, "Please Enter 4 Digit",Toast.LENGTH_SHORT).show();
					passcode_set.setError("Please Enter 4 Digit");
				} 
				else 
				{
					// The confirmation dialog is shown before this one closes; its own cancel
					// button also resets cbpin from the stored flag.
					showEnterConfirmPasscodeDialog();
					dialog.cancel();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// For example, a first press at time t stores t; a second press before t + 2000 ms calls
		// Notif.showEndNotif, and a later one restarts the window. super.onBackPressed is never
		// called, so back does not finish the activity here.
		if (backPress + 2000 > System.currentTimeMillis()) {
			Notif.showEndNotif(LockSetting.this);
		} else {
			Toast.makeText(getBaseContext(), "Click Back again to exit!",
					Toast.LENGTH_LONG).show();
			backPress = System.currentTimeMillis();
		}

	}

	@Override
	protected void onDestroy() {
		// The player made in onCreate is released with the screen.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}
	
}
