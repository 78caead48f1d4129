package com.velraria.info;

import android.content.Context;

public class ContextHolder {
    private Context context = null;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
