package com.caltevo.cetacean;

/**
 * Closes the ad screen and tells the host.
 */
class ExitRunnable implements Runnable {
    private final MyMediaActivity activity;

    ExitRunnable(MyMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // finish only schedules the close, so the host hears onMDClose before the screen is gone.
        activity.finish();
        if (MyMediaManager.getListner() != null) {
            MyMediaManager.getListner().onMDClose();
        }
    }
}
