/*
 * Hosts one ad in a title-less activity, built from an AppInfo parsed from the JSON string in the
 * intent extras. start and createIntent build the launching intent, carrying a launch type and
 * that JSON, and aim it at the activity class MyMediaManager resolves. onCreate takes the
 * AdSession from AdController for type 0, or from AdQueue for type 1, releasing the queue
 * afterwards, then lays out an AdView from ViewFactory. The activity is also the
 * MyMJavaInterCallback for that view: download and exit are posted to the handler, while click
 * reporting and sharing run at once.
 */
package com.caltevo.cetacean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.caltevo.cetacean.util.AdSession;
import com.caltevo.cetacean.util.AppInfo;
import com.caltevo.cetacean.util.ClickHelper;
import com.caltevo.cetacean.util.CommonUtils;
import com.caltevo.cetacean.util.Constants;
import com.caltevo.cetacean.ui.AdView;
import com.caltevo.cetacean.ui.ViewFactory;
import com.caltevo.cetacean.inter.MyMJavaInterCallback;

public class MyMediaActivity extends Activity implements MyMJavaInterCallback {
    public final static String extraKey = Constants.EXTRA_KEY;
    AdSession session;
    Handler handler;
    AppInfo adInfo;
    AdView adView = null;
    int launchType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which happens later in setupLayout; Android rejects
        // window features requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = this.getIntent();
        String json = intent.getStringExtra(Constants.EXTRA_APP_INFO);
        // A launch type other than 0 or 1 leaves session null, as does a missing AdController or
        // AdQueue.
        launchType = intent.getIntExtra(Constants.EXTRA_TYPE, 0);
        adInfo = new AppInfo();
        adInfo.parse(json);
        handler = new Handler();
        if (launchType == 0) {
            if (AdController.getCurrent() != null) {
                session = AdController.getCurrent().getSession();
            }
        } else if (launchType == 1) {
            if (AdQueue.getCurrent() != null) {
                session = AdQueue.getCurrent().getSession();
                // The queue is released only after its session has been read into this activity.
                AdQueue.getCurrent().release();
            }
        }
        setupLayout();
    }

    private void setupLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        // The activity is passed both as the Context and as the second argument; it implements
        // MyMJavaInterCallback.
        adView = ViewFactory.create(this, this, adInfo);
        layout.addView(adView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The runnable is posted to the main-thread handler, so it runs 200 ms later, after
        // setContentView below and after onCreate returns.
        handler.postDelayed(new DelayedSetup(this), 200);
        this.setContentView(layout);
    }

    public static void start(Context context, int launchType, String appInfo) {
        Intent intent = createIntent(context, launchType, appInfo);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, int launchType, String appInfo) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets start be called from a non-Activity context, such as a
        // receiver or the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.EXTRA_TYPE, launchType);
        intent.putExtra(Constants.EXTRA_APP_INFO, appInfo);
        intent.setClass(context, MyMediaManager.getMainChildActivity(context));
        return intent;
    }

    @Override
    public void exit() {
        // Posting defers ExitRunnable to the main looper, after the current call returns,
        // whichever thread calls exit.
        handler.post(new ExitRunnable(this));
    }

    @Override
    public void onBackPressed() {
        // the ad view consumes the back press while it can navigate back
        if (this.adView == null || !this.adView.handleBack()) {
            this.exit();
        }
    }

    @Override
    public void download(String adToken, int adId, String adPackage,
                         int adLandingType, String adLandingPage,
                         int adBelongChannel, int adDownloadState) {
        // The AppInfo is read from the view at the moment of the request and handed to
        // DownloadRunnable with the callback's arguments.
        AppInfo appInfo = this.adView.getAppInfo();
        handler.post(new DownloadRunnable(this, adDownloadState, adBelongChannel, adToken, adId, adPackage,
                adLandingType, adLandingPage, appInfo));
    }

    @Override
    public void updateClickState(int adId, int adBelongChannel, int pos) {
        // Reports CODE_CLICK for this ad and channel, with pos in the slot where MyMediaReceiver
        // passes a value built by CommonUtils.buildState.
        ClickHelper.reportState(
                this, adId, pos, ClickHelper.CODE_CLICK, adBelongChannel);
    }

    @Override
    public void share(String adToken, String title) {
        CommonUtils.share(this, adToken, title);
    }

    @Override
    public void finish() {
       // The ad view is destroyed before the activity finishes, whatever path reached finish.
       if (this.adView != null) {
         this.adView.destroy();
       }
       super.finish();
    }
}
