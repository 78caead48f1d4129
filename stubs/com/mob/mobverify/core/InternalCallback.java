// Stand-in for MobTech MobVerify's internal callback (the real SDK can't be had here).
package com.mob.mobverify.core;

import com.mob.mobverify.exception.VerifyException;

public interface InternalCallback<T> {
    void onSuccess(T result);

    void onFailure(VerifyException e);
}
