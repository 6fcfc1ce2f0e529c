package com.pribetix.example;

import android.content.Context;

import java.time.Duration;

import org.bridevo.util.DeviceIdentity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.base.util.CountryStore;
import org.obvabex.common.info.LicenseInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.pribetix.library.APUSLib;

import standin.AnalyticsEndpoints;
import standin.StandIn;

/**
 * Runs the example app under Robolectric, the SDK's Android host here, with the stand-in servers
 * up, and prints what the SDK did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleRun {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIn.start();
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Let the SDK's background work and broadcasts run for 20 s, as an app's main thread would,
        // with Robolectric's clock moving along.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            ShadowSystemClock.advanceBy(Duration.ofMillis(100L));
            Thread.sleep(100L);
        }

        System.out.println("== What the stand-in servers received");
        for (StandIn.Received r : StandIn.start().received()) {
            System.out.println("  " + r.host + r.path + " -> " + r.status + " (" + r.body.length + " bytes)");
        }
        for (AnalyticsEndpoints.Event event : AnalyticsEndpoints.events()) {
            System.out.println("  analytics event " + event.module + " #" + event.id + " " + event.values);
        }
        System.out.println("== What the SDK stored");
        System.out.println("  client id:  " + DeviceIdentity.getClientId(app));
        System.out.println("  android id: " + DeviceIdentity.getSavedAndroidId(app));
        System.out.println("  country:    " + CountryStore.getCountry(app));
        System.out.println("  in Europe:  " + APUSLib.isEurope());
        System.out.println("  consent:    " + (LicenseInfo.isAgreed(app) ? "agreed" : "not agreed"));
    }
}
