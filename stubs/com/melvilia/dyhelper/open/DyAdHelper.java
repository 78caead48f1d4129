// Stand-in for the maker's ad helper SDK (an ad service, not rebuilt here): it keeps and logs
// what the app gives it.
package com.melvilia.dyhelper.open;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DyAdHelper {
    private static final DyAdHelper api = new DyAdHelper();
    public final List<DyAdRoleInfo> roles = new ArrayList<>();
    public int awards;

    public static DyAdHelper getApi() {
        return api;
    }

    public void onCreate(Activity activity) {
        Log.i("json", "ad helper onCreate " + activity.getClass().getName());
    }

    public void uploadRoleInfo(DyAdRoleInfo roleInfo) {
        roles.add(roleInfo);
        Log.i("json", "ad helper role " + roleInfo);
    }

    public void getAward() {
        awards++;
        Log.i("json", "ad helper award " + awards);
    }
}
