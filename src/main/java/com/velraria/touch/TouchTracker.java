/*
 * Records touch gestures per pointer and reports each completed one as JSON through a public "cc"
 * method on the bridge object, with a built-in rate limit. init must run first, because it stores
 * the identifiers that buildBaseObject stamps on every payload and creates the device id store
 * that method reads. onTouchEvent keeps one TouchPoint per pointer id from its down until
 * TouchPoint marks it finished, then sends and counts it. Once maxTouches reports are sent,
 * blockedSince holds a timestamp in seconds and events are ignored until pauseSeconds have passed.
 * buildAdPayload builds the same base object for ad records but returns the string instead of
 * sending it.
 */
package com.velraria.touch;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.velraria.info.AppInfo;
import com.velraria.util.DeviceIdStore;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchTracker {
    private static Object bridge;
    private static Context context;
    private static String oid = "";
    private static String appKey = "";
    private static String appVersion = "";
    private static String rdid = "";

    /**
     * Pause length in seconds after a full batch, default 900; setLimits keeps it within 300 to
     * 1800.
     */
    private static AtomicInteger pauseSeconds = new AtomicInteger(15*60);
    /**
     * Reports per batch, default 3; setLimits keeps it within 1 to 10.
     */
    private static AtomicInteger maxTouches = new AtomicInteger(3);
    /**
     * Zero means collecting; any other value is the epoch second at which the batch filled.
     */
    private static AtomicLong blockedSince = new AtomicLong(0);
    private static AtomicInteger reportedCount = new AtomicInteger(0);

    /**
     * Keyed by pointer id, holds gestures that have had a down but are not finished yet.
     */
    private static Map<Integer,TouchPoint> activePoints = new ConcurrentHashMap<Integer, TouchPoint>();
    private static DeviceIdStore deviceIdStore = null;

    /**
     * Returns the JSON text without sending it; if a put throws, the partly filled object is still
     * returned.
     */
    public static String buildAdPayload(String cid,int from,String adid,String price,String scene)
    {
        JSONObject base = buildBaseObject();
        try
        {
            base.put("scene",scene);
            base.put("uid",cid);

            JSONObject data = new JSONObject();
            data.put("from",from);
            data.put("adid",adid);
            data.put("price",price);
            data.put("app_bid","");
            base.put("data",data);
        }
        catch (JSONException e)
        {

        }
        return base.toString();
    }

    private static JSONObject buildBaseObject()
    {
        JSONObject root = new JSONObject();
        try
        {
            root.put("ts",System.currentTimeMillis());
            root.put("os",1);
            root.put("oid",oid);
            // Reads the id again if it is still empty; deviceIdStore is only set by init, so this
            // needs init to have run.
            if(TextUtils.isEmpty(rdid))
            {
                rdid = deviceIdStore.getDeviceId();
            }
            root.put("rdid",rdid);
            root.put("app_key",appKey);
            root.put("app_version",appVersion);
            // A fresh random id per payload, so no two requests share one.
            root.put("reqid", UUID.randomUUID().toString());
        }
        catch (JSONException e)
        {

        }
        return root;
    }
    /**
     * 设定时间和次数限制
     * @param time 每隔time（秒）时间后，touch才会采集数据
     * @param count 每次采集时，需要采集 count 次数据上报
     */
    public static void setLimits( int time,int count )
    {
        // For example setLimits(60, 20) gives a 300 second pause and 10 reports per batch.
        if( time < 5 * 60 ) pauseSeconds.set(5 * 60);
        else if( time > 30 * 60 ) pauseSeconds.set( 30 * 60);
        else pauseSeconds.set(time);

        if( count < 1 ) maxTouches.set(1);
        else if( count > 10 ) maxTouches.set(10);
        else maxTouches.set(count);
    }

    /**
     * 初始化
     * @param ctx context
     * @param orgId orgid
     * @param appkey appkey
     * @param client bridge对象
     */
    public static void init(Context ctx,String orgId,String appkey,Object client) {
        context = ctx;
        oid = orgId;
        appKey = appkey;
        bridge = client;
        appVersion = AppInfo.getInstance(ctx).getVersionName();
        deviceIdStore = new DeviceIdStore(context);
        rdid = deviceIdStore.getDeviceId();
    }

    private static void invokeBridge(String data) {
        if (bridge == null) {
            return;
        }
        try {
            // getMethod finds only public methods; if "cc" is absent the exception is swallowed
            // and nothing is sent.
            Method cc = bridge.getClass().getMethod("cc", int.class, String.class);

            if (cc != null) {
                cc.setAccessible(true);
                cc.invoke(bridge, 10, data);
            }
        }
        catch (Throwable t)
        {

        }
    }

	/**
     * 处理触摸事件
     * @param uid 用户ID
     * @param cid 随触摸数据上报的cid
     * @param event event
     */
    public static void onTouchEvent(String uid,String cid,MotionEvent event) {
        if (blockedSince.get() == 0) {
            // For a move the action index is 0, so the id is that of the first pointer in the
            // event.
            int index = event.getPointerId(event.getActionIndex());
			
			//按指针分别记录，使每次touch都有起始点和终点
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_CANCEL) {//系统取消了手势，丢弃未完成的点
                activePoints.clear();
                return;
            }
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                // Pending gestures count toward the limit too: with max 3, 2 reported and 1
                // active, a new down is skipped.
                if (reportedCount.get() + activePoints.size() >= maxTouches.get()) {//跳过
                    return;
                }
                TouchPoint touch = activePoints.get(index);
                if (touch == null) {
                    touch = new TouchPoint(uid, cid, index);
                    activePoints.put(index, touch);//在up的时候无法获取，所以需要先在down时记录起始点
                }
            }
            // Moves and ups of pointers with no recorded down find nothing here and are ignored.
            TouchPoint touch = activePoints.get(index);
            if (touch != null) //如果没有down时，直接忽略
            {
                touch.update(action, event.getRawX(), event.getRawY(), event.getSize(), event.getPressure());
                if (touch.finished) {
                    try {
                        //一次完整的点击采集结束，发送数据， 包括 down，第一次move，up三点
                        JSONObject root = buildBaseObject();
                        root.put("scene", "touch");
                        root.put("uid", touch.uid);
                        root.put("cid", touch.cid);
                        root.put("data", touch.toJson());
                        invokeBridge(root.toString());
                        // Removing the entry frees the pointer id, so its next down starts a new
                        // gesture.
                        activePoints.remove(index);
                        reportedCount.getAndAdd(1);
                    } catch (JSONException e) {
                    }
                }
            }
            // Checked after every event, so blocking begins on the event that finishes the last
            // report.
            if (reportedCount.get() >= maxTouches.get())
            {
                blockedSince.set(System.currentTimeMillis() / 1000);
            }
        }
        else
        {
            // The event that ends the pause only resets the counters and is not itself recorded.
            long elapsed = System.currentTimeMillis() / 1000 - blockedSince.get();
            if(elapsed >= pauseSeconds.get())
            {
                activePoints.clear();
                reportedCount.set(0);
                blockedSince.set(0);
            }
        }
    }
}
