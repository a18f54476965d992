package com.caltevo.cetacean.download;

import com.caltevo.cetacean.util.DownloadTask;

/**
 * One download of an ad's app; a state of 0 means there is nothing left to do.
 */
public class AppItem {
    public static final int STATE_DONE = 0;
    public static final int STATE_PENDING = 1;

    private final AppSource source;
    private final String key;
    private final String networkType;
    /**
     * Package-private so AppSource can restore and save it directly.
     */
    int state;
    private DownloadTask task;

    AppItem(AppSource source, String key, String networkType, int state) {
        this.source = source;
        this.key = key;
        this.networkType = networkType;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public String getKey() {
        return key;
    }

    /**
     * "wifi" when the item is downloaded on wifi only.
     */
    public String getNetworkType() {
        return networkType;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    /**
     * Runs the task on a thread of its own; the item is done once the file is complete, and
     * stays pending otherwise. Without a task nothing runs.
     */
    public void start() {
        // Read once, so a later setTask does not change a download already started.
        final DownloadTask current = task;
        if (current == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread. A failed download stays STATE_PENDING in storage and can
                // be started again.
                if (current.download()) {
                    state = STATE_DONE;
                    // The new state is persisted at once.
                    source.save();
                }
            }
        }).start();
    }
}
