/*
 * Supplies the analytics settings that APUSLib.init passes by class to AlexManager.initialize:
 * fixed report endpoints, plus channel, client id and tags read from DeviceIdentity through
 * AppContextHolder.context, so these getters depend on init having stored the application context
 * first.
 */
package com.pribetix.library;

import java.util.List;

import org.zenlatec.analytics.AnalyticsConfig;
import org.bridevo.util.DeviceIdentity;

public class ACB extends AnalyticsConfig {

    @Override
    public String getServerUrl()    {return "https://analytics-statistics.telemetry.example/v4/r/w";}

    @Override
    public String getAdvertisementServerUrl() {return "https://analytics-track.telemetry.example/v4/s/w";}

    @Override
    public boolean isBrandWithA(){
        return false;
    }

    @Override
    public String getChannel() {
        return DeviceIdentity.getChannel(org.app.AppContextHolder.context);
    }

    @Override
    public String getVersionName() {
        // Returns the value APUSLib.init builds from the package version; it stays empty if init
        // has not run or the package lookup failed.
        return APUSLib.versionName;
    }

    @Override
    public String getClientID() {
        return DeviceIdentity.getClientId(org.app.AppContextHolder.context);
    }

    @Override
    public String getOldClientID() {
        return null;
    }

    @Override
    public List<String> getTags() {
        return DeviceIdentity.getTags(org.app.AppContextHolder.context);
    }
}
