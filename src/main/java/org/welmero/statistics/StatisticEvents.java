package org.welmero.statistics;

import android.os.Bundle;

/**
 * Builds the bundles of Neptune's request statistics.
 */
public final class StatisticEvents {

    private StatisticEvents() {
    }

    /**
     * The result of a config request: which request (appId), how long it took, its result code,
     * the modules answered (count and "name=version|..." or "NULL"; -1 without an answer), the
     * number of values and one of them (module and key, "NULL" when none).
     */
    public static Bundle createResultBundle(String appId, long duration, int result, int moduleCount,
                                            String moduleNames, int itemCount, String item0Module, String item0Name) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "result");
        bundle.putString("from_source_s", appId);
        bundle.putLong("duration_l", duration);
        bundle.putLong("result_code_l", result);
        bundle.putLong("module_count_l", moduleCount);
        bundle.putString("module_names_s", moduleNames);
        bundle.putLong("item_count_l", itemCount);
        bundle.putString("item0_module_s", item0Module);
        bundle.putString("item0_name_s", item0Name);
        return bundle;
    }
}
