package com.melvilia.dyid.pro.core;

public class SdkConstants {
    public static final int VERSION = 27;
}
