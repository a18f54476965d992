/*
 * Broadcast receiver for two system broadcasts. On a package install it strips the "package:"
 * prefix and hands the name to a PackageAddedTask run once on a Timer thread. installPackage looks
 * that package up in each ad channel and, for an ad the user clicked, reports and records the
 * install and notifies both listeners. On a connectivity change it sends ReceiverHandler an empty
 * message 15 seconds later. downloadPending restarts unfinished AppSource items with the current
 * network, skipping wifi-only items when not on wifi.
 */
package com.caltevo.cetacean;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.caltevo.cetacean.download.AppItem;
import com.caltevo.cetacean.download.AppSource;
import com.caltevo.cetacean.util.AppInfo;
import com.caltevo.cetacean.util.AppStore;
import com.caltevo.cetacean.util.ClickHelper;
import com.caltevo.cetacean.util.CommonUtils;
import com.caltevo.cetacean.util.DownloadTask;
import com.caltevo.cetacean.util.InstallHelper;
import com.caltevo.cetacean.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MyMediaReceiver extends BroadcastReceiver {
    /**
     * Static, so a single listener is shared by every instance; Android creates a new instance for
     * each broadcast to a manifest receiver.
     */
    private static InstallListener callback = null;
    /**
     * The same handler is given to every DownloadTask this receiver creates.
     */
    private Handler handler = new ReceiverHandler(this);
    Context context;

    public static void setCallback(InstallListener listener) {
        callback = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept for objects holding this receiver that run after onReceive returns.
        this.context = context;
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // For example, data "package:com.example.app" gives "com.example.app" once the
            // 8-character prefix is removed.
            String packageName = intent.getData().toString();
            packageName = packageName.substring(
                    "package:".length(), packageName.length());
            Timer timer = new Timer();
            // The install handling runs on a Timer thread, so onReceive returns quickly; the task
            // cancels the timer when done, so the thread does not outlive it.
            timer.schedule(new PackageAddedTask(this, packageName, timer), 0);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Nothing runs at once on a connectivity change; the handler gets message 0 after
            // 15000 ms.
            handler.sendEmptyMessageDelayed(0, 15000);
        }
    }

    public void downloadPending(Context context) {
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        // With no active network the method returns without touching any item.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            String networkType = NetworkUtils.getNetworkType(context);
            // The current AppSource is preferred; getInstance is asked only when there is none.
            AppSource appSource = AppSource.getCurrent();
            if (appSource == null) {
                appSource = AppSource.getInstance(context);
            }
            List<AppItem> items = appSource.getItems();
            if (items != null) {
                // On wifi every unfinished item is restarted; on any other network only items
                // whose own network type is not wifi.
                if ("wifi".equalsIgnoreCase(networkType)) {
                    for (AppItem item : items) {
                        // A done item is skipped; every other state is resumed.
                        if (item.getState() != AppItem.STATE_DONE) {
                            // A key that parses to -1 skips the item entirely, so it is not
                            // started.
                            int adId =
                                    CommonUtils.parseId(item.getKey());
                            if (adId != -1) {
                                // look the app up in each channel in turn
                                AppInfo app = AppStore.findById(
                                        context, "" + adId, 0);
                                if (app == null) {
                                    app = AppStore.findById(
                                            context, "" + adId, 3);
                                }
                                if (app == null) {
                                    app = AppStore.findById(
                                            context, "" + adId, 4);
                                }
                                if (app == null) {
                                    app = AppStore.findById(
                                            context, "" + adId, 1);
                                }
                                if (app == null) {
                                    app = AppStore.findById(
                                            context, "" + adId, 2);
                                }
                                // If no channel has the app, or canDownload refuses, no new task
                                // is set, but the item is still started below with whatever task
                                // it already holds.
                                if (app != null) {
                                    if (ClickHelper.canDownload(
                                            context, adId)) {
                                        // The task reports through this receiver's handler.
                                        item.setTask(new DownloadTask(
                                                context, app, handler));
                                    }
                                }
                                item.start();
                            }
                        }
                    }
                } else {
                    // Same lookup and start as the wifi branch, plus the filter on each item's
                    // network type.
                    for (AppItem item : items) {
                        if (item.getState() != AppItem.STATE_DONE) {
                            // without wifi, items restricted to wifi are skipped
                            if (!"wifi".equalsIgnoreCase(item.getNetworkType())) {
                                int adId = CommonUtils.parseId(
                                        item.getKey());
                                if (adId != -1) {
                                    AppInfo app = AppStore.findById(
                                            context, "" + adId, 0);
                                    if (app == null) {
                                        app = AppStore.findById(
                                                context, "" + adId, 3);
                                    }
                                    if (app == null) {
                                        app = AppStore.findById(
                                                context, "" + adId, 4);
                                    }
                                    if (app == null) {
                                        app = AppStore.findById(
                                                context, "" + adId, 1);
                                    }
                                    if (app == null) {
                                        app = AppStore.findById(
                                                context, "" + adId, 2);
                                    }
                                    if (app != null) {
                                        if (ClickHelper.canDownload(
                                                context, adId)) {
                                            item.setTask(new DownloadTask(
                                                    context, app, handler));
                                        }
                                    }
                                    item.start();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Channels are tried in the order 0, 3, 4, 1, 2, as in downloadPending. adBelongChannel is set
     * before each lookup, so after a match it names that channel: an app found only in channel 1
     * gives adBelongChannel 1. With no match, nothing is reported.
     */
    public void installPackage(Context context, String packageName) {
        int adBelongChannel = 0;
        AppInfo app = AppStore.findByPackage(
                context, packageName, 0);
        if (app == null) {
            adBelongChannel = 3;
            app = AppStore.findByPackage(
                    context, packageName, 3);
        }
        if (app == null) {
            adBelongChannel = 4;
            app = AppStore.findByPackage(
                    context, packageName, 4);
        }
        if (app == null) {
            adBelongChannel = 1;
            app = AppStore.findByPackage(
                    context, packageName, 1);
        }
        if (app == null) {
            adBelongChannel = 2;
            app = AppStore.findByPackage(
                    context, packageName, 2);
        }
        if (app != null) {
            ArrayList<Integer> clickedApps =
                    ClickHelper.getClickedApps(context);
            // Only installs of ads in the clicked list are handled; any other installed package is
            // ignored.
            if (clickedApps != null && clickedApps.size() > 0 && clickedApps.contains(app.adId)) {
                // The state is built from the install code and the matching channel.
                ClickHelper.reportState(context, app.adId, CommonUtils.buildState(
                        ClickHelper.CODE_INSTALLED, adBelongChannel),
                        ClickHelper.CODE_INSTALLED, adBelongChannel);
                // The install is recorded under the same channel the app was found in.
                AppStore.markInstalled(
                        context, "" + app.adId, adBelongChannel);
                InstallHelper.onInstalled(context, app.adId);
                // Auto-cancelling notification for this ad, using the system download icon.
                CommonUtils.showNotification(context, android.R.drawable.stat_sys_download,
                        "", app.adId, Notification.FLAG_AUTO_CANCEL, null, "", 0, true);
                // The manager's listener is notified first, then this receiver's static callback;
                // either may be null and is then skipped.
                if (MyMediaManager.getListner() != null) {
                    MyMediaManager.getListner().onInstanll(app.adId);
                }
                if (callback != null) {
                    callback.onInstalled(app);
                }
            }
        }
    }

}
