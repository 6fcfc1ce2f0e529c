package org.welmero.extention;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.bridevo.util.DeviceIdentity;

/**
 * Takes the install channel from the app's manifest.
 */
final class ChannelUtil {

    private ChannelUtil() {
    }

    /**
     * While the channel is still the default one, the app's "channel" meta-data value, when it
     * has one, becomes the channel.
     */
    static void init(Context context) {
        if (!DeviceIdentity.getDefaultChannel().equals(DeviceIdentity.getChannel(context))) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String channel = info.metaData != null ? info.metaData.getString("channel") : null;
            if (!TextUtils.isEmpty(channel)) {
                DeviceIdentity.setChannel(context, channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
