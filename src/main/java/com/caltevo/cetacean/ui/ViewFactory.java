package com.caltevo.cetacean.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.caltevo.cetacean.inter.MyMJavaInterCallback;
import com.caltevo.cetacean.util.AppInfo;

/**
 * Builds the ad view of the ad screen, and the tile that offers an ad elsewhere.
 */
public class ViewFactory {
    public static AdView create(Context context, MyMJavaInterCallback callback, AppInfo appInfo) {
        return new AdView(context, callback, appInfo);
    }

    public static TextView createTile(Context context, AppInfo appInfo) {
        TextView tile = new TextView(context);
        // The title is "" when the ad's description has none.
        tile.setText(appInfo.title);
        tile.setTextColor(Color.WHITE);
        tile.setBackgroundColor(Color.rgb(0, 102, 204));
        // Padding is in pixels, so it looks smaller on dense screens.
        tile.setPadding(24, 16, 24, 16);
        return tile;
    }
}
