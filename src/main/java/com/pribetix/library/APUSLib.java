/*
 * Sets up the analytics and Neptune components once per process and records the user's ad consent.
 * init stores the application context in AppContextHolder, which the other methods here and the
 * ACB and NCB settings classes read, so init has to run before onConsentAgree,
 * setPersonalizedAdAgree or isEurope. Each consent write goes through ConsentProvider when it is
 * available and to its LocalPrefs otherwise. During init, a user outside Europe who has not yet
 * decided is treated as agreeing.
 */
package com.pribetix.library;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.app.AppContextHolder;
import org.zenlatec.analytics.EventHub;
import org.zenlatec.analytics.biz.AlexManager;
import org.bridevo.coreservice.CoreServiceManager;
import org.obvabex.privacy.consent.ConsentProvider;
import org.obvabex.privacy.consent.ConsentState;
import org.obvabex.privacy.consent.RegionHelper;
import org.welmero.extention.PlanetNeptune;

public class APUSLib {
    /**
     * Set by init to the package versionName plus a fixed suffix, e.g. 2.3 becomes 2.3.1001; ACB
     * and NCB both report it.
     */
    static String  versionName = "";
    /**
     * Package versionCode set by init; onConsentAgree compares it with the stored install version.
     * It stays 0 if the lookup fails.
     */
    static int versionCode;
    /**
     * compareAndSet lets only the first init call, on any thread, run the setup block.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Context context) {
        if (initialized.compareAndSet(false, true)) {
            // The application context is stored rather than the caller's, so the shared reference
            // does not hold an Activity.
            Application app = (Application) context.getApplicationContext();
            AlexManager.install(app);
            PlanetNeptune.initBase(app);
            // Must be set before anything reads AppContextHolder.context; the two calls above
            // receive app directly instead.
            AppContextHolder.context = app;
            CoreServiceManager.init(app);

            PackageManager pm = app.getPackageManager();
            String pkgName = app.getPackageName();
            if (pm != null) {
                // A failed lookup is ignored, which leaves versionName empty and versionCode 0.
                try {
                    PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                    versionName = pi.versionName + ".1001";
                    versionCode = pi.versionCode;
                } catch (Exception ignore) {
                }
            }
            // NCB receives the package name, which its constructor passes on as the process name.
            PlanetNeptune.install(app, new NCB(pkgName));
            AlexManager.initialize(app, ACB.class);
            // Adds a fixed sdkv_s entry to every status bundle this listener is handed.
            AlexManager.registerCallback(new EventHub.EventListener() {
                @Override
                public final void onCollectStatus(Bundle bundle) {
                    bundle.putString("sdkv_s", "201809142239");
                }
            });

            // Auto-consent applies only to undecided users outside Europe; European users need an
            // explicit onConsentAgree call.
            if (!isEurope() && !ConsentState.isDecided(app)) {
                onConsentAgree();
            }
        }
        // Runs on every init call, not only the first one.
        PlanetNeptune.sendMainActivityStart();
    }

    public static boolean isEurope() {
        // Reads the region from the stored context, so it needs init first.
        return RegionHelper.isEuropean(RegionHelper.getRegion(org.app.AppContextHolder.context));
    }

    /**
     * 用户同意广告服务配置</br>
     * This function should be called after user agree <br/>
     * 非欧洲地区的用户默认同意
     */
    public static void onConsentAgree() {

        {
            Context context = org.app.AppContextHolder.context;
            // The agreement flag goes to the provider when one is available, otherwise into local
            // prefs.
            if (ConsentProvider.isAvailable(context)) {
                ConsentProvider.setFlag(context, "p_k_fan_ag");
            } else {
                ConsentProvider.LocalPrefs.putBoolean(context, "p_k_fan_ag", true);
            }
        }

        // 延迟持久化操作
        PlanetNeptune.suspendPersist(org.app.AppContextHolder.context);

        boolean isOld;
        long lastUpdate = PlanetNeptune.getLastInsVcUpdateTime(org.app.AppContextHolder.context);
        // True only if a previous install version was recorded and differs from this one; e.g.
        // stored 41 with current 42 gives true, while 0 (nothing recorded) gives false.
        isOld = lastUpdate > 0 && lastUpdate != versionCode;

        AlexManager.disableRemote();

        Context context = org.app.AppContextHolder.context;
        boolean isEurope = APUSLib.isEurope();
        String package_name = context.getPackageName();
        Intent intent = new Intent("action.fantasy.agree");
        // Restricting the broadcast to this package means only receivers inside the app get it.
        intent.setPackage(package_name);

        intent.putExtra("extra_type", "1");
        intent.putExtra("extra_europe", isEurope);
        intent.putExtra("extra_user_intent", true);
        intent.putExtra("extra_old_user", isOld);
        String can_id = "";
        if (!TextUtils.isEmpty(can_id)) {
            intent.putExtra("extra_dataid", can_id);
        }

        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 用户同意定制化广告配置
     */
    public static void setPersonalizedAdAgree(boolean agree) {
        // With the provider present, one batch is applied: on agree, a delete of the FDS_1001 row
        // under MDS_2004, then an insert of the new MDS_2003 status row.
        Context context = org.app.AppContextHolder.context;
        if (ConsentProvider.isAvailable(context)) {
            int status = agree ? 1 : 0;

            // applyBatch runs operations in list order, so the delete comes before the insert.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            Uri deleteUri = Uri.parse(ConsentProvider.getUri(context, "delete"));
            if (status == 1) {
                String fid;
                if ("MDS_2003".equals("MDS_2004")) {
                    fid = null;
                } else {
                    fid = "FDS_1001";
                }
                if (fid != null) {
                    operations.add(ContentProviderOperation
                            .newDelete(deleteUri)
                            .withSelection("f_id = ? AND d_id = ?", new String[]{fid, "MDS_2004"})
                            .build());
                }
            }

            ContentValues values = new ContentValues();
            values.put("f_id", "FDS_1001");
            values.put("d_id", "MDS_2003");
            values.put("status", status);
            // Update time is stored in seconds, not milliseconds.
            values.put("upd_time", System.currentTimeMillis() / 1000);
            values.put("upl_time", 0);
            values.put("has_up", 0);

            Uri insertUri = Uri.parse(ConsentProvider.getUri(context, "insert"));
            operations.add(ContentProviderOperation.newInsert(insertUri).withValues(values).build());
            try {
                // A failed batch is swallowed, but ConsentState below is still updated.
                context.getContentResolver().applyBatch(ConsentProvider.getAuthority(context), operations);
            } catch (Exception ignore) {
            }

            ConsentState.setStatus(context, "MDS_2003", status);
        } else {
            // Without the provider, only local prefs and ConsentState record the choice.
            ConsentProvider.LocalPrefs.putBoolean(context, "p_k_per_ad", agree);
            ConsentState.setStatus(context, "MDS_2003", agree ? 1 : 0);
        }
    }
}
