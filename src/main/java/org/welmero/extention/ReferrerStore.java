/*
 * Keeps a comma-separated list of up to five referrers in preferences and uploads it through
 * PlanetNeptune.fetchConfig when it has changed since the last successful upload. saveReferrer
 * appends new values that are not duplicates and stamps an update time. scheduleUpload debounces
 * upload requests on the main thread, and the handler compares the update and upload times to
 * decide whether to send. getReferrerList reads the stored list back as an array.
 */
package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import org.welmero.model.ServerResponse;
import org.zeus.RequestCallback;
import org.zeus.RequestResult;

/**
 * Referrer存储器，启动App的来源列表，缓存后延迟上报。
 */
public final class ReferrerStore {

    /**
     * Bound to the main looper, so upload decisions run on the main thread; message 1 carries
     * optional content that is passed to fetchConfig.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // upload content
                    String referrer = null;
                    if (msg.obj != null) {
                        referrer = (String) msg.obj;
                    }

                    if (PlanetNeptune.getInstance().checkNeedUpdate()) {

                        Context context = PlanetNeptune.getContext();
                        SharedPreferences sharedPrefs =
                                context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE);
                        boolean shouldUpload = false;

                        // The times differ only after saveReferrer has stored a change the server
                        // has not yet confirmed; both default to 0, so an empty store uploads
                        // nothing.
                        if (sharedPrefs.getLong("sp_key_referrer_last_update_time", 0) !=
                                sharedPrefs.getLong("sp_key_referrer_last_upload_time", 0)) {
                            shouldUpload = true;
                        }
                        if (shouldUpload) {
                            // a sent list counts as uploaded at the update time it was sent with
                            final long updateTime = sharedPrefs.getLong("sp_key_referrer_last_update_time", 0);
                            PlanetNeptune.getInstance().fetchConfig(
                                    "referrer", referrer, new RequestCallback<ServerResponse>() {
                                        @Override
                                        public void onResult(RequestResult<ServerResponse> result) {
                                            if (result.code == RequestResult.OK) {
                                                // Storing the captured update time, not the current
                                                // time, means a referrer saved while the request was
                                                // in flight leaves the times different, so the next
                                                // scheduled upload sends again.
                                                PrefsHelper.putLong(context, "sp_key_referrer_last_upload_time", updateTime);
                                            }
                                        }
                                    });
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 保存referrer的值
     */
    public static void saveReferrer(Context context, String referrer) {
        if (!TextUtils.isEmpty(referrer) && context != null) {
            String storedReferrer = PrefsHelper.getString(context, "sp_key_referrer_list", null);

            if (!TextUtils.isEmpty(storedReferrer)) {
                // A duplicate returns with nothing written, so the update time is not refreshed
                // and no upload follows.
                String[] referrers = storedReferrer.split(",");

              
                for (String r : referrers) {
                    if (TextUtils.equals(referrer, r)) {
                        return;
                    }
                }

                if (referrers.length >= 5) {
                    // 保留第一个、最近的三个以及新的referrer
                    String[] newReferrers = new String[5];
                    newReferrers[0] = referrers[0];
                    newReferrers[4] = referrer;
                    // e.g. stored a,b,c,d,e plus new f: start is 2, copying c,d,e, which gives
                    // a,c,d,e,f.
                    int start = referrers.length - 3;
                    System.arraycopy(referrers, start, newReferrers, 1, 3);

                   
                    StringBuilder builder = new StringBuilder();
                    for (String r : newReferrers) {
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append(r);
                    }
                    referrer = builder.toString();

                } else {
                    // With fewer than five stored entries the new one is appended, so the list
                    // grows to at most five.
                    referrer = storedReferrer + "," + referrer;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("sp_key_referrer_list", referrer);
            bundle.putLong("sp_key_referrer_last_update_time", System.currentTimeMillis());
            // The list and its update time are written together in one bundle.
            PrefsHelper.putBundle(context, bundle);
        }
    }

   
    public static void scheduleUpload(String content) {
        // Removing any pending message first means a burst of calls within 3.5 s produces one
        // upload check, using the last call's content.
        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1, content),
                3500L);
    }

    /**
     * 获取referrer
     */
    public static String[] getReferrerList(Context context) {
        // Stays null when context is null or nothing is stored.
        String[] referrerArray = null;
        if (context != null) {
            String referrer = PrefsHelper.getString(context, "sp_key_referrer_list", null);

            if (!TextUtils.isEmpty(referrer)) {
               
                referrerArray = referrer.split(",");
            }
        }

        return referrerArray;
    }
}
