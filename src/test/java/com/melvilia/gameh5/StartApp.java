package com.melvilia.gameh5;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvilia.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app in its host, Robolectric, with the stand-in server, and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Prints the text of every visible TextView, depth first; children of hidden groups are still
     * visited and printed.
     */
    static void print(View v, String indent) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            System.out.println(indent + ((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    @Test
    public void start() throws Exception {
        Backend.start();
        // Granted first so that agreeing goes straight to loading the game without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog protocol = ShadowDialog.getLatestDialog();
        System.out.println("== screen: " + protocol.getClass().getSimpleName());
        print(protocol.getWindow().getDecorView(), "   ");
        ((ViewGroup) ((ViewGroup) protocol.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(activity.getMainLooper()).idle();
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.web_view_layout)).getChildAt(0);
        System.out.println("== after 同意, the game page loaded: " + shadowOf(page).getLastLoadedUrl());
        // The check request is sent in the background, so this waits before reading it.
        Backend.await(() -> standin.BackendServer.last("/api/check") != null);
        System.out.println("== DyId check sent to the stand-in: media_id=" + standin.BackendServer.last("/api/check").get("media_id"));
    }
}
