/*
 * Drives the ad library through a host Search activity under Robolectric. It checks that placing
 * an ad, both exit dialogs, the ad screen and its page script, the install receiver and the
 * resumption of pending downloads each produce the expected views, started intents, stored state
 * and listener events. Helpers poll with await while idling the main looper, so results that
 * background work posts there get delivered. tearDown resets the library's listener, callback and
 * attributes after each test, so the setup of one test cannot carry into the next.
 */
package com.caltevo.cetacean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvidex.minecraftprofull.Search;
import com.caltevo.cetacean.download.AppItem;
import com.caltevo.cetacean.download.AppSource;
import com.caltevo.cetacean.ui.AdView;
import com.caltevo.cetacean.util.AppInfo;
import com.caltevo.cetacean.util.AppStore;
import com.caltevo.cetacean.util.ClickHelper;
import com.caltevo.cetacean.util.Constants;
import com.caltevo.cetacean.util.InstallHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The ad library's jobs, against the stand-in ad service (stubs/adservice/serve.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    /**
     * One ad record in the service's JSON form; screen() passes it as the ad screen's app-info
     * extra, and installSearchesTheChannelsInOrder stores it under two channels.
     */
    private static final String AD_ONE = "{\"adId\":1,\"package\":\"com.example.adone\",\"title\":\"Ad One\","
            + "\"page\":\"page/1.html\",\"file\":\"app/1.apk\",\"networkType\":\"any\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks append here in the order they arrive, so a test can compare the whole
     * list as a string such as [show].
     */
    private final List<String> events = new ArrayList<String>();

    @After
    public void tearDown() {
        // These are set through static methods, so the state they keep is reset here to no
        // listener, no callback, zero offsets and centred text.
        MyMediaManager.setListner(null);
        MyMediaReceiver.setCallback(null);
        MyMediaManager.setAttributes(0, 0, Gravity.CENTER);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 seconds in 20 ms steps, idling the main looper before each check; the
        // condition is tested once before the first sleep.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /**
     * Finds, depth first, the first TextView whose text equals the given text exactly, or returns
     * null; contentEquals lets it compare against any CharSequence the view holds.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView awaitText(final View root, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, text) != null;
            }
        });
        // Searches a second time because await only reports that a match exists and does not
        // return the view.
        return find(root, text);
    }

    private Search host() {
        // setup takes the activity through create, start, resume and visible, so its window's
        // decor view exists for an ad to be added to.
        return Robolectric.buildActivity(Search.class).setup().get();
    }

    private MyMediaActivity screen(int type, String json) {
        // Opens the ad screen straight from a type and an ad's JSON, without placing an ad and
        // clicking it first.
        return Robolectric.buildActivity(MyMediaActivity.class, MyMediaActivity.createIntent(app, type, json)).setup().get();
    }

    private void listen() {
        MyMediaManager.setListner(new MyMDListner() {
            public void onMDShow() {
                events.add("show");
            }

            public void onMDClose() {
                events.add("close");
            }

            // Install events carry the ad id, so an entry reads like installed 1.
            public void onInstanll(int adId) {
                events.add("installed " + adId);
            }
        });
    }

    private void setNetwork(int type) {
        // Replaces the shadow connectivity manager's active network with a connected one of the
        // given type; getNetworkType reports TYPE_WIFI as wifi and any other type as mobile.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Callable<Boolean> downloaded(final int adId) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // A download counts as arrived once the file InstallHelper names for that ad has
                // any bytes, since a missing file has length 0.
                return InstallHelper.fileFor(app, adId).length() > 0;
            }
        };
    }

    /** delivers intent to the receiver that the manifest declares for it */
    private void broadcast(Intent intent) {
        // Confirms that the manifest routes this action to MyMediaReceiver before calling
        // onReceive by hand; calling onReceive alone would not prove the declaration.
        assertEquals(MyMediaReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        new MyMediaReceiver().onReceive(app, intent);
    }

    @Test
    public void startAdPutsAnAdThatOpensTheAdScreen() throws Exception {
        Search host = host();
        // CENTER_BOTTOM must become horizontal-centre plus bottom gravity on the ad's layout
        // params; the ad is found by the title of the service's first ad.
        MyMediaManager.startAd(host, MyMediaManager.CENTER_BOTTOM, "pub", "pcm7");
        TextView ad = awaitText(host.getWindow().getDecorView(), "Ad One");
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
        assertEquals("pcm7", AdController.getCurrent().getSession().pcm);
        // Channel 0 of the store holds both ads the service returned.
        assertEquals(2, AppStore.getAll(app, 0).size());

        ad.performClick();
        // The click starts the ad screen with type 0 and the clicked ad's JSON in the extras.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MyMediaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra(Constants.EXTRA_TYPE, -1));
        assertEquals(1, new JSONObject(started.getStringExtra(Constants.EXTRA_APP_INFO)).getInt("adId"));
    }

    @Test
    public void setAttributesMovesTheAdAndPlacesItsText() throws Exception {
        Search host = host();
        // Attributes set before startAd apply to the next ad placed: the two floats become its
        // translations, and the gravity aligns its text, separately from the LEFT_TOP placement
        // gravity.
        MyMediaManager.setAttributes(12f, 34f, Gravity.RIGHT);
        MyMediaManager.startAd(host, MyMediaManager.LEFT_TOP, "pub", "pcm");
        TextView ad = awaitText(host.getWindow().getDecorView(), "Ad One");
        assertEquals(12f, ad.getTranslationX(), 0);
        assertEquals(34f, ad.getTranslationY(), 0);
        assertEquals(Gravity.RIGHT, ad.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
    }

    @Test
    public void randomPlacesTheAdInOneOfTheNine() throws Exception {
        Search host = host();
        // RANDOM picks a different position each time, so the test only checks that an ad appears
        // somewhere in the window.
        MyMediaManager.startAd(host, MyMediaManager.RANDOM, "pub", "pcm");
        awaitText(host.getWindow().getDecorView(), "Ad One");
    }

    @Test
    public void startAdWhenRestrictedOrWithoutTheScreenShowsNoAd() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Faking SDK_INT as Jelly Bean makes startAd refuse with a toast; finally puts the real
        // value back for later code.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
        try {
            MyMediaManager.startAd(host(), MyMediaManager.LEFT_TOP, "pub", "pcm");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Constants.MSG_NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());

        // With the ad screen removed from the package manager, the library logs under MyMedia and
        // places no ad.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, MyMediaActivity.class));
        Search host = host();
        MyMediaManager.startAd(host, MyMediaManager.LEFT_TOP, "pub", "pcm");
        // Absence cannot be awaited, so a fixed wait and an idle give any background fetch the
        // chance to post an ad before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(host.getWindow().getDecorView(), "Ad One"));
        assertTrue(ShadowLog.getLogsForTag("MyMedia").stream().anyMatch(l -> l.msg.equals(Constants.MSG_ACTIVITY_MISSING)));
    }

    @Test
    public void exitInDialogOffersAdsAndExits() throws Exception {
        Search host = host();
        MyMediaManager.showExitInDialog(host, "pub", "pcm");
        // In this mode the ads are listed inside the exit dialog, and clicking one starts the ad
        // screen with type 1.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        awaitText(dialog.getWindow().getDecorView(), "Ad Two").performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(1, started.getIntExtra(Constants.EXTRA_TYPE, -1));
        assertEquals(2, new JSONObject(started.getStringExtra(Constants.EXTRA_APP_INFO)).getInt("adId"));
        // AdQueue holds the ad until the ad screen is created, and creating the screen clears it;
        // the screen's session carries the publisher id passed to the dialog.
        assertNotNull(AdQueue.getCurrent());
        MyMediaActivity screen = Robolectric.buildActivity(MyMediaActivity.class, started).setup().get();
        assertEquals("pub", screen.session.publisherId);
        assertNull(AdQueue.getCurrent());

        MyMediaManager.showExitInDialog(host, "pub", "pcm");
        // The positive button finishes the host.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void exitOutDialogPlacesTheAdOnlyWhenConfirmed() throws Exception {
        Search host = host();
        MyMediaManager.showExitOutDialog(host, MyMediaManager.RIGHT_CENTER, "pub", "pcm");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling only dismisses the dialog, and no ad is placed afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(host.getWindow().getDecorView(), "Ad One"));

        MyMediaManager.showExitOutDialog(host, MyMediaManager.RIGHT_CENTER, "pub", "pcm");
        // Confirming places an ad with right and vertical-centre gravity and leaves the host
        // running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView ad = awaitText(host.getWindow().getDecorView(), "Ad One");
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
        assertFalse(host.isFinishing());

        Search other = host();
        MyMediaManager.showExitOutDialog(other, MyMediaManager.RANDOM, "pub", "pcm");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitText(other.getWindow().getDecorView(), "Ad One");
    }

    @Test
    public void adScreenLoadsThePageAndItsScriptDownloadsTheApp() throws Exception {
        listen();
        MyMediaActivity screen = screen(0, AD_ONE);
        // Advances 200 ms of main-looper time so the page load and the show event are posted
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(shadowOf(screen.adView).getLastLoadedUrl().startsWith("http://127.0.0.1:8765/page/1.html"));
        assertEquals("[show]", events.toString());

        // The page's script object is fetched from the shadow web view by the name it was
        // registered under, then called the way the page would call it.
        AdView.Script script = (AdView.Script) shadowOf(screen.adView).getJavascriptInterface(AdView.SCRIPT_NAME);
        // Ad 1 is recorded as clicked; the download then writes the file, starts the installer,
        // and marks the app source's first item done with the key token1_1, formed from the token,
        // an underscore and the ad id.
        script.updateClickState(1, 0, 2);
        assertEquals("[1]", ClickHelper.getClickedApps(app).toString());
        script.download("token1", 1, "com.example.adone", 1, "http://127.0.0.1:8765/page/1.html", 0, 1);
        await(downloaded(1));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppSource.getInstance(app).getItems().get(0).getState() == AppItem.STATE_DONE;
            }
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("token1_1", AppSource.getInstance(app).getItems().get(0).getKey());
    }

    @Test
    public void adScreenOpensLandingPagesSharesAndExits() throws Exception {
        listen();
        MyMediaActivity screen = screen(0, AD_ONE);
        // With the fourth argument 0 instead of 1, download starts a view of the page URL and
        // queues nothing.
        screen.download("token1", 1, "com.example.adone", 0, "http://127.0.0.1:8765/page/1.html", 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://127.0.0.1:8765/page/1.html"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(AppSource.getInstance(app).getItems().isEmpty());

        // share wraps a send intent whose text is the token in a chooser.
        screen.share("token1", "Ad One");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("token1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // exit finishes the screen and reports close to the listener.
        screen.exit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(events.contains("close"));
    }

    @Test
    public void backNavigatesInsideTheAdViewElseExits() {
        MyMediaActivity screen = screen(0, AD_ONE);
        // While the web view has history, back steps back inside it once and keeps the screen;
        // without history, back finishes the screen.
        shadowOf(screen.adView).setCanGoBack(true);
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(screen.adView).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        shadowOf(screen.adView).setCanGoBack(false);
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void installOfAClickedAdIsRecordedAndReported() throws Exception {
        listen();
        final List<AppInfo> installed = new ArrayList<AppInfo>();
        MyMediaReceiver.setCallback(new InstallListener() {
            public void onInstalled(AppInfo appInfo) {
                installed.add(appInfo);
            }
        });
        // fetchAds fills the store, so the install broadcasts can find each ad by its package.
        AdController.fetchAds(app, null);
        // Marking ad 1 clicked and leaving a file and a progress notification for it sets up
        // everything the install must clean up.
        screen(0, AD_ONE).updateClickState(1, 0, 0);
        InstallHelper.fileFor(app, 1).createNewFile();
        com.caltevo.cetacean.util.CommonUtils.showNotification(app, android.R.drawable.stat_sys_download, "Ad One",
                1, 0, null, "50%", 50, false);

        // Ad two was never clicked, so its install leaves its record unmarked and never reaches
        // the callback.
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adtwo")));
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adone")));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return installed.size() > 0;
            }
        });
        // A short extra wait lets any second callback arrive before the count is checked.
        Thread.sleep(100);
        assertEquals(1, installed.size());
        assertEquals(1, installed.get(0).adId);
        assertTrue(events.contains("installed 1"));
        assertTrue(AppStore.findById(app, "1", 0).installed);
        assertFalse(AppStore.findById(app, "2", 0).installed);
        // After the install, ad 1 can no longer be downloaded, its file is gone, and its
        // notification, keyed by the ad id, is cancelled.
        assertFalse(ClickHelper.canDownload(app, 1));
        assertFalse(InstallHelper.fileFor(app, 1).exists());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void installSearchesTheChannelsInOrder() throws Exception {
        JSONArray ads = new JSONArray("[" + AD_ONE + "]");
        // The same ad is stored under channels 1 and 3 but clicked only on 3, so the install marks
        // channel 3 and leaves channel 1 as it was.
        AppStore.save(app, ads, 1);
        AppStore.save(app, ads, 3);
        ClickHelper.reportState(app, 1, 0, ClickHelper.CODE_CLICK, 3);
        new MyMediaReceiver().installPackage(app, "com.example.adone");
        assertTrue(AppStore.findById(app, "1", 3).installed);
        assertFalse(AppStore.findById(app, "1", 1).installed);
    }

    @Test
    public void connectivityChangeResumesPendingDownloads() throws Exception {
        AdController.fetchAds(app, null);
        // This pending item, for ad 2, needs wifi; a connectivity broadcast while on wifi resumes
        // it and its file appears.
        AppSource.getInstance(app).add("token2_2", "wifi");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advancing 15 seconds of main-looper time runs whatever the receiver scheduled there.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        await(downloaded(2));
    }

    @Test
    public void offWifiOnlyTheOtherReadableItemsResume() throws Exception {
        AdController.fetchAds(app, null);
        AppSource source = AppSource.getInstance(app);
        source.add("token2_2", "wifi");
        // On mobile, the wifi-only item and the key broken, which is not in the token_id form,
        // both stay pending, while token1_1 downloads.
        source.add("broken", "any");
        source.add("token1_1", "any");
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        new MyMediaReceiver().downloadPending(app);
        await(downloaded(1));
        // The wait gives any download for ad 2 time to create its file before the test asserts
        // that the file does not exist.
        Thread.sleep(200);
        assertFalse(InstallHelper.fileFor(app, 2).exists());
        assertEquals(AppItem.STATE_PENDING, source.getItems().get(0).getState());
        assertEquals(AppItem.STATE_PENDING, source.getItems().get(1).getState());
    }
}
