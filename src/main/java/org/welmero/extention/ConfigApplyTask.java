package org.welmero.extention;

import b.f_2;
import b.h_2;
import b.i;

/**
 * 配置应用
 */
final class ConfigApplyTask implements f_2 {

    @Override
    public Object a(h_2 summaryStage) {
        i r = new i<>();

        Boolean checkSuccess = (Boolean) summaryStage.d();

        if (checkSuccess != null && checkSuccess) {
            PlanetNeptune sdk = PlanetNeptune.getInstance();
            h_2
                    .a(sdk.new IndicatorsApplyTask());

        }
        r.b(true);
        return r.a;
    }


}
