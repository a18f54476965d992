/*
 * Static entry points for an app embedding the ad component. startAd checks the restriction flag,
 * makes sure MyMediaReceiver is registered, and looks up the activity class CommonUtils finds for
 * MyMediaActivity. It then initialises ConfigHelper with the publisher id and pcm and asks
 * AdController to show an ad at one of nine placements. The two exit dialogs also initialise
 * ConfigHelper, one showing an ExitDialog and the other a confirm/cancel AlertDialog. The class
 * also holds the listener and the cached activity class that other classes read.
 */
package com.caltevo.cetacean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.caltevo.cetacean.util.CommonUtils;
import com.caltevo.cetacean.util.ConfigHelper;
import com.caltevo.cetacean.util.Constants;
import com.caltevo.cetacean.ui.ExitDialog;
import com.caltevo.cetacean.debug.AdLog;

public class MyMediaManager {
    /**
     * Codes 0 to 8 name a 3x3 grid, horizontal position first; for example CENTER_BOTTOM is 5.
     * RANDOM (9) is replaced with one of them in startAd.
     */
    public static final int LEFT_TOP = 0;
    public static final int LEFT_CENTER = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int CENTER_TOP = 3;
    public static final int CENTER_CENTER = 4;
    public static final int CENTER_BOTTOM = 5;
    public static final int RIGHT_TOP = 6;
    public static final int RIGHT_CENTER = 7;
    public static final int RIGHT_BOTTOM = 8;
    public static final int RANDOM = 9;
    /**
     * Written by startAd on every unrestricted call, even with null, and filled lazily by
     * getMainChildActivity.
     */
    private static Class mainChildActivity = null;
    /**
     * Single static listener; setListner replaces any previous one, and passing null clears it.
     */
    private static MyMDListner mdListner = null;

    public static void setAttributes(float xOffset, float yOffset, int gravity) {
        AdController.getInstance().setAttributes(xOffset, yOffset, gravity);
    }

    public static void showExitInDialog(Activity activity, String publisherID, String pcm) {
        ConfigHelper.init(activity, publisherID, pcm);
        checkRegisterReceiver(activity);
        Class clazz = CommonUtils.findActivityClass(activity, MyMediaActivity.class);
        // With no activity class found, only a log line is written and no dialog appears.
        if (clazz == null) {
            Log.d(AdLog.TAG, Constants.MSG_ACTIVITY_MISSING);
        } else {
            ExitDialog dialog = new ExitDialog(activity);
            dialog.show(activity);
        }
    }

    public static void showExitOutDialog(Activity context, int div, String publisherID, String pcm) {
        ConfigHelper.init(context, publisherID, pcm);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Constants.EXIT_MESSAGE);
        builder.setTitle(Constants.EXIT_TITLE);
        // The placement code div goes to the confirm listener; the cancel listener takes no
        // arguments.
        builder.setPositiveButton(Constants.EXIT_POSITIVE, new ConfirmListener(context, div));
        builder.setNegativeButton(Constants.EXIT_NEGATIVE, new CancelListener());
        builder.create().show();
    }

    public static void startAd(Context context, int div, String publisherID, String pcm) {
        // When restricted, only a toast and a log line result: no receiver check, no config and no
        // ad.
        if (CommonUtils.isRestricted()) {
            Toast.makeText(context, Constants.MSG_NOT_AVAILABLE, Toast.LENGTH_LONG).show();
            Log.d(AdLog.TAG, Constants.MSG_NOT_AVAILABLE);
        } else {
            checkRegisterReceiver(context);
            mainChildActivity = CommonUtils.findActivityClass(context, MyMediaActivity.class);
            if (mainChildActivity == null) {
                Log.d(AdLog.TAG, Constants.MSG_ACTIVITY_MISSING);
            } else {
                // A code already in 0 to 8 is used unchanged; only RANDOM is rewritten.
                if (div == RANDOM) {
                    // Math.random() * 9 yields 0 to 8, so any of the nine placements is chosen.
                    div = (int) (Math.random() * 9);
                }
                // Unlike the dialog methods, the config is initialised only after the activity
                // check passes.
                ConfigHelper.init(context, publisherID, pcm);
                AdController.getInstance().show(context, div, true);
            }
        }
    }

    /**
     * Registration at runtime happens only when CommonUtils reports the receiver's class name
     * unregistered; otherwise the method just logs.
     */
    static void checkRegisterReceiver(Context context) {
        Class receiverClass =
                CommonUtils.findReceiverClass(context, MyMediaReceiver.class);
        if (CommonUtils.isReceiverRegistered(context, receiverClass.getName())) {
            Log.d(AdLog.TAG, Constants.MSG_RECEIVER_REGISTERED);
        } else {
            Log.d(AdLog.TAG, Constants.MSG_RECEIVER_MISSING);
            ReceiverRegistrar.getInstance(context).register();
        }
    }

    protected static Class getMainChildActivity(Context context) {
        // Lazy lookup; a null result is not cached, so a failed lookup is tried again on the next
        // call.
        if (mainChildActivity == null) {
            mainChildActivity = CommonUtils.findActivityClass(context, MyMediaActivity.class);
        }
        return mainChildActivity;
    }

    protected static MyMDListner getListner() {
        return mdListner;
    }

    public static void setListner(MyMDListner listner) {
        MyMediaManager.mdListner = listner;
    }
}
