/*
 * Exercises LockSetting and IOSsetwallpaper under Robolectric by clicking rows, checkboxes and
 * dialog buttons, then reading back the "pref" values that MainActivity and MyService use. Dialog
 * steps act on ShadowDialog's latest dialog, so each step works on whatever the previous click
 * opened. Started activities and services come from the shadows' queues, and each read pops the
 * next one. The Media provider answers the lookup that turns a picked photo's uri into a file
 * path.
 */
package com.norrano.lockscreenlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockSettingTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Keys that the screen never wrote read back as the "0" default passed in each assertion.
	 */
	SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);

	private LockSetting open() {
		return Robolectric.buildActivity(LockSetting.class).setup().get();
	}

	/** Types into the latest dialog's passcode field and presses Next. */
	private Dialog enter(String text) {
		// Always takes the newest dialog, so after an accepted entry the next call types into the
		// confirmation dialog that replaced the first one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.txtPasscode)).setText(text);
		dialog.findViewById(R.id.btnNext).performClick();
		return dialog;
	}

	private Intent nextStarted(Activity activity) {
		// Pops the next started activity, or returns null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensWithStoredTogglesServiceAndBanner() {
		pref.edit().putString("Start", "Yes").putString("Vibrate", "Yes").commit();
		LockSetting activity = open();
		// Stored "Yes" values should appear as checked boxes, while keys left unset stay
		// unchecked.
		assertTrue(((CheckBox) activity.findViewById(R.id.cbonoff)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.cbovibrate)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.cbosound)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.cbsetpasscode)).isChecked());
		// Opening with the lock on is also expected to start MyService and to add exactly one
		// banner view.
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.banner_layout)).getChildCount());
	}

	@Test
	public void lockToggleSavesAndStartsOrStopsService() {
		LockSetting activity = open();
		// Services started while the screen opened are discarded, so the next read sees only the
		// start caused by the click.
		shadowOf(app).clearStartedServices();
		activity.findViewById(R.id.cbonoff).performClick();
		assertEquals("Yes", pref.getString("Start", "0"));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The second click flips the box back: "Start" becomes "No" and the service is stopped.
		activity.findViewById(R.id.cbonoff).performClick();
		assertEquals("No", pref.getString("Start", "0"));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void passcodeIsSetOnlyWhenLongEnoughAndConfirmed() {
		LockSetting activity = open();
		activity.findViewById(R.id.cbsetpasscode).performClick();
		// A two-digit entry is rejected: the dialog stays open with an error on the field.
		Dialog first = enter("12");
		assertTrue(first.isShowing());
		assertNotNull(((TextView) first.findViewById(R.id.txtPasscode)).getError());
		// An accepted first entry closes that dialog and opens the confirmation, which enter
		// reaches next as the latest dialog.
		enter("1234");
		assertFalse(first.isShowing());
		// A mismatch (1243 against 1234) keeps the confirmation open and leaves SetPasscode at its
		// "0" default.
		Dialog confirm = enter("1243");
		assertTrue(confirm.isShowing());
		assertEquals("0", pref.getString("SetPasscode", "0"));
		enter("1234");
		assertFalse(confirm.isShowing());
		assertEquals("Yes", pref.getString("SetPasscode", "0"));
		assertEquals("1234", pref.getString("Passcode", "0"));

		// Unchecking turns the passcode off and blanks the stored code to an empty string.
		activity.findViewById(R.id.cbsetpasscode).performClick();
		assertEquals("No", pref.getString("SetPasscode", "0"));
		assertEquals("", pref.getString("Passcode", "0"));
	}

	@Test
	public void cancelPutsPasscodeCheckboxBack() {
		LockSetting activity = open();
		CheckBox box = activity.findViewById(R.id.cbsetpasscode);
		box.performClick();
		// Cancelling the first dialog unchecks the box again and closes the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCalcel).performClick();
		assertFalse(box.isChecked());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		box.performClick();
		enter("1234");
		// Cancelling at the confirmation step also leaves the box unchecked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCalcel).performClick();
		assertFalse(box.isChecked());
	}

	@Test
	public void changePasscodeRowOpensTheSameDialogs() {
		LockSetting activity = open();
		// The change-passcode row runs the same two-step flow; matching entries save the code and
		// turn the passcode on.
		activity.findViewById(R.id.lout_setting4).performClick();
		enter("5678");
		enter("5678");
		assertEquals("Yes", pref.getString("SetPasscode", "0"));
		assertEquals("5678", pref.getString("Passcode", "0"));
	}

	@Test
	public void soundToggleSavesAndPlays() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		LockSetting activity = open();
		activity.findViewById(R.id.cbosound).performClick();
		assertEquals("Yes", pref.getString("Screen_Sound", "0"));
		// mediaPlayer is read straight from the activity to check that the toggle's sample sound
		// started.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
	}

	@Test
	public void vibrateToggleSavesAndVibrates() {
		LockSetting activity = open();
		activity.findViewById(R.id.cbovibrate).performClick();
		assertEquals("Yes", pref.getString("Vibrate", "0"));
		// 500 ms is the vibration length the toggle is expected to request.
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	/** The media store's part, which the host provides: it knows one image. */
	public static class Media extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Answers every query with one row holding one value, a path built from the uri's last
		 * segment; for example, media/7 gives a path ending in 7.jpg. The caller's projection
		 * becomes the columns, so it must ask for exactly one.
		 */
		@Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void wallpaperDialogPicksPhotoOrOpensBuiltIns() {
		Robolectric.setupContentProvider(Media.class, "media");
		// A built-in id is stored first, so the test can see it kept after a cancel and replaced
		// after a picked photo.
		pref.edit().putString("imageid", "42").commit();
		LockSetting activity = open();
		activity.findViewById(R.id.lout_setting5).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnGallerywallpaper).performClick();
		assertFalse(dialog.isShowing());
		Intent pick = nextStarted(activity);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// A cancelled result must change nothing: imageid stays 42 and ImagePath is still unset.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("42", pref.getString("imageid", "0"));
		assertEquals("0", pref.getString("ImagePath", "0"));
		// An OK result for media id 7 should store the provider's path.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("/sdcard/DCIM/7.jpg", pref.getString("ImagePath", "0"));
		// The default here is "1", so reading "0" proves that imageid was written as "0", the
		// value that makes MainActivity use the photo.
		assertEquals("0", pref.getString("imageid", "1"));
		// A uri with no provider behind it leaves the previous path in place.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
		assertEquals("/sdcard/DCIM/7.jpg", pref.getString("ImagePath", "0"));

		activity.findViewById(R.id.lout_setting5).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnioswallpaper).performClick();
		assertEquals(IOSsetwallpaper.class.getName(), nextStarted(activity).getComponent().getClassName());
		activity.findViewById(R.id.lout_setting5).performClick();
		// Cancel closes the dialog and starts nothing, so the activity queue is empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(nextStarted(activity));
	}

	@Test
	public void builtInWallpaperIsPreviewedAndSaved() {
		IOSsetwallpaper activity = Robolectric.buildActivity(IOSsetwallpaper.class).setup().get();
		Gallery gallery = activity.findViewById(R.id.gallery1);
		// The gallery holds ten built-in images, and position 3 holds a4.
		assertEquals(10, gallery.getAdapter().getCount());
		assertEquals(R.drawable.a4, shadowOf(((ImageView) gallery.getAdapter().getView(3, null, gallery)).getDrawable()).getCreatedFromResId());
		// Clicking position 3 should show the same image in the large preview, which is read back
		// through its bitmap.
		gallery.performItemClick(null, 3, 3);
		ImageView preview = activity.findViewById(R.id.imageView1);
		assertEquals(R.drawable.a4, shadowOf(((BitmapDrawable) preview.getDrawable()).getBitmap()).getCreatedFromResId());
		// Saving stores the resource id as a decimal string, the form MainActivity parses, and
		// then closes the screen.
		activity.findViewById(R.id.button1).performClick();
		assertEquals(String.valueOf(R.drawable.a4), pref.getString("imageid", "0"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void timeFormatDialogSavesChoiceAndCloses() {
		LockSetting activity = open();
		activity.findViewById(R.id.lout_setting8).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// radio1 saves "No" (12-hour) and radio0 saves "Yes" (24-hour); either choice closes the
		// dialog at once.
		dialog.findViewById(R.id.radio1).performClick();
		assertEquals("No", pref.getString("TimeFormat", "0"));
		assertFalse(dialog.isShowing());
		activity.findViewById(R.id.lout_setting8).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.radio0).performClick();
		assertEquals("Yes", pref.getString("TimeFormat", "0"));
		activity.findViewById(R.id.lout_setting8).performClick();
		// Cancel closes the dialog and keeps the last saved choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Yes", pref.getString("TimeFormat", "0"));
	}

	@Test
	public void rateUsOpensStorePage() {
		LockSetting activity = open();
		activity.findViewById(R.id.lout_setting12).performClick();
		Intent intent = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store link carries the package name as its id query parameter.
		assertEquals("com.norrano.lockscreenlg", intent.getData().getQueryParameter("id"));
	}

	@Test
	public void shareAppSendsText() {
		LockSetting activity = open();
		activity.findViewById(R.id.lout_setting11).performClick();
		Intent intent = nextStarted(activity);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		// The shared text ends with the same id query that the store link uses.
		assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.norrano.lockscreenlg"));
	}

	@Test
	public void backTwiceExits() {
		LockSetting activity = open();
		// The first Back only shows a toast; a second press finishes the activity.
		activity.onBackPressed();
		assertEquals("Click Back again to exit!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
