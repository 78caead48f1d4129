// Stand-in for MobTech MobVerify's exception (the real SDK can't be had here).
package com.mob.mobverify.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(VerifyErr err, Throwable cause) {
        super(err.message, cause);
        code = err.code;
    }

    public int getCode() {
        return code;
    }
}
