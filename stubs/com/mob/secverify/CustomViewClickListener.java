// Stand-in for MobTech SecVerify's custom view listener (the real SDK can't be had here).
package com.mob.secverify;

import android.view.View;

public interface CustomViewClickListener {
    void onClick(View view);
}
