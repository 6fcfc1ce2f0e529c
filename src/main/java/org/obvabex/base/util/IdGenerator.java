package org.obvabex.base.util;

import android.content.Context;

import org.bridevo.util.DeviceIdentity;

/**
 * Makes sure this install has its device id.
 */
public final class IdGenerator {
    private final Context context;

    public IdGenerator(Context context) {
        this.context = context;
    }

    public void update() {
        DeviceIdentity.prepare(context);
    }
}
