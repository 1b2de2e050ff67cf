/*
 * Reacts to system broadcasts: screen-off marks the screen off and brings MainActivity up in a new
 * task, boot completion disables the system keyguard, and every broadcast swaps in a fresh
 * call-state listener. That listener stops MyService while a call rings or is off hook and starts
 * it when the line goes idle, using the context saved by the latest broadcast.
 */
package com.norrano.lockscreenlg.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norrano.lockscreenlg.MainActivity;
import com.norrano.lockscreenlg.MyService;

public class lockScreenReeiver extends BroadcastReceiver {
    /**
     * Public and static so other classes can read it; it is false only between a screen-off
     * broadcast and the next screen-on broadcast.
     */
    public static boolean wasScreenOn = true;
    /** The one call-state listener of the process; each broadcast replaces it. */
    private static PhoneListener phoneListener;
    Context contxt;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Kept for the inner listener, which reads this receiver's field when a call state arrives
        // later.
        contxt = context;

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            wasScreenOn = false;
            final Intent intentd = new Intent(context, MainActivity.class);
            // A receiver context is not an activity, so starting an activity from it needs a new
            // task.
            intentd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentd);
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This runs for every action received, not only screen changes. The previous listener is
        // removed first, so listeners don't pile up.
        if (phoneListener != null) {
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneListener = new PhoneListener();
        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            wasScreenOn = true;
            final Intent intentd = new Intent(context, MainActivity.class);
            intentd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Disables the system keyguard through the KeyguardLock API, and the lock object is
            // not kept.
            KeyguardManager.KeyguardLock k = km.newKeyguardLock("IN");
            k.disableKeyguard();
        }
    }

    private class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                contxt.stopService(new Intent(contxt, MyService.class));
            }
            // Idle is the only state that starts MyService, so the service runs again once a call
            // ends.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                contxt.startService(new Intent(contxt, MyService.class));
            }
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                contxt.stopService(new Intent(contxt, MyService.class));
            }
        }
    }
}
