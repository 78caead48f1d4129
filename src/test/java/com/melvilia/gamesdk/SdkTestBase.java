package com.melvilia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilia.Backend;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.IDyApi;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/** A game's activity joined to the SDK as a game joins it, and the steps a player takes. */
public abstract class SdkTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final List<String> calls = new ArrayList<>();
    protected Activity activity;
    protected IDyApi api;

    @Before
    public void setUpSdk() throws Exception {
        // DyUserInfo is shared across tests, so a user left logged in earlier is cleared before
        // any dialog opens.
        Backend.start();
        DyUserInfo.getUserInfo().loginOut();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = DyApiImpl.getDyApi();
        api.init(app);
        api.setGameId("g1");
        api.onCreate(activity);
        // Every callback is recorded in order, so awaitLogin can check the newest one.
        api.setLoginCallback(new OnLoginCallback() {
            public void onLoginSuccess(String json) { calls.add("success " + json); }
            public void onLoginFailed(String code, String message) { calls.add("failed " + code + " " + message); }
            public void onLogOut(String json) { calls.add("logout"); }
        });
    }

    /**
     * Registers an account with the test backend. The second field is the name's hash cut to 16
     * bits, so it lies between 0 and 65535.
     */
    protected static String account(String username, String password) {
        BackendServer.accounts.put(username, new String[]{password, String.valueOf(username.hashCode() & 0xffff)});
        return username;
    }

    /** The newest dialog still showing, else the newest one. */
    protected Dialog dialog() {
        // ShadowDialog keeps every dialog ever shown, dismissed ones included, so the scan runs
        // from the newest back.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    protected View view(String name) {
        return dialog().findViewById(RUtils.getId(activity, name));
    }

    protected void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    /**
     * Idling the main looper runs what the click posted, so the next assertion sees its result.
     */
    protected void click(String name) {
        view(name).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    protected void clickText(String text) {
        View v = findText(dialog().getWindow().getDecorView(), text);
        v.performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Searches depth-first, and the first match in child order wins. It returns null when nothing
     * matches, and clickText then throws a NullPointerException.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected String text(String name) {
        return ((EditText) view(name)).getText().toString();
    }

    protected void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for any callback; the newest one must then be a success. The whole list serves as the
     * failure message.
     */
    protected void awaitLogin(String username) throws Exception {
        Backend.await(() -> !calls.isEmpty());
        assertTrue(calls.toString(), calls.get(calls.size() - 1).startsWith("success"));
        assertEquals(username, DyUserInfo.getUserInfo().getUsername());
    }

    /**
     * Gives null when no dialog is showing, so a test can tell "nothing open" apart from a dialog
     * class.
     */
    protected Class<?> shown() {
        return dialog() == null || !dialog().isShowing() ? null : dialog().getClass();
    }
}
