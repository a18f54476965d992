package com.caltevo.cetacean;

import java.util.TimerTask;

/**
 * Handles an installed package off the receiver's thread.
 */
class PackageAddedTask extends TimerTask {
    private final MyMediaReceiver receiver;
    private final String packageName;

    PackageAddedTask(MyMediaReceiver receiver, String packageName) {
        this.receiver = receiver;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        receiver.installPackage(receiver.context, packageName);
    }
}
