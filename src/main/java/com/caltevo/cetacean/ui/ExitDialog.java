/*
 * Builds an AlertDialog whose view is an empty vertical list. show displays it at once, fetches
 * ads on a background thread through AdController.fetchAds, then posts to the main thread to add
 * one tile per ad. Tapping a tile dismisses the dialog and hands that ad to a new AdQueue, which
 * opens the ad screen with launch type 1. The positive button finishes the activity, and the
 * negative one only dismisses.
 */
package com.caltevo.cetacean.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.caltevo.cetacean.AdController;
import com.caltevo.cetacean.AdQueue;
import com.caltevo.cetacean.CancelListener;
import com.caltevo.cetacean.util.AdSession;
import com.caltevo.cetacean.util.AppInfo;
import com.caltevo.cetacean.util.ConfigHelper;
import com.caltevo.cetacean.util.Constants;

/**
 * Asks whether to exit the activity, and offers the ads of an AdQueue while it asks.
 */
public class ExitDialog {
    private final AlertDialog dialog;
    private final LinearLayout adList;

    public ExitDialog(final Activity activity) {
        adList = new LinearLayout(activity);
        adList.setOrientation(LinearLayout.VERTICAL);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(Constants.EXIT_TITLE)
                .setMessage(Constants.EXIT_MESSAGE)
                .setView(adList)
                .setPositiveButton(Constants.EXIT_POSITIVE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(Constants.EXIT_NEGATIVE, new CancelListener())
                .create();
    }

    /**
     * Shows the dialog at once; the ads join it when the ad service has answered.
     */
    public void show(final Activity activity) {
        dialog.show();
        // The session is taken on the calling thread before the fetch starts, so the queue and any
        // ad it opens share it.
        final AdSession session = ConfigHelper.getSession();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // fetchAds blocks on the network; if the service fails it returns the ads saved
                // before, and when there are none the loop below adds no tiles.
                final AdQueue queue = new AdQueue(AdController.fetchAds(activity, session), session);
                // Views may only be changed on the main thread, hence the post back through main.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (final AppInfo ad : queue.getAds()) {
                            View tile = ViewFactory.createTile(activity, ad);
                            tile.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismissed before opening, so the dialog does not stay over
                                    // the ad screen; queue.open then makes this queue current.
                                    dialog.dismiss();
                                    queue.open(activity, ad);
                                }
                            });
                            adList.addView(tile);
                        }
                    }
                });
            }
        }).start();
    }
}
