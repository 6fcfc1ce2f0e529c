package org.pelrivel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.Iterator;
import java.util.Map;

import org.bridevo.util.DeviceIdentity;
import org.bridevo.util.SharedPref;
import org.welmero.data.schema.register.ExtraEntry;
import org.welmero.data.schema.register.RegisterRequest;
import org.welmero.data.schema.register.ThirdIdEntry;
import org.welmero.extention.PlanetNeptune;
import org.welmero.request.ReportRequest;
import org.shumeng.ShumeiClient;

/**
 * Builds the REG report as a FlatBuffers RegisterRequest. It is sent to the url stored by
 * PelriVelBase.setRegisterUrl, or null if none is stored.
 */
final class RegisterJob extends ReportRequest {
    public RegisterJob(Context context, Map<String, Integer> extras) {
        super(context, "REG", null);
        this.extras = extras;
    }

    final Map<String, Integer> extras;

    /**
     * Encodes extras as ExtraEntry string pairs, each Integer written as decimal text; {a=5}
     * gives a/"5", and a null value becomes "null". Returns 0, meaning no vector, for a null or
     * empty map.
     */
    private int encodeExtras(FlatBufferBuilder builder) {
        int result = 0;
        if (extras != null) {
            int size = extras.size();
            if (size > 0) {
                int[] entries = new int[size];
                Iterator<Map.Entry<String, Integer>> iterator = extras.entrySet().iterator();
                int i = 0;
                // Stops at the size read above, so the array cannot be overrun.
                while (i < size && iterator.hasNext()) {
                    Map.Entry<String, Integer> entry = iterator.next();
                    String name = entry.getKey();
                    Integer value = entry.getValue();
                    String stringValue = String.valueOf(value);
                    // Both strings must be finished before ExtraEntry.create opens its table,
                    // since FlatBuffers does not allow objects to be built inside an open table.
                    entries[i] = ExtraEntry.create(builder, builder.createString(name), builder.createString(stringValue));
                    i++;
                }
                result = RegisterRequest.createExtrasVector(builder, entries);
            }
        }
        return result;
    }

    @Override
    public final boolean doJob(FlatBufferBuilder builder) {
        Context context = this.context;
        int common = createCommonInfo(builder);

        String rid = "";
        if (rid.length() > 120) {
            rid = rid.substring(0, 120);
        }

        // map shumeng id from device's id, falling back to the stored device id
        String kiid = ShumeiClient.getDeviceId(context, DeviceIdentity.getId(context));

        if (TextUtils.isEmpty(kiid)) {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_MULTI_PROCESS);
            kiid = sp.getString("device_id", null);
        }

        // write neptune's third party ids
        Map<String, String> thirdIds = PlanetNeptune.getInstance().config.getThirdIds();
        int vthirdIds = 0;
        if (thirdIds != null && thirdIds.size() > 0) {
            int[] vthirds = new int[thirdIds.size()];
            int i = 0;
            // Key and value strings are written before ThirdIdEntry.create, for the same reason as
            // in encodeExtras.
            for (Map.Entry<String, String> entry : thirdIds.entrySet()) {
                String id0 = entry.getKey();
                String id1 = entry.getValue();
                int vid0 = builder.createString(id0);
                int vid1 = builder.createString(id1);
                vthirds[i] = ThirdIdEntry.create(builder, vid0, vid1);
                i++;
            }
            vthirdIds = RegisterRequest.createThirdIdsVector(builder, vthirds);
        }

        // encode the registration
        int registration = RegisterRequest.create(builder, common, System.currentTimeMillis(), encodeExtras(builder), builder.createString(kiid), vthirdIds);

        // end write the registration
        RegisterRequest.finish(builder, registration);

        finishRequest();
        return true;
    }

    @Override
    public final byte getJobType() {
        return 6;
    }

    @Override
    public final String getRegisterUrl() {

        return SharedPref.getString(context, "anticheat_pref", "key_register_url", null);

    }
}
