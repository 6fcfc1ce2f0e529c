package org.zenlatec.analytics;

import static com.pribetix.library.GameEventConstants.XGAME_ECONOMY;
import static com.pribetix.library.GameEventConstants.XGAME_EVENT;
import static com.pribetix.library.GameEventConstants.XGAME_LOGIN;
import static com.pribetix.library.GameEventConstants.XGAME_PAYMENT;
import static com.pribetix.library.GameEventConstants.XGAME_QUEST;
import static com.pribetix.library.GameEventConstants.XGAME_REGISTER;
import static com.pribetix.library.GameEventConstants.XGAME_STARTUP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pribetix.library.GameLogger;
import com.pribetix.library.HostRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zenlatec.analytics.biz.AlexManager;

import standin.AnalyticsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {

    @Test
    public void gameEventsGoUpUnderGameOpeWithTheirKeysAndStartupAtOnceAlone() throws Exception {
        HostRun.start();
        HostRun.await("the analytics service is set up", AlexManager::isRemoteReady);

        // Nine calls, so nine GameOpe events are expected once all are uploaded.
        GameLogger.logStartup("g1", "a1");
        GameLogger.logCustomEvent("g1", "a1", "boss", null, "s1");
        GameLogger.logLogin("g1", "a1");
        GameLogger.logLogin("g1", "a1", "12", "s1");
        GameLogger.logRegister("g1", "a1");
        // The currency "dollars" is sent as "unknown" below, while "EUR" in the next call is kept.
        GameLogger.logPayment("g1", "a1", "t1", "card", "dollars", 0.99, 60L, "gems", 1L);
        GameLogger.logPayment("g1", "a1", "t2", "card", "EUR", 5.0, 600L, "chest", 2L, "12", "s1");
        GameLogger.logEconomy("g1", "a1", "sword", 2L, 3.5);
        // The finish status is sent as "c" and the main type as "main".
        GameLogger.logQuest("g1", "a1", "q1", GameLogger.QUEST_STATUS_FINISH, GameLogger.QUEST_TYPE_MAIN);

        // Startup is urgent and realtime: it goes up at once, on its own, without being stored.
        HostRun.await("startup is uploaded", () -> startup() != null);
        AnalyticsEndpoints.Event startup = startup();
        assertEquals("4", startup.strategy);
        // Startup adds only a server id and resolution, both "unknown".
        assertEquals(values("server_id_s", "unknown", "resolution_s", "unknown"), startup.values);
        assertEquals(1, AlexTestSupport.uploadOf(startup).events.size());
        assertFalse(AlexTestSupport.uploadOf(startup).client.containsKey("s_k"));

        // The rest are stored (uploaded with their t_e upload session) with the plain builder's strategy.
        HostRun.awaitUploaded("the other game events are uploaded",
                () -> AnalyticsEndpoints.events("GameOpe").size() == 9);
        List<Object> sent = new ArrayList<>();
        for (AnalyticsEndpoints.Event event : AnalyticsEndpoints.events("GameOpe")) {
            // Compared by identity to skip the startup event already checked.
            if (event == startup) {
                continue;
            }
            assertNotEquals("4", event.strategy);
            assertTrue(AlexTestSupport.uploadOf(event).client.containsKey("s_k"));
            // Each event becomes an (id, values) pair so it can be compared regardless of upload
            // order.
            sent.add(Arrays.asList(event.id, event.values));
        }
        // Left-out arguments take defaults: "-1" for a login's account level, -1 for a register's
        // age, and "unknown" elsewhere.
        List<Object> expected = Arrays.asList(
                Arrays.asList(XGAME_EVENT, values("name_s", "boss", "custom_params_s", null, "server_id_s", "s1")),
                Arrays.asList(XGAME_LOGIN, values("account_level_s", "-1", "server_id_s", "unknown")),
                Arrays.asList(XGAME_LOGIN, values("account_level_s", "12", "server_id_s", "s1")),
                Arrays.asList(XGAME_REGISTER, values("account_type_s", "unknown", "server_id_s", "unknown",
                        "age_l", -1L, "gender_s", "unknown")),
                Arrays.asList(XGAME_PAYMENT, values("transaction_id_s", "t1", "payment_type_s", "card",
                        "currency_type_s", "unknown", "real_coin_num_d", 0.99, "virtual_coin_num_l", 60L,
                        "iap_name_s", "gems", "iap_num_l", 1L, "account_level_s", "unknown", "server_id_s", "unknown")),
                Arrays.asList(XGAME_PAYMENT, values("transaction_id_s", "t2", "payment_type_s", "card",
                        "currency_type_s", "EUR", "real_coin_num_d", 5.0, "virtual_coin_num_l", 600L,
                        "iap_name_s", "chest", "iap_num_l", 2L, "account_level_s", "12", "server_id_s", "s1")),
                Arrays.asList(XGAME_ECONOMY, values("item_name_s", "sword", "item_num_l", 2L,
                        "item_total_price_d", 3.5, "account_level_s", "unknown", "server_id_s", "unknown")),
                Arrays.asList(XGAME_QUEST, values("quest_id_s", "q1", "quest_status_s", "c", "quest_type_s", "main",
                        "account_level_s", "unknown", "server_id_s", "unknown")));
        // Compared as sets, because upload order is not fixed; the two logins differ in values, so
        // neither collapses into the other.
        assertEquals(new HashSet<>(expected), new HashSet<>(sent));
        // Uploaded events are then removed from the t_e store.
        HostRun.await("the uploaded events leave t_e", () -> AlexTestSupport.stored("GameOpe").isEmpty());
    }

    private static AnalyticsEndpoints.Event startup() {
        // Null until startup arrives, so the await can poll it.
        return AnalyticsEndpoints.events("GameOpe").stream().filter(event -> event.id == XGAME_STARTUP).findFirst().orElse(null);
    }

    /** The bundle GameLogger sends for app "g1" and account "a1" with the other keys and values. */
    private static Map<String, Object> values(Object... keysAndValues) {
        Map<String, Object> values = new HashMap<>();
        values.put("app_id_s", "g1");
        values.put("account_id_s", "a1");
        // Keys and values alternate; an odd count would throw ArrayIndexOutOfBoundsException, and
        // null values are kept as entries.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }
}
