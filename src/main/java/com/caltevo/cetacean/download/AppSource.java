/*
 * Keeps the downloads of ads' apps in private shared preferences under "items", as a JSON array of
 * key, networkType and state. The constructor loads that array, add replaces any item with the
 * same key and saves, and save rewrites the whole array from memory. AppItem also calls save once
 * its download completes. getInstance caches one source per application context.
 */
package com.caltevo.cetacean.download;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of ads' apps, kept on the device so that pending ones resume after a restart.
 */
public class AppSource {
    private static AppSource current = null;
    private final Context context;
    private final List<AppItem> items = new ArrayList<AppItem>();

    private AppSource(Context context) {
        this.context = context;
        try {
            // With nothing stored the array is empty, so a first run starts without items; stored
            // JSON that is malformed, or an entry lacking key or state, makes construction throw
            // IllegalStateException.
            JSONArray array = new JSONArray(prefs().getString("items", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                items.add(new AppItem(this, o.getString("key"), o.optString("networkType"), o.getInt("state")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The source that this process has loaded; null before getInstance.
     */
    public static AppSource getCurrent() {
        return current;
    }

    public static synchronized AppSource getInstance(Context context) {
        // A new application context reloads from preferences, and the items the old source held in
        // memory are dropped.
        if (current == null || current.context != context.getApplicationContext()) {
            current = new AppSource(context.getApplicationContext());
        }
        return current;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("cetacean_downloads", Context.MODE_PRIVATE);
    }

    public synchronized List<AppItem> getItems() {
        // A copy of the list, so callers can iterate while other threads add or save; the AppItem
        // objects themselves are shared.
        return new ArrayList<AppItem>(items);
    }

    /**
     * Keeps a pending item under key, in place of an earlier one with that key.
     */
    public synchronized AppItem add(String key, String networkType) {
        // Because every add first clears an equal key, keys stay unique and one removal is enough;
        // the break also ends the loop before the removal can upset the iterator.
        for (AppItem item : items) {
            if (item.getKey().equals(key)) {
                items.remove(item);
                break;
            }
        }
        AppItem item = new AppItem(this, key, networkType, AppItem.STATE_PENDING);
        items.add(item);
        save();
        return item;
    }

    synchronized void save() {
        JSONArray array = new JSONArray();
        try {
            for (AppItem item : items) {
                array.put(new JSONObject().put("key", item.getKey())
                        .put("networkType", item.getNetworkType()).put("state", item.state));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // commit writes synchronously and runs under the source's lock, on whichever thread calls
        // save, including a download thread.
        prefs().edit().putString("items", array.toString()).commit();
    }
}
