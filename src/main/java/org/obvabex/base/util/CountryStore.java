package org.obvabex.base.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.bridevo.util.SharedPref;

/**
 * Keeps the country the activation server reports for this device.
 */
public final class CountryStore {
    private static final String FILE = "neptune";
    private static final String KEY = "country";

    private CountryStore() {
    }

    /**
     * The server's country is kept only while the SIM does not tell the device's own country.
     */
    public static boolean isWritable(Context context) {
        return TextUtils.isEmpty(getSimCountry(context));
    }

    public static void setCountry(Context context, String countryCode) {
        SharedPref.putString(context, FILE, KEY, countryCode);
    }

    public static String getCountry(Context context) {
        return SharedPref.getString(context, FILE, KEY, null);
    }

    public static String getSimCountry(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony != null ? telephony.getSimCountryIso() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
