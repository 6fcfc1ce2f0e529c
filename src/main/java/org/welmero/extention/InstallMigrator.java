/*
 * Keeps the install version history in "neptuneplus_pref" and copies the install URL and channel
 * over from the "obvabex" preferences. trackVersion records the first-install and last-update
 * version codes and the first-use times, seeding them from older data where that exists. On a
 * version change it resets the stored run and success times of scheduled tasks 1001 and 1002 and
 * reports an upgrade event. It sets the static upgraded flag on a fresh record or a version
 * change; AutoStartTask and RemoteConfigTask read that flag to skip throttling on their first run.
 * migratePrefs does its work once, guarded by a done flag.
 */
package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.welmero.stats.EventBuilder;
import org.welmero.statistics.StatisticReporter;

/**
 * Moves install and channel data from the older "obvabex" preferences into "neptuneplus_pref"
 * and keeps the version history there.
 */
public final class InstallMigrator {
    /**
     * Set only by trackVersion and never reset here, so once true it stays true for the rest of
     * the process.
     */
    static boolean upgraded = false;

    public static void migratePrefs(Context context) {
        SharedPreferences neptunePlusPrefs = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE);
        // The flag is written at the end, so every later call returns immediately.
        if (neptunePlusPrefs.getBoolean("key_m_d_r_chl_f_gu", false)) {
            return;
        }
        SharedPreferences oldDataPreferences = context.getSharedPreferences("obvabex", Context.MODE_PRIVATE);
        // The old gp_url is copied only when no current value is stored.
        if (TextUtils.isEmpty(org.bridevo.util.DeviceIdentity.getGpUrl(context))) {
            String oldGpUrl = oldDataPreferences.getString("gp_url", "");
            if (!TextUtils.isEmpty(oldGpUrl)) {
                org.bridevo.util.DeviceIdentity.setGpUrl(context, oldGpUrl);
            }
        }
        String defaultChannel = org.bridevo.util.DeviceIdentity.getDefaultChannel();
        String oldChannel = oldDataPreferences.getString("m_s_p", "");
        String channel = org.bridevo.util.DeviceIdentity.getChannel(context);
        // The channel is copied only when both values are non-empty, the current channel still
        // equals the default and the old channel differs from it. For example, with default "a",
        // current "a" and old "b" the channel becomes "b"; with current "c" nothing changes.
        if (!(TextUtils.isEmpty(oldChannel) || TextUtils.isEmpty(channel) || !channel.equals(defaultChannel) || oldChannel.equals(defaultChannel))) {
            org.bridevo.util.DeviceIdentity.setChannel(context, oldChannel);
        }
        SharedPreferences.Editor editor = neptunePlusPrefs.edit();
        editor.putBoolean("key_m_d_r_chl_f_gu", true);
        editor.apply();
    }

    public static void trackVersion(Context context, int versionCode) {
        long lastLastInsVc;
        boolean isMigrated = false;
        SharedPreferences pref = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Seeding happens only while no last-update version is stored yet.
        if (pref.getLong("sp_last_update_ins_vc", 0) == 0) {
            lastLastInsVc = context.getSharedPreferences("obvabex", Context.MODE_PRIVATE).getLong("sp_last_last_update_ins_vc", 0);
            // Example: old 5 and current 7 seeds the history with 5, so the check below treats
            // this start as an upgrade from 5 to 7. Old 7 or old 0 seeds nothing.
            if (!(lastLastInsVc == 0 || lastLastInsVc == versionCode)) {
                isMigrated = true;
                SharedPreferences.Editor migEditor = pref.edit();
                migEditor.putLong("sp_last_update_ins_vc", lastLastInsVc);
                migEditor.putLong("sp_last_last_update_ins_vc", lastLastInsVc);
                migEditor.putLong("key_first_use_a_l_time", System.currentTimeMillis());
                migEditor.putLong("sp_first_ins_vc", lastLastInsVc);
                migEditor.apply();
            }
            // Without old data, an existing stored id and a version code above 1 mean the previous
            // version is assumed to be versionCode minus 1. For example, 12 seeds 11, and the
            // check below then reports an upgrade from 11 to 12.
            if (versionCode > 1 && !isMigrated && !TextUtils.isEmpty(org.bridevo.util.DeviceIdentity.getStoredId(context))) {
                long firstUseTime = System.currentTimeMillis();
                try {
                    firstUseTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                } catch (Exception e) {
                }
                lastLastInsVc = ((long) versionCode) - 1;
                SharedPreferences.Editor migModuleEditor = pref.edit();
                migModuleEditor.putLong("sp_last_update_ins_vc", lastLastInsVc);
                migModuleEditor.putLong("sp_last_last_update_ins_vc", lastLastInsVc);
                migModuleEditor.putLong("key_first_use_a_l_time", firstUseTime);
                migModuleEditor.putLong("sp_first_ins_vc", lastLastInsVc);
                migModuleEditor.apply();
            }
        }
        // apply updates the in-memory preferences at once, so this read sees any value seeded
        // above.
        lastLastInsVc = pref.getLong("sp_last_update_ins_vc", 0);
        // Zero means a fresh record: every history key is set to the current version and the
        // method returns without reporting an event.
        if (lastLastInsVc == 0) {
            upgraded = true;
            editor.putLong("sp_first_ins_vc", versionCode);
            editor.putLong("sp_last_update_ins_vc", versionCode);
            editor.putLong("sp_last_last_update_ins_vc", versionCode);
            editor.putLong("key_first_use_a_l_time", System.currentTimeMillis());
            editor.putLong("key_u_first_use_a_l_time", System.currentTimeMillis());
            editor.apply();
            return;
        }
        // An unchanged version writes nothing. Otherwise the previous version moves into the
        // last-last slot.
        if (lastLastInsVc != versionCode) {
            upgraded = true;
            editor.putLong("sp_last_update_ins_vc", versionCode);
            editor.putLong("sp_last_last_update_ins_vc", lastLastInsVc);
            editor.putLong("key_u_first_use_a_l_time", System.currentTimeMillis());
            editor.putLong("key_u_first_use_a_l_time", System.currentTimeMillis());
            // The keys are built from the ids of RemoteConfigTask (1001) and AutoStartTask (1002),
            // so both tasks' stored times are overwritten after an upgrade.
            editor.putLong(ScheduledTask.buildKey("pref_pre_last_run_time", 1001), -1L);
            editor.putLong(ScheduledTask.buildKey("pref_pre_last_run_time", 1002), -1L);
            editor.putLong(ScheduledTask.buildKey("pref_pre_last_success_time", 1001), -1L);
            editor.putLong(ScheduledTask.buildKey("pref_pre_last_success_time", 1002), -1L);
            editor.apply();
            StatisticReporter.reportEvent(67285109, EventBuilder.buildUpgradeEvent("upgrade", org.bridevo.util.DeviceIdentity.getDefaultChannel(), context.getPackageManager().getInstallerPackageName(context.getPackageName()), lastLastInsVc, versionCode, context.getPackageName()), false);
        }
    }
}
