/*
 * Records one touch pointer's gesture as three snapshots (where it went down, its first move, and
 * where it lifted) plus a count of move events, then turns them into JSON. A caller creates one
 * per pointer, passes each action for it through update, and can check finished to know the up
 * sample has been filled before calling toJson.
 */
package com.velraria.touch;

import android.view.MotionEvent;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchPoint {
    public class Sample
    {
        public float x,y ;
        public float size,pressure;
        public long timestamp;
    }
    public String uid;
    public String cid;
    public int index;
    public Sample down,move,up;
    /**
     * Counts every ACTION_MOVE passed to update, although only the first one is stored in move.
     */
    public int moveCount = 0;

    public boolean finished = false;

    public TouchPoint(String puid,String pcid,int pindex)
    {
        uid = puid;
        cid = pcid;
        index = pindex;

        down = new Sample();move = new Sample();up = new Sample();
    }

    public JSONObject toJson()
    {
        JSONObject root = new JSONObject();
        JSONObject js_down = new JSONObject();
        JSONObject js_move = new JSONObject();
        JSONObject js_up = new JSONObject();
        try{
            // Size and pressure are written as nine-decimal strings, so 0.5f becomes
            // "0.500000000", while x, y and ts stay numeric; samples that were never updated
            // serialize as zeros.
            DecimalFormat df = new DecimalFormat("0.000000000");

            root.put("index",index);
            root.put("move_count",moveCount);

            js_down.put("x",down.x);
            js_down.put("y",down.y);
            js_down.put("size",df.format(down.size));
            js_down.put("pressure",df.format(down.pressure));
            js_down.put("ts",down.timestamp);

            js_move.put("x",move.x);
            js_move.put("y",move.y);
            js_move.put("size",df.format(move.size));
            js_move.put("pressure",df.format(move.pressure));
            js_move.put("ts",move.timestamp);

            js_up.put("x",up.x);
            js_up.put("y",up.y);
            js_up.put("size",df.format(up.size));
            js_up.put("pressure",df.format(up.pressure));
            js_up.put("ts",up.timestamp);

            root.put("down",js_down);
            root.put("move",js_move);
            root.put("up",js_up);

        }
        catch (JSONException e)
        {

        }
        // If any put throws, the exception is ignored and whatever was added so far is returned.
        return  root;
    }

    public void update(int action,float rx,float ry,float size,float pressure)
    {
        // Timestamps come from the wall clock when update runs, not from the event's own time.
        if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
        {
            down.x = rx;
            down.y = ry;
            down.size = size;
            down.pressure = pressure;
            down.timestamp = System.currentTimeMillis();
        }
        else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
        {
            up.x = rx;
            up.y = ry;
            up.size = size;
            up.pressure = pressure;
            up.timestamp = System.currentTimeMillis();

            finished = true;
        }
        else if(action == MotionEvent.ACTION_MOVE)
        {
            // Only the first move is kept, so move holds where the drag began; later moves just
            // raise the counter.
            if(moveCount == 0)
            {
                move.x = rx;
                move.y = ry;
                move.size = size;
                move.pressure = pressure;
                move.timestamp = System.currentTimeMillis();
            }
            moveCount++;
        }
    }
}
