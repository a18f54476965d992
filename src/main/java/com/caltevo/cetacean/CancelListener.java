package com.caltevo.cetacean;

import android.content.DialogInterface;

/**
 * An exit dialog's negative button: only dismisses.
 */
public class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity stays as it was.
        dialog.dismiss();
    }
}
