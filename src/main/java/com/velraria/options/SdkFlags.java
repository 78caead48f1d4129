package com.velraria.options;

public class SdkFlags {
    private static boolean sensorEnabled = true;

    public static boolean isSensorEnabled() {
        return sensorEnabled;
    }

    public static void setSensorEnabled(boolean enabled) {
        sensorEnabled = enabled;
    }
}
