// Stand-in for MobTech SecVerify's public exception (the real SDK can't be had here).
package com.mob.secverify.common.exception;

import com.mob.secverify.exception.VerifyErr;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(VerifyErr err) {
        super(err.message);
        code = err.code;
    }

    public int getCode() {
        return code;
    }
}
