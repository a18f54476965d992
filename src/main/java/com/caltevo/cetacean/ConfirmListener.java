package com.caltevo.cetacean;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The exit dialog's positive button: puts an ad at placement div once the user confirms.
 */
class ConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final int div;

    ConfirmListener(Activity activity, int div) {
        this.activity = activity;
        this.div = div;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Math.random() * 9 truncates to 0..8, a valid placement. A new one is drawn on every
        // confirm.
        dialog.dismiss();
        // RANDOM picks one of the nine placements, as startAd does.
        AdController.getInstance().show(activity,
                div == MyMediaManager.RANDOM ? (int) (Math.random() * 9) : div, false);
    }
}
