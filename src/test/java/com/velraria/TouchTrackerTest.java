package com.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.velraria.touch.TouchTracker;
import com.velraria.util.DeviceIdStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class TouchTrackerTest {
    /**
     * Passed to init as the report target. Every report must arrive with type 10, or the assertion
     * throws inside the tracker's call.
     */
    public static class Bridge {
        public final List<String> reports = new ArrayList<>();

        public void cc(int type, String data) {
            assertEquals(10, type);
            reports.add(data);
        }
    }

    private final Bridge bridge = new Bridge();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TouchTracker.init(context, "org1", "key1", bridge);
        // block the tracker, then let its time pass: the next event starts afresh
        TouchTracker.setLimits(5 * 60, 1);
        tap();
        passTime(3600);
        event(MotionEvent.ACTION_MOVE, 0, 0);
        // Reports from the reset are dropped so each test counts from zero. Limits stay at 300 s
        // and one touch unless a test sets its own.
        bridge.reports.clear();
    }

    /** The tracker's block runs on wall-clock seconds: move its start back instead of waiting. */
    private static void passTime(long seconds) throws Exception {
        Field field = TouchTracker.class.getDeclaredField("blockedSince");
        field.setAccessible(true);
        AtomicLong blockedSince = (AtomicLong) field.get(null);
        // Zero means the tracker is not blocked, and it is left at zero so an unblocked tracker
        // stays unblocked.
        if (blockedSince.get() != 0) {
            blockedSince.addAndGet(-seconds);
        }
    }

    private static void event(int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        TouchTracker.onTouchEvent("u1", "c1", e);
    }

    /**
     * One gesture of a down, two moves and an up. Its report has move_count 2, down x 10, move x
     * 11 and up y 23.
     */
    private static void tap() {
        event(MotionEvent.ACTION_DOWN, 10, 20);
        event(MotionEvent.ACTION_MOVE, 11, 21);
        event(MotionEvent.ACTION_MOVE, 12, 22);
        event(MotionEvent.ACTION_UP, 13, 23);
    }

    @Test
    public void touchIsReportedOnceWithBaseFields() throws Exception {
        tap();
        assertEquals(1, bridge.reports.size());
        JSONObject root = new JSONObject(bridge.reports.get(0));
        assertEquals("touch", root.getString("scene"));
        assertEquals("u1", root.getString("uid"));
        assertEquals("c1", root.getString("cid"));
        assertEquals("org1", root.getString("oid"));
        assertEquals("key1", root.getString("app_key"));
        assertEquals("1.4.6", root.getString("app_version"));
        assertEquals(new DeviceIdStore(context).getDeviceId(), root.getString("rdid"));
        assertEquals(1, root.getInt("os"));
        assertFalse(root.getString("reqid").isEmpty());
        JSONObject data = root.getJSONObject("data");
        assertEquals(2, data.getInt("move_count"));
        assertEquals(10.0, data.getJSONObject("down").getDouble("x"), 0.01);
        assertEquals(11.0, data.getJSONObject("move").getDouble("x"), 0.01);
        assertEquals(23.0, data.getJSONObject("up").getDouble("y"), 0.01);
    }

    @Test
    public void cancelledGestureIsDropped() throws Exception {
        // The cancelled gesture gives no report and does not use up the single allowed touch, so
        // the following tap's own fields are reported.
        event(MotionEvent.ACTION_DOWN, 1, 1);
        event(MotionEvent.ACTION_MOVE, 5, 5);
        event(MotionEvent.ACTION_CANCEL, 5, 5);
        tap();
        JSONObject data = new JSONObject(bridge.reports.get(0)).getJSONObject("data");
        assertEquals(2, data.getInt("move_count"));
        assertEquals(11.0, data.getJSONObject("move").getDouble("x"), 0.01);
    }

    @Test
    public void moveAndUpWithoutDownAreIgnored() {
        event(MotionEvent.ACTION_MOVE, 1, 1);
        event(MotionEvent.ACTION_UP, 1, 1);
        assertTrue(bridge.reports.isEmpty());
    }

    @Test
    public void lowLimitsClampToOneTouchAndFiveMinutes() throws Exception {
        // Limits below range clamp to one touch and 300 s. The block still holds after 298 s and
        // lifts at 300 s.
        TouchTracker.setLimits(0, 0);
        tap();
        tap();
        assertEquals(1, bridge.reports.size());
        passTime(298);
        // A bare move lets the tracker see that the block has ended, and it reports nothing
        // itself.
        event(MotionEvent.ACTION_MOVE, 0, 0);
        tap();
        assertEquals(1, bridge.reports.size());
        passTime(2);
        event(MotionEvent.ACTION_MOVE, 0, 0);
        tap();
        assertEquals(2, bridge.reports.size());
    }

    @Test
    public void highLimitsClampToTenTouchesAndThirtyMinutes() throws Exception {
        // Limits above range clamp to ten touches and 1800 s: twelve taps give ten reports. The
        // block holds at 1798 s and lifts at 1800 s.
        TouchTracker.setLimits(99999, 99);
        for (int i = 0; i < 12; i++) {
            tap();
        }
        assertEquals(10, bridge.reports.size());
        passTime(1798);
        event(MotionEvent.ACTION_MOVE, 0, 0);
        tap();
        assertEquals(10, bridge.reports.size());
        passTime(2);
        event(MotionEvent.ACTION_MOVE, 0, 0);
        tap();
        assertEquals(11, bridge.reports.size());
    }

    @Test
    public void adPayloadHoldsBaseFieldsAndData() throws Exception {
        // The arguments give uid, from, adid, price and scene in that order. The base fields match
        // the touch report, and app_bid is empty when unset.
        JSONObject root = new JSONObject(TouchTracker.buildAdPayload("c9", 2, "ad7", "1.5", "ad"));
        assertEquals("ad", root.getString("scene"));
        assertEquals("c9", root.getString("uid"));
        assertEquals("org1", root.getString("oid"));
        JSONObject data = root.getJSONObject("data");
        assertEquals(2, data.getInt("from"));
        assertEquals("ad7", data.getString("adid"));
        assertEquals("1.5", data.getString("price"));
        assertEquals("", data.getString("app_bid"));
    }
}
