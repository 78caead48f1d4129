// Stand-in for MobTech MobVerify's one-key login base (the real SDK can't be had here).
package com.mob.mobverify.login;

import android.content.Context;

import com.mob.MobSDK;
import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.OperatorToken;

public abstract class BaseOneKeyImpl {
    protected Context context = MobSDK.getContext();

    public abstract void getAccessToken(InternalCallback<OperatorToken> callback);
}
