package com.velraria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;

import com.velraria.info.SensorCollector;
import com.velraria.options.SdkFlags;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorCollectorTest {

    @Test
    public void sensorsAreListedAndReadOnceUnlessOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("light0");
        shadowOf(sm).addSensor(light);
        SensorCollector collector = SensorCollector.getInstance(context);

        // Each entry reads "type, name, vendor". 5 is Sensor.TYPE_LIGHT, and the shadow sensor has
        // no vendor.
        assertEquals("5, light0, null", collector.listSensors().getString(0));
        // Values stay empty until an event arrives. They are keyed by sensor type, with the
        // event's floats joined by ", ".
        assertEquals("{}", collector.getSensorValues());
        shadowOf(sm).sendSensorEventToListeners(new SensorEvent(light, 0, 0L, new float[]{12.5f, 1f}));
        assertEquals("12.5, 1.0", new JSONObject(collector.getSensorValues()).getString("5"));

        // The flag is static, so it is restored in finally even if an assertion fails. While it is
        // off, both the list and the values are empty.
        SdkFlags.setSensorEnabled(false);
        try {
            assertEquals(0, collector.listSensors().length());
            assertEquals("{}", collector.getSensorValues());
        } finally {
            SdkFlags.setSensorEnabled(true);
        }
    }
}
