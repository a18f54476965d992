package com.caltevo.cetacean;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltevo.cetacean.debug.AdLog;
import com.caltevo.cetacean.ui.ViewFactory;
import com.caltevo.cetacean.util.AdSession;
import com.caltevo.cetacean.util.AppInfo;
import com.caltevo.cetacean.util.AppStore;
import com.caltevo.cetacean.util.ConfigHelper;
import com.caltevo.cetacean.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Puts an ad in the host activity's window at one of the nine placements of MyMediaManager.
 */
public class AdController {
    /**
     * The only controller that getInstance hands out; current points at it only while its ad view
     * is attached.
     */
    private static final AdController instance = new AdController();
    /**
     * Placement div takes HORIZONTAL[div / 3] and VERTICAL[div % 3]. For example, div 5 gives
     * CENTER_HORIZONTAL and BOTTOM; div must be 0..8.
     */
    private static final int[] HORIZONTAL = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
    private static final int[] VERTICAL = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};
    private static AdController current = null;
    private float xOffset = 0;
    private float yOffset = 0;
    private int gravity = Gravity.CENTER;
    private AdSession session;
    private View adView;

    public static AdController getInstance() {
        return instance;
    }

    /**
     * The controller while its ad is up; null otherwise.
     */
    public static AdController getCurrent() {
        return current;
    }

    public AdSession getSession() {
        return session;
    }

    /**
     * The ad is moved by the offsets (pixels) from its placement; gravity places its text.
     */
    public void setAttributes(float xOffset, float yOffset, int gravity) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.gravity = gravity;
    }

    /**
     * The ads of the ad service, kept in channel 0; the ones kept before when it cannot be reached.
     * Runs on the caller's thread.
     */
    public static List<AppInfo> fetchAds(Context context, AdSession session) {
        // Blocking network call; callers run it off the main thread. On failure, channel 0 keeps
        // what it held, so the list may be old or empty.
        try {
            String list = NetworkUtils.get(ConfigHelper.url(context, "ads.json", session));
            AppStore.save(context, new JSONObject(list).getJSONArray("ads"), 0);
        } catch (IOException | JSONException e) {
            Log.w(AdLog.TAG, "The ad service did not answer", e);
        }
        return AppStore.getAll(context, 0);
    }

    /**
     * Fetches the ads off the main thread (or, without refresh, takes the ones kept while there
     * are any), then puts the first one at placement div of the activity that context is.
     */
    public void show(final Context context, final int div, final boolean refresh) {
        final AdSession adSession = ConfigHelper.getSession();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With refresh the kept ads are skipped; an empty store also leads to a fetch.
                List<AppInfo> ads = refresh ? null : AppStore.getAll(context, 0);
                if (ads == null || ads.isEmpty()) {
                    ads = fetchAds(context, adSession);
                }
                if (ads.isEmpty()) {
                    Log.d(AdLog.TAG, "No ad to show");
                    return;
                }
                final AppInfo ad = ads.get(0);
                // Views must be added on the main thread. context must be an Activity, or the cast
                // in place throws.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        place((Activity) context, div, ad, adSession);
                    }
                });
            }
        }).start();
    }

    private void place(final Activity activity, int div, final AppInfo ad, AdSession adSession) {
        // Only one ad is up at a time; the previous view leaves its window first.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        TextView view = ViewFactory.createTile(activity, ad);
        view.setGravity(gravity);
        view.setTranslationX(xOffset);
        view.setTranslationY(yOffset);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMediaActivity.start(activity, 0, ad.json);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Compared with the newest view, so an earlier ad detaching after a later one was
                // placed does not clear current.
                if (v == adView) {
                    current = null;
                }
            }
        });
        // These are set before the view is added, so getCurrent and getSession already see this
        // ad.
        adView = view;
        session = adSession;
        current = this;
        // This gravity places the view in the content frame; the field gravity only aligns its
        // text.
        activity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, HORIZONTAL[div / 3] | VERTICAL[div % 3]));
    }
}
