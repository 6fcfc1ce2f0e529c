/*
 * Stand-in for the Play Install Referrer library (not served by any registry): the listener that
 * the connection reports to.
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
