/*
 * Asks the PackageManager whether this app's own package holds a permission.
 */
package org.obvabex.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * PackageManager.PERMISSION_GRANTED (0) when this app holds the permission, else
     * PERMISSION_DENIED (-1).
     */
    public static int checkPermission(Context context, String permission) {
        try {
            return context.getPackageManager().checkPermission(permission, context.getPackageName());
        } catch (Exception e) {
            return PackageManager.PERMISSION_DENIED;
        }
    }
}
