package org.bridevo.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The identity of this device and install: the SDK's device id (kept in "<package>_dna",
 * "device_id"), the client id, android id and locale that activation hands out, the channel,
 * the Play url and the install referrer.
 */
public final class DeviceIdentity {
    private static final String FILE = "device_identity";
    private static final String DEFAULT_CHANNEL = "default";

    private DeviceIdentity() {
    }

    private static String dnaFile(Context context) {
        return context.getPackageName() + "_dna";
    }

    /** Creates this install's device id if it has none yet. */
    public static void prepare(Context context) {
        synchronized (DeviceIdentity.class) {
            if (TextUtils.isEmpty(getStoredId(context))) {
                SharedPref.putString(context, dnaFile(context), "device_id", UUID.randomUUID().toString());
            }
        }
    }

    /** The stored device id, or null before one was made. */
    public static String getStoredId(Context context) {
        return SharedPref.getString(context, dnaFile(context), "device_id", null);
    }

    /** The device id, made on first use. */
    public static String getDeviceId(Context context) {
        prepare(context);
        return getStoredId(context);
    }

    /** The system's id of this device (Settings.Secure.ANDROID_ID). */
    public static String getId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /** The app this identity belongs to: its package name. */
    public static String getIdentifier(Context context) {
        return context.getPackageName();
    }

    /** The ids sent with requests: the device id, and the system id when there is one. */
    public static List<String> getIdentifiers(Context context) {
        List<String> ids = new ArrayList<>();
        ids.add(getDeviceId(context));
        String systemId = getId(context);
        if (!TextUtils.isEmpty(systemId)) {
            ids.add(systemId);
        }
        return ids;
    }

    public static String getClientId(Context context) {
        return SharedPref.getString(context, FILE, "client_id", null);
    }

    public static void setClientId(Context context, String clientId) {
        SharedPref.putString(context, FILE, "client_id", clientId);
    }

    /** The android id activation handed out, or null. */
    public static String getSavedAndroidId(Context context) {
        return SharedPref.getString(context, FILE, "android_id", null);
    }

    /** The android id activation handed out, else the system's. */
    public static String getAndroidId(Context context) {
        String saved = getSavedAndroidId(context);
        return !TextUtils.isEmpty(saved) ? saved : getId(context);
    }

    public static void setAndroidId(Context context, String androidId) {
        SharedPref.putString(context, FILE, "android_id", androidId);
    }

    /** The system's locale as "language_COUNTRY", e.g. "en_US". */
    public static String getDefaultLocale() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /** The locale activation handed out, else the system's. */
    public static String getLocale(Context context) {
        return SharedPref.getString(context, FILE, "locale", getDefaultLocale());
    }

    public static void setLocale(Context context, String locale) {
        SharedPref.putString(context, FILE, "locale", locale);
    }

    public static String getDefaultChannel() {
        return DEFAULT_CHANNEL;
    }

    public static String getChannel(Context context) {
        return SharedPref.getString(context, FILE, "channel", DEFAULT_CHANNEL);
    }

    public static void setChannel(Context context, String channel) {
        SharedPref.putString(context, FILE, "channel", channel);
    }

    /** Tags for analytics: the install's channel and locale. */
    public static List<String> getTags(Context context) {
        List<String> tags = new ArrayList<>();
        tags.add(getChannel(context));
        tags.add(getLocale(context));
        return tags;
    }

    public static String getGpUrl(Context context) {
        return SharedPref.getString(context, FILE, "gp_url", null);
    }

    public static void setGpUrl(Context context, String url) {
        SharedPref.putString(context, FILE, "gp_url", url);
    }

    public static String getReferrer(Context context) {
        return SharedPref.getString(context, FILE, "referrer", null);
    }

    public static void saveReferrer(Context context, String referrer) {
        SharedPref.putString(context, FILE, "referrer", referrer);
    }
}
