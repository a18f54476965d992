package com.caltevo.cetacean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Resumes the pending downloads when the receiver's delayed message arrives.
 */
class ReceiverHandler extends Handler {
    private final MyMediaReceiver receiver;

    ReceiverHandler(MyMediaReceiver receiver) {
        // Bound to the main looper, so messages are handled on the main thread whichever thread
        // built the handler.
        super(Looper.getMainLooper());
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message resumes all pending downloads, whatever its what.
        receiver.downloadPending(receiver.context);
    }
}
