// Stand-in for MobTech MobVerify's operator token (the real SDK can't be had here).
package com.mob.mobverify.datatype;

public abstract class OperatorToken {
    public abstract String getErrorMessage();
}
