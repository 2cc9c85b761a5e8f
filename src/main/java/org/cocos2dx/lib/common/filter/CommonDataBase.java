package org.cocos2dx.lib.common.filter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the consent, the play records and the feedback flag in the app's shared preferences, so
 * they stay across restarts.
 */
public class CommonDataBase {
    private static CommonDataBase instance = null;
    private SharedPreferences preferences = null;

    private CommonDataBase() {
    }

    /**
     * The first context wins: later calls ignore their argument. The application context is kept,
     * not the activity.
     */
    public static CommonDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new CommonDataBase();
            instance.preferences = context.getApplicationContext().getSharedPreferences("common_data", Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Null until getInstance(Context) has run once.
     */
    public static CommonDataBase getInstance() {
        return instance;
    }

    /**
     * Returns null while nothing has been stored.
     */
    public PrivacyPolicy getLocalPrivacyPolicy() {
        if (!preferences.contains("privacy_showed")) {
            return null;
        }
        PrivacyPolicy policy = new PrivacyPolicy();
        // The default 1 is never returned, since contains() was checked above.
        policy.setShowed(preferences.getInt("privacy_showed", 1));
        return policy;
    }

    public void saveLocalPrivacyPolicy(PrivacyPolicy policy) {
        // commit() writes synchronously, so the value is on disk when this returns.
        preferences.edit().putInt("privacy_showed", policy.getShowed()).commit();
    }

    /**
     * The records as a JSON list, "[]" while none is stored.
     */
    public String getLocalPlayRecord() {
        return preferences.getString("play_record", "[]");
    }

    /**
     * Stored as given; the caller supplies the JSON text.
     */
    public void savePlayRecord(String records) {
        preferences.edit().putString("play_record", records).commit();
    }

    public boolean getLocalFeedBack() {
        return preferences.getBoolean("feedback_checked", false);
    }

    public void saveLocalFeedBack() {
        preferences.edit().putBoolean("feedback_checked", true).commit();
    }
}
