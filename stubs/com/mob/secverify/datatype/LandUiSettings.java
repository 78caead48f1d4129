// Stand-in for MobTech SecVerify's LandUiSettings (the real SDK can't be had here).
package com.mob.secverify.datatype;

import java.util.Map;

public class LandUiSettings extends BaseUiSettings {
    LandUiSettings(Map<String, Object> values) {
        super(values);
    }

    public static class Builder extends BaseUiSettings.Builder<Builder> {
        public LandUiSettings build() {
            return new LandUiSettings(values);
        }
    }
}
