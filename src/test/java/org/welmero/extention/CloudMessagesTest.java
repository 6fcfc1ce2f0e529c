package org.welmero.extention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.pribetix.library.HostRun;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.core.file.FileWatcher;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welmero.activator.Activator;
import org.welmero.listener.NeptuneListener;
import org.welmero.model.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class CloudMessagesTest {

    @Test
    public void cloudMessagesReachTheListenersAndTheFileWatcher() throws Exception {
        HostRun.start();
        Application app = HostRun.app();
        Map<String, Object> heard = new ConcurrentHashMap<>();
        // added as install adds the PelriVel listener
        Method addListener = PlanetNeptune.class.getDeclaredMethod("addListener", NeptuneListener.class);
        addListener.setAccessible(true);
        addListener.invoke(null, new Activator.Callback() {
            @Override
            public void onRemoteConfigUpdate(RemoteConfig config) {
                heard.put("config", config);
            }

            @Override
            public void onFileUpdate(String name, String filePath) {
                heard.put("file", name + " " + filePath);
            }

            @Override
            public void onRemoteGlobalConfigUpdate(List<String> config) {
                heard.put("global", config);
            }
        });

        String path = new File(app.getFilesDir(), "cloud.cfg").getPath();
        CloudReceiver.sendRemoteFile(app, path);
        CloudReceiver.sendGlobalConfig(app, new ArrayList<>(List.of("g1", "g2")));
        Bundle values = new Bundle();
        values.putString("show_limit", "5");
        CloudReceiver.sendRemoteConfig(app, new RemoteConfig("ads", 4L, values));

        HostRun.await("the listener hears the three messages", () -> heard.size() == 3);
        assertEquals("cloud.cfg " + path, heard.get("file"));
        assertTrue(FileWatcher.getUpdateTime("cloud.cfg") > 0);
        assertEquals(List.of("g1", "g2"), heard.get("global"));
        RemoteConfig config = (RemoteConfig) heard.get("config");
        assertEquals("ads", config.module);
        assertEquals(4L, config.version);
        assertEquals("5", config.values.getString("show_limit"));

        // an activation message without its data is passed over by the screen receiver
        Intent bare = new Intent("org.welmero.action.cloud").putExtra("extra_action_name", "activation")
                .setPackage(app.getPackageName());
        HostRun.await("the screen receiver listens too", () -> shadowOf(app).getReceiversForIntent(bare).size() == 2);
        app.sendBroadcast(bare);
        ShadowLooper.idleMainLooper();
    }
}
