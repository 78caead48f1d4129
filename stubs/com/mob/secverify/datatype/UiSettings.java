// Stand-in for MobTech SecVerify's UiSettings (the real SDK can't be had here).
package com.mob.secverify.datatype;

import java.util.Map;

public class UiSettings extends BaseUiSettings {
    UiSettings(Map<String, Object> values) {
        super(values);
    }

    public static class Builder extends BaseUiSettings.Builder<Builder> {
        public UiSettings build() {
            return new UiSettings(values);
        }
    }
}
