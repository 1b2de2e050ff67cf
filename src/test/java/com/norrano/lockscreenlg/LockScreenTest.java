/*
 * Drives the lock flow under Robolectric: StartLockScreen, MyService with lockScreenReeiver, and
 * MainActivity reading the "pref" settings. Tests that depend on a setting write it first and only
 * then build the component, because MainActivity and MyService read preferences when created or
 * started. Service and receiver checks read the shadow application's started, stopped and
 * registered lists.
 */
package com.norrano.lockscreenlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrano.lockscreenlg.receiver.lockScreenReeiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are the same file name and mode that MainActivity and MyService read, so edits made
	 * here reach them.
	 */
	SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);

	/**
	 * Returns the class name of a captured intent, or null once the shadow's queue is empty, which
	 * lets assertNull prove that nothing further happened.
	 */
	private String next(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Counts only lockScreenReeiver registrations whose filter holds both screen off and screen
	 * on, the filter MyService builds; other receivers are ignored.
	 */
	private int screenReceivers() {
		int count = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof lockScreenReeiver && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)
					&& w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)) {
				count++;
			}
		}
		return count;
	}

	private MainActivity lockScreen() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startLockScreenStartsServiceAndFinishes() {
		StartLockScreen activity = Robolectric.buildActivity(StartLockScreen.class).setup().get();
		// StartLockScreen is expected to start MyService and finish itself straight away.
		assertEquals(MyService.class.getName(), next(shadowOf(app).getNextStartedService()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serviceRegistersReceiverOnlyWhileLockIsOn() {
		// With "Start" unset, the service reads "0", so it should stop itself without registering
		// a receiver.
		ServiceController<MyService> off = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		assertEquals(0, screenReceivers());
		assertTrue(shadowOf(off.get()).isStoppedBySelf());

		pref.edit().putString("Start", "Yes").commit();
		ServiceController<MyService> on = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		assertEquals(1, screenReceivers());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered on the main looper, so the looper must be idled before the
		// receiver's start of MainActivity can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), next(shadowOf(app).getNextStartedActivity()));
		// Destroying the service must unregister the receiver, which brings the count back to 0.
		on.destroy();
		assertEquals(0, screenReceivers());
	}

	@Test
	public void bootDisablesKeyguard() {
		new lockScreenReeiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
	}

	@Test
	public void callStopsServiceAndIdleStartsIt() {
		new lockScreenReeiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
		new lockScreenReeiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		// Started services are cleared after the two screen events, so the final check sees only
		// the start that follows the idle call state.
		shadowOf(app).clearStartedServices();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(MyService.class.getName(), next(shadowOf(app).getNextStoppedService()));
		// A ringing call should stop the service exactly once; a second stop would fail this
		// assertNull.
		assertNull(shadowOf(app).getNextStoppedService());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(MyService.class.getName(), next(shadowOf(app).getNextStartedService()));
	}

	@Test
	public void showsChosenWallpaperAndTimeAndUnlocksWithoutPasscode() {
		// The resource id is stored as a decimal string because MainActivity parses it back with
		// Integer.parseInt; "Yes" selects the HH:mm pattern.
		pref.edit().putString("imageid", String.valueOf(R.drawable.a3)).putString("TimeFormat", "Yes").commit();
		MainActivity activity = lockScreen();
		assertEquals(R.drawable.a3, shadowOf(activity.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());
		// A 24-hour time such as 09:05 matches two digits, a colon and two digits, with no AM/PM
		// suffix.
		assertTrue(((TextView) activity.findViewById(R.id.txtTime)).getText().toString().matches("\\d\\d:\\d\\d"));
		activity.findViewById(R.id.btnUnlock).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void photoWallpaperAnd12HourClock() throws Exception {
		java.io.File photo = java.io.File.createTempFile("photo", ".png");
		// Setting "imageid" to "0" sends MainActivity to the photo branch, and the temp file
		// supplies a real path for it to load.
		pref.edit().putString("imageid", "0").putString("ImagePath", photo.getPath()).putString("TimeFormat", "No").commit();
		MainActivity activity = lockScreen();
		assertTrue(activity.findViewById(R.id.main_layout).getBackground() instanceof BitmapDrawable);
		// "No" selects hh:mm a, so a value such as 07:30 PM is expected.
		assertTrue(((TextView) activity.findViewById(R.id.txtTime)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
	}

	@Test
	public void passcodeMustMatchThenSoundAndVibration() {
		// Registers media info for any source (200 ms long, no preparation delay) so the shadow
		// player can be created and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		pref.edit().putString("SetPasscode", "Yes").putString("Passcode", "1234")
				.putString("Screen_Sound", "Yes").putString("Vibrate", "Yes").commit();
		MainActivity activity = lockScreen();
		EditText entry = activity.findViewById(R.id.txtPasscode);
		entry.setText("4321");
		// A wrong code should leave the activity open, set an error on the field and empty it.
		activity.findViewById(R.id.btnUnlock).performClick();
		assertFalse(activity.isFinishing());
		assertNotNull(entry.getError());
		assertEquals("", entry.getText().toString());
		entry.setText("1234");
		activity.findViewById(R.id.btnUnlock).performClick();
		assertTrue(activity.isFinishing());
		// mediaPlayer is package-visible in MainActivity, which lets the test read the player that
		// the click created.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
