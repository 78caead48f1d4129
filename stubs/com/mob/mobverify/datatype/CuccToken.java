// Stand-in for MobTech MobVerify's China Unicom token (the real SDK can't be had here).
package com.mob.mobverify.datatype;

public class CuccToken extends OperatorToken {
    public final int code;
    public final String msg;
    public final int status;
    public final Object response;
    public final String seq;

    public CuccToken(int code, String msg, int status, Object response, String seq) {
        this.code = code;
        this.msg = msg;
        this.status = status;
        this.response = response;
        this.seq = seq;
    }

    @Override
    public String getErrorMessage() {
        return "cucc " + code + ": " + msg;
    }
}
