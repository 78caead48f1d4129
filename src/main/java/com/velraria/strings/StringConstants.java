package com.velraria.strings;

/**
 * XOR-encoded values: the first number is the key, {@link com.velraria.util.CodecUtils#decodeXorString(int[])} decodes them.
 */
public class StringConstants {
    // android.os.ServiceManager
    public static final int[] REFLECT_CLASS_NAME = new int[]{53, 84, 91, 81, 71, 90, 92, 81, 27, 90, 70, 27, 102, 80, 71, 67, 92, 86, 80, 120, 84, 91, 84, 82, 80, 71};
    // getService
    public static final int[] REFLECT_METHOD_NAME = new int[]{43, 76, 78, 95, 120, 78, 89, 93, 66, 72, 78};
    // package
    public static final int[] REFLECT_ARGUMENT = new int[]{23, 103, 118, 116, 124, 118, 112, 114};
    // %s%s
    public static final int[] REFLECT_FORMAT = new int[]{92, 121, 47, 121, 47};
    // http.agent
    public static final int[] PROPERTY_KEY = new int[]{65, 41, 53, 53, 49, 111, 32, 38, 36, 47, 53};
    // wlan0
    public static final int[] MAC_INTERFACE_NAME = new int[]{58, 77, 86, 91, 84, 10};
}
