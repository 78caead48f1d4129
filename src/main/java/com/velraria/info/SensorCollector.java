package com.velraria.info;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velraria.options.SdkFlags;

/**
 * Process-wide singleton. It takes a single reading from each available sensor of a fixed set of
 * types and reports them.
 */
public class SensorCollector {

    private static boolean mIsRegistered = false;
    private Context mContext = null;
    private static SensorCollector mInstance = null;
    private List<SensorReader> mSensorInfoList = new ArrayList<SensorReader>();

    private SensorCollector(Context context) {
        mContext = context;
        registerSensors();
    }

    /**
     * The first non-null context creates the instance and later contexts are ignored. A null
     * context returns null, so callers must check.
     */
    public static SensorCollector getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (mInstance == null) {
            mInstance = new SensorCollector(context);
        }
        return mInstance;
    }


    private void registerSensors() {
        // 检查配置状态
        if (!SdkFlags.isSensorEnabled()) {
            return;
        }
        if (mIsRegistered) {
            return;
        }
        SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            int[] sensorTypes = new int[]{Sensor.TYPE_GRAVITY,
                    Sensor.TYPE_ORIENTATION,
                    Sensor.TYPE_ROTATION_VECTOR,
                    Sensor.TYPE_STEP_COUNTER,
                    Sensor.TYPE_PRESSURE,
                    Sensor.TYPE_ACCELEROMETER,
                    Sensor.TYPE_GYROSCOPE,
                    Sensor.TYPE_LIGHT,
                    Sensor.TYPE_MAGNETIC_FIELD,
            };
            // Missing sensors are skipped, and a failure on one type does not stop the others.
            for (int type : sensorTypes) {
                try {
                    Sensor sensor = sm.getDefaultSensor(type);
                    if (sensor != null) {
                        SensorReader sr = new SensorReader(sm);
                        mSensorInfoList.add(sr);
                        sm.registerListener(sr, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                    }
                } catch (Throwable e) {
                }
            }
        }

        // Set even when the manager is null or nothing registered, so registration is never
        // retried.
        mIsRegistered = true;
    }


    public JSONArray listSensors() {
        JSONArray jSensors = new JSONArray();

        // 检查配置状态
        if (mContext == null || !SdkFlags.isSensorEnabled()) {
            return jSensors;
        }

        try {
            SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
                if (sensors != null && !sensors.isEmpty()) {
                    for (Sensor s : sensors) {
                        try {
                            // Each entry is a string such as "1, name, vendor".
                            jSensors.put(s.getType() + ", " + s.getName() + ", " + s.getVendor());
                        } catch (Throwable ex) {
                        }
                    }
                }
            }

        } catch (Throwable e1) {
        }
        return jSensors;
    }


    /**
     * Returns a JSON object keyed by the sensor type number as text, for example {"1":"0.1, 9.8,
     * 0.2"}.
     */
    public String getSensorValues() {
        JSONObject jSensorValues = new JSONObject();

        // 检查配置状态
        if (!SdkFlags.isSensorEnabled()) {
            return jSensorValues.toString();
        }

        for (SensorReader r : mSensorInfoList) {
            try {
                // readers that have not received an event yet have no type
                if (TextUtils.isEmpty(r.type)) {
                    continue;
                }
                jSensorValues.put(r.type, r.getValue());
            } catch (Throwable ex) {
            }
        }
        return jSensorValues.toString();
    }

    public class SensorReader implements SensorEventListener {
        private String value = "";
        public String type = "";
        private SensorManager sm = null;

        public SensorReader(SensorManager sm) {
            this.sm = sm;
        }

        public String getValue() {
            return value;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < values.length; ++i) {
                sb.append(values[i]);
                sb.append(", ");
            }
            // Drops the trailing ", ", so values {1.0, 2.5} give "1.0, 2.5".
            value = sb.substring(0, sb.length() - 2);
            // Type is set after value, so a reader with a nonempty type already holds its reading.
            type = event.sensor.getType() + "";
            // only a single reading is needed
            sm.unregisterListener(this);
        }
    }
}
