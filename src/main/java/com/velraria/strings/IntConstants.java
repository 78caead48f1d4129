package com.velraria.strings;

/**
 * XOR-encoded values: the first number is the key, {@link com.velraria.util.CodecUtils#decodeXorString(int[])} decodes them.
 */
public class IntConstants {
    // sdk
    public static final int[] KEY_SDK_INT = new int[]{33, 82, 69, 74};
    // rel
    public static final int[] KEY_RELEASE_VERSION = new int[]{34, 80, 71, 78};
    // radio
    public static final int[] KEY_RADIO_VERSION = new int[]{35, 81, 66, 71, 74, 76};
    // rv
    public static final int[] KEY_REFLECTIVE_VALUE = new int[]{36, 86, 82};
    // ua
    public static final int[] KEY_USER_AGENT = new int[]{37, 80, 68};
    // prop
    public static final int[] KEY_SYSTEM_PROPERTY = new int[]{38, 86, 84, 73, 86};
    // name
    public static final int[] KEY_INTERFACE_NAME = new int[]{39, 73, 70, 74, 66};
    // ipv4
    public static final int[] KEY_IPV4 = new int[]{40, 65, 88, 94, 28};
    // ipv6
    public static final int[] KEY_IPV6 = new int[]{41, 64, 89, 95, 31};
    // mac
    public static final int[] KEY_MAC = new int[]{42, 71, 75, 73};
}
