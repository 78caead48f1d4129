// Stand-in for MobTech SecVerify's error codes (the real SDK can't be had here).
package com.mob.secverify.exception;

public enum VerifyErr {
    C_PRIVACY_NOT_ACCEPTED_ERROR(6119140, "privacy not accepted"),
    C_APPKEY_NULL(6119001, "appkey is null"),
    C_NO_SIM(6119003, "no sim card");

    public final int code;
    public final String message;

    VerifyErr(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
