// Stand-in for MobTech MobVerify's error codes (the real SDK can't be had here).
package com.mob.mobverify.exception;

public enum VerifyErr {
    C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR(6119152, "obtain operator token failed");

    public final int code;
    public final String message;

    VerifyErr(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
