package org.obvabex.privacy.consent;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.obvabex.base.util.CountryStore;

/**
 * Tells the device's country and whether it lies in Europe (the EEA, the UK and Switzerland).
 */
public final class RegionHelper {
    private static final Set<String> EUROPE = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"));

    private RegionHelper() {
    }

    /**
     * The SIM's country, else the one the activation server reported, else the locale's; upper
     * case, or "" when none is known.
     */
    public static String getRegion(Context context) {
        String region = context != null ? CountryStore.getSimCountry(context) : null;
        if (TextUtils.isEmpty(region) && context != null) {
            region = CountryStore.getCountry(context);
        }
        if (TextUtils.isEmpty(region)) {
            Locale locale = Locale.getDefault();
            if (context != null) {
                Configuration conf = context.getResources().getConfiguration();
                locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? conf.getLocales().get(0) : conf.locale;
            }
            region = locale.getCountry();
        }
        return region == null ? "" : region.toUpperCase(Locale.US);
    }

    public static boolean isEuropean(String region) {
        return region != null && EUROPE.contains(region.toUpperCase(Locale.US));
    }
}
