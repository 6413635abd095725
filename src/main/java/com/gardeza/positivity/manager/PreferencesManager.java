/*
 * Static accessors over one private SharedPreferences file for app settings. It holds boolean
 * toggles keyed by string resource IDs, the reminder time and next alarm timestamp, the date
 * format, rate-me counters, the security pattern and email, the theme and an interstitial ad
 * counter. Every write uses commit, so the value is on disk before the method returns.
 */
package com.gardeza.positivity.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardeza.positivity.R;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class PreferencesManager {

    private static final String PREFS_NAME = "positivity_settings";
    private static final String PREF_NOTIFICATIONS = "pref_notifications";
    private static final String PREF_NEXT_NOTIFICATION = "pref_next_notification";
    private static final String PREF_DATE_FORMAT = "pref_date_format";
    private static final String RATE_ME_COUNT_PREF = "launch_count";
    private static final String RATE_ME_DATE_PREF = "date_first_launch";
    private static final String RATE_ME_NEVER_PREF = "dontshowagain";
    private static final String SECURITY_PREF = "security_pref";
    private static final String PREF_NOTIFICATIONS_TIME = "pref_notifications_time";
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final String SECURITY_ENABLED_PREF = "security_enabled_pref";
    private static final String SECURITY_PREF_EMAIL = "security_pref_email";
    private static final String DARK_THEME_PREF = "dark_theme";
    private static final String INTERSTITIAL_AD_COUNT_PREF = "interstitial_ad_count";
    private static String securityPattern;
    /**
     * Defaults for the boolean toggles, keyed by the same resource IDs that getSettingById maps.
     * getPreferenceValue unboxes the entry, so an ID needs a default here to be read as a boolean.
     */
    private static Map<Integer, Boolean> DEFAULT_SETTINGS;

    static {
        DEFAULT_SETTINGS = new HashMap<>();
        DEFAULT_SETTINGS.put(R.string.settings_notifications, true);
        DEFAULT_SETTINGS.put(R.string.settings_security, false);
        DEFAULT_SETTINGS.put(R.string.settings_dark_theme, false);
    }

    /**
     * Translates a settings string resource ID to its preference key. An ID with no match is
     * logged and yields null.
     */
    private static String getSettingById(int id) {
        if (id == R.string.settings_notifications) {
            return PREF_NOTIFICATIONS;
        } else if (id == R.string.settings_notifications_time) {
            return PREF_NOTIFICATIONS_TIME;
        } else if (id == R.string.settings_security) {
            return SECURITY_ENABLED_PREF;
        } else if (id == R.string.settings_dark_theme) {
            return DARK_THEME_PREF;
        }
        Timber.w("Preference not found " + id);
        return null;
    }

    public static String getNotificationTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Defaults to 22:00 until setNotificationTime has run; AutomationManager splits this value
        // on the colon.
        return settings.getString(PREF_NOTIFICATIONS_TIME, "22:00");
    }

    public static void setNotificationTime(int hour, int min, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Stored without zero padding, so hour 7 and minute 5 become 7:5.
        editor.putString(PREF_NOTIFICATIONS_TIME, hour + ":" + min);
        editor.commit();
    }

    public static boolean getPreferenceValue(int id, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getBoolean(getSettingById(id), DEFAULT_SETTINGS.get(id));
    }

    public static void setPreferenceValue(int id, boolean value, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getSettingById(id), value);
        editor.commit();
    }

    static void setNextAlarmTimestamp(long timestamp, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(PREF_NEXT_NOTIFICATION, timestamp);
        editor.commit();
    }

    public static long getNextAlarmTimestamp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // -1 marks that no alarm has been scheduled yet.
        return settings.getLong(PREF_NEXT_NOTIFICATION, -1);
    }

    static DateFormatType getDateFormatType(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // The format is stored as the enum ordinal, defaulting to 0, the first constant.
        // Reordering the DateFormatType constants changes which format a saved value selects.
        int format = settings.getInt(PREF_DATE_FORMAT, 0);
        Timber.d("getDateFormat " + format);
        return DateFormatType.values()[format];
    }

    static void setDateFormat(DateFormatType format, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREF_DATE_FORMAT, format.ordinal());
        Timber.d("setDateFormat " + format.ordinal());
        editor.commit();
    }

    /**
     * Each call counts as one launch and is saved even when the prompt is not shown. The first
     * call also stores the first-launch time.
     */
    public static boolean shouldShowRateMe(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        if (settings.getBoolean(RATE_ME_NEVER_PREF, false)) {
            return false;
        }
        SharedPreferences.Editor editor = settings.edit();
        long launch_count = settings.getLong(RATE_ME_COUNT_PREF, 0);
        launch_count++;
        editor.putLong(RATE_ME_COUNT_PREF, launch_count);
        Timber.d("launchCount=" + launch_count);
        Long date_firstLaunch = settings.getLong(RATE_ME_DATE_PREF, 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(RATE_ME_DATE_PREF, date_firstLaunch);
        }
        editor.commit();
        // Both thresholds must be met. The seventh call returns true only if at least 3 × 24 × 60
        // × 60 × 1000 = 259,200,000 ms have passed since the first recorded launch; the L suffix
        // keeps the product in long arithmetic.
        return launch_count >= LAUNCHES_UNTIL_PROMPT &&
                System.currentTimeMillis() >= date_firstLaunch +
                        (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L);
    }

    public static void neverShowRateMe(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(RATE_ME_NEVER_PREF, true);
        editor.commit();
    }

    public static void setSecurityPattern(String pattern, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SECURITY_PREF, pattern);
        editor.commit();
    }

    public static boolean validateSecurityPattern(String pattern, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String realSecurityPattern = settings.getString(SECURITY_PREF, null);
        // TextUtils.equals treats two nulls as equal, so a null pattern matches when none has been
        // stored.
        return TextUtils.equals(pattern, realSecurityPattern);
    }

    public static void setSecurityEmail(CharSequence email, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SECURITY_PREF_EMAIL, email.toString());
        editor.commit();
    }

    public static String getSecurityEmail(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(SECURITY_PREF_EMAIL, null);
    }

    public static String getSecurityPattern(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(SECURITY_PREF, null);
    }

    public static boolean isDarkTheme(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Reads the same key as the settings_dark_theme toggle, but with an explicit false default
        // instead of DEFAULT_SETTINGS.
        return settings.getBoolean(DARK_THEME_PREF, false);
    }

    public static boolean shouldShowAd(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Shows an ad when the stored counter is a multiple of 5. incrementShowAd keeps the
        // counter in 0..4, so this holds only when it is 0.
        int count = settings.getInt(INTERSTITIAL_AD_COUNT_PREF, 0) % 5;
        Timber.d("count " + count);
        return (count == 0);
    }

    public static void incrementShowAd(Context context, boolean isFirstTime) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        int count = settings.getInt(INTERSTITIAL_AD_COUNT_PREF, 0);
        // Calls that are not first-time advance 1→2→3→4→0 and then hold at 0, so shouldShowAd
        // keeps returning true. Only a call with isFirstTime true moves the counter to 1 and
        // starts the cycle again.
        if (isFirstTime) {
            count = ++count % 5;
        } else if (count == 0){
            count = 0;
        } else {
            count = ++count % 5;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(INTERSTITIAL_AD_COUNT_PREF, count);
        editor.commit();
    }
}
