/*
 * Answers connectivity questions from the active network's NetworkInfo. getActiveNetwork returns
 * null when there is no context, no ConnectivityManager, no active network, or no permission to
 * ask.
 */
package org.obvabex.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // An active network can still be connecting; only a connected one counts as available.
        return info != null && info.isConnected();
    }

    /** ConnectivityManager's type of the active network, or -1 without one. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null ? info.getType() : -1;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager != null ? manager.getActiveNetworkInfo() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
