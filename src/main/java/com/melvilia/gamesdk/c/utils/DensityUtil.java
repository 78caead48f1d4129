package com.melvilia.gamesdk.c.utils;

import android.content.res.Resources;

public class DensityUtil {
    public static int dip2px(float dp) {
        // Rounds to the nearest pixel using system density, e.g. 10dp at density 2.75 gives 27.5 +
        // 0.5, which becomes 28px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
