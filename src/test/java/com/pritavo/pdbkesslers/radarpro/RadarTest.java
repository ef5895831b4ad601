/*
 * Checks the radar page as drawn under Robolectric's native graphics. It reads the scope bitmap
 * from R.id.imageView and tests the rings, rose and own-aircraft marker at fixed pixels, and it
 * tests the range and mode buttons that step radar's static range and mode. The settings test
 * picks compass heading and north up, returns to the radar, and feeds accelerometer and
 * magnetometer events to check the azimuth and the turned marker. Every test starts from the
 * statics Host.start resets (range 40, mode 0, GPS heading, heading up).
 */
package com.pritavo.pdbkesslers.radarpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarTest {
    MainActivity activity;

    @Before
    public void open() throws IOException {
        Host.start();
        activity = Robolectric.setupActivity(MainActivity.class);
        // One second of looper time lets the page's first drawing run before the bitmap is read.
        Host.idle(1);
    }

    Bitmap scope() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    @Test
    public void opensOnTheRadarPage() {
        assertEquals("Traffic Radar", activity.getSupportActionBar().getTitle());
        Bitmap scope = scope();
        // 320 px wide view: a 640 px square scope, centre 320, rings of 240 and 120 px
        assertEquals(640, scope.getWidth());
        assertEquals(Color.BLACK, scope.getPixel(5, 5));
        // (320, 80) lies 240 px above the centre on the outer ring, and (200, 320) lies 120 px
        // left on the inner ring. (260, 320) falls between the rings and stays black.
        assertNotEquals(Color.BLACK, scope.getPixel(320, 80));
        assertNotEquals(Color.BLACK, scope.getPixel(200, 320));
        assertEquals(Color.BLACK, scope.getPixel(260, 320));
        // rose tick at 90 degrees, own aircraft's base and heading marker
        assertNotEquals(Color.BLACK, scope.getPixel(575, 320));
        // The base is 16 px below the centre, and the marker 100 px above it at (320, 220), while
        // heading up.
        assertEquals(Color.WHITE, scope.getPixel(320, 336));
        assertEquals(Color.WHITE, scope.getPixel(320, 220));
        assertEquals("40 NM", ((Button) activity.findViewById(R.id.btn_range)).getText().toString());
        assertEquals("NORM", ((Button) activity.findViewById(R.id.btn_mode)).getText().toString());
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void opensAtLowDensity() {
        // 240 px wide at 120 dpi is 320 dp: a 640 px square scope
        assertEquals(240, activity.findViewById(R.id.imageView).getWidth());
        assertEquals(640, scope().getWidth());
    }

    @Test
    public void rangeStepsAndWraps() {
        Button range = (Button) activity.findViewById(R.id.btn_range);
        // From range 40 the first click wraps to 1, then the steps climb back to 40. Each click
        // must yield a new Bitmap object rather than redraw the old one.
        for (int nm : new int[]{1, 2, 5, 10, 20, 40}) {
            Bitmap before = scope();
            range.performClick();
            assertEquals(nm + " NM", range.getText().toString());
            assertEquals(nm, radar.range);
            assertNotSame(before, scope());
        }
    }

    @Test
    public void modeStepsAndWraps() {
        Button mode = (Button) activity.findViewById(R.id.btn_mode);
        String[] labels = {"ALL", "ABV", "BLW", "NORM"};
        // Mode starts at 0 (NORM), so click i leaves mode (i + 1) % 4, and the fourth click wraps
        // back to NORM.
        for (int i = 0; i < labels.length; i++) {
            mode.performClick();
            assertEquals(labels[i], mode.getText().toString());
            assertEquals((i + 1) % 4, radar.mode);
        }
    }

    @Test
    public void settingsChooseCompassAndNorthUp() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before the new radar page is created, so they exist when that page
        // looks for them.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);

        // Item 2 opens settings, replacing and destroying the radar page.
        shadowOf(activity).clickMenuItem(2);
        Host.idle(0);
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        ToggleButton gps = (ToggleButton) activity.findViewById(R.id.tB_gps);
        // GPS is checked at first because Host.start set heading_type to 0.
        assertTrue(gps.isChecked());
        activity.findViewById(R.id.tB_compass).performClick();
        activity.findViewById(R.id.tB_northup).performClick();
        assertEquals(1, radar.heading_type);
        assertTrue(radar.northup);
        assertFalse(gps.isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.tB_compass)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.tB_headingup)).isChecked());

        // A new radar page is created, and it reads the heading_type and northup values just set.
        shadowOf(activity).clickMenuItem(0);
        Host.idle(0);
        // lying flat, top of the device to the east: magnetic north is to its left
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{-20, 0, -40}).build());
        Host.idle(1);
        radar page = (radar) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(90, page.azimuth);
        // north up: the own aircraft's heading marker points east, not up
        assertEquals(Color.WHITE, scope().getPixel(420, 320));
        // The spot 100 px above the centre, where the marker sits when heading up, is now black.
        assertEquals(Color.BLACK, scope().getPixel(320, 220));
    }
}
