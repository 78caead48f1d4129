// Stand-in for Aliyun YunCeng's session listener (the real SDK can't be had here).
package com.aliyun.security.yunceng.android.sdk.listener;

public interface YunCengGetSessionListener {
    void OnGetSessionFinished(String session);
}
