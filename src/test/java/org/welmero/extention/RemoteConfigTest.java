package org.welmero.extention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pribetix.library.HostRun;

import data.module.ModulePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welmero.RemoteConfigUtils;
import org.welmero.model.RemoteConfig;
import org.welmero.plugin.NeptunePlugin;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /** The app's module "game" (the stand-in serves its level_cap), version 2, defaults 7 and 3. */
    public static final class GamePlugin implements NeptunePlugin {
        @Override
        public int getDefaultInterval() {
            return 3600;
        }

        @Override
        public int getVersion() {
            return 2;
        }

        @Override
        public String[] getModuleNames() {
            return new String[]{"game"};
        }

        @Override
        public String[] getKeys() {
            return new String[]{"level_cap", "lives"};
        }

        @Override
        public String getDefaultValue(String key) {
            return "lives".equals(key) ? "3" : "7";
        }
    }

    @Test
    public void pluginModuleIsRequestedStoredAndServed() throws Exception {
        HostRun.start();
        Application app = HostRun.app();
        PlanetNeptune.getInstance().config.addRemoteConfigModuleAccessor(GamePlugin.class);
        // the main looper is not run meanwhile, so the scheduler (started by the consent
        // broadcast) cannot ask before the plugin is registered
        long deadline = System.currentTimeMillis() + 10000;
        while (!NeptuneScheduler.getInstance().getWhitelist().contains("game") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // the registration stores the defaults and the version before it whitelists the module
        assertTrue(NeptuneScheduler.getInstance().getWhitelist().contains("game"));
        assertEquals(2, ModulePrefs.getVersion(app, "game", 0));
        SharedPreferences game = app.getSharedPreferences(ModulePrefs.getPrefName(app, "game"), Context.MODE_PRIVATE);
        assertEquals("7", game.getString("level_cap", null));
        assertEquals("3", game.getString("lives", null));

        // the stand-in answers the version asked plus one; the listeners are told after it is stored
        HostRun.await("the game module is served", () -> sentToListeners(app) != null);
        assertEquals(3, ModulePrefs.getVersion(app, "game", 0));
        assertEquals(40, RemoteConfigUtils.getRemoteConfigLong("game:level_cap"));
        assertEquals(3, RemoteConfigUtils.getRemoteConfigLong("game:lives"));
        assertEquals(10, RemoteConfigUtils.getRemoteConfigLong("game:speed"));
        RemoteConfig sent = sentToListeners(app);
        assertEquals(3, sent.version);
        assertEquals("40", sent.values.getString("level_cap"));
    }

    /** The "game" remote config broadcast to the listeners, or null. */
    private static RemoteConfig sentToListeners(Application app) {
        RemoteConfig sent = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("remote_config".equals(intent.getStringExtra("extra_action_name"))) {
                RemoteConfig config = intent.getParcelableExtra("extra_action_data");
                sent = "game".equals(config.module) ? config : sent;
            }
        }
        return sent;
    }
}
