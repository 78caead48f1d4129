package com.melvilia.gamesdk.openapi;

import com.melvilia.gamesdk.m.OpenApiManager;

public class DyApiImpl {
    /**
     * Exposes OpenApiManager through the IDyApi interface.
     */
    public static IDyApi getDyApi() {
        return OpenApiManager.getInstance();
    }
}
