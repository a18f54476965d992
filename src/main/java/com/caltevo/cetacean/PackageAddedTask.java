package com.caltevo.cetacean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles an installed package off the receiver's thread.
 */
class PackageAddedTask extends TimerTask {
    private final MyMediaReceiver receiver;
    private final String packageName;
    private final Timer timer;

    PackageAddedTask(MyMediaReceiver receiver, String packageName, Timer timer) {
        this.receiver = receiver;
        this.packageName = packageName;
        this.timer = timer;
    }

    @Override
    public void run() {
        try {
            // finally cancels the timer even when installPackage throws, so each timer serves
            // exactly one task.
            receiver.installPackage(receiver.context, packageName);
        } finally {
            // Cancelled from within its task, the timer's thread ends once this run returns.
            timer.cancel();
        }
    }
}
