/*
 * Drives the connect flow end to end against the local backend: permission, GPS state, reporting
 * this aircraft, fetching others, drawing and alerting them, pressure altitude from METAR, and
 * teardown on disconnect or when the page is left. Other aircraft are reported through Host.report
 * under ids of their own. The app's view of them is checked through radar.aircrafts, scope pixels
 * and notifications, with id 1 for the connection and id 2 for the traffic alert. Time moves only
 * through Host.idle, and the app's AsyncTasks run inline, so backend calls have finished when an
 * idle returns.
 */
package com.pritavo.pdbkesslers.radarpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficTest {
    /**
     * The 1000 m that connected() flies at, in feet: 3280.84.
     */
    static final double FEET = 1000 * 3.28084;
    MainActivity activity;
    ToggleButton connect;
    LocationManager gps;
    NotificationManager notifications;

    @Before
    public void setUp() throws IOException {
        Host.start();
        // the app's backend calls run at once, on the looper's thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void open() {
        activity = Robolectric.setupActivity(MainActivity.class);
        connect = (ToggleButton) activity.findViewById(R.id.toggle_connect);
        gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Opens the app, connects with location permission and flies at 1000 m. */
    void connected(double latitude, double longitude) {
        open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        connect.performClick();
        Host.fix(gps, latitude, longitude, 1000);
        // Five seconds of looper time let the app act on the fix before a test checks anything.
        Host.idle(5);
    }

    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void connectAsksForPermissionAndWaitsForGps() throws IOException {
        open();
        TextView status = (TextView) activity.findViewById(R.id.tV_status);
        connect.performClick();
        // Without the permission, the click starts a request instead of connecting, so the button
        // stays off and no connection notification is posted.
        assertFalse(connect.isChecked());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertNull(shadowOf(notifications).getNotification(1));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer the request itself, so the grant is delivered by calling the
        // callback directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(connect.isChecked());
        assertEquals("Connected", text(shadowOf(notifications).getNotification(1)));
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Host.idle(5);
        assertEquals("Please enable GPS", status.getText().toString());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Host.idle(5);
        assertEquals("Waiting for GPS…", status.getText().toString());
        Host.fix(gps, 0, 10, 1000);
        Host.idle(5);
        assertEquals("", status.getText().toString());
        // The observer reports in mode 1 (ALL), so it sees this aircraft at any altitude. Index 2
        // is relative altitude in hundreds of feet: 3280.84 / 100 = 32.81 against the observer's 0
        // ft.
        List<List<Double>> seen = Host.report("observer", 0, 10, 0, 1);
        assertEquals(1, seen.size());
        assertEquals(FEET / 100, seen.get(0).get(2), 0.01);
    }

    @Test
    public void trafficIsDrawnByClassAndAlertedOnce() throws IOException {
        connected(0, 20);
        // At the equator one arc-minute of longitude or latitude is about one NM. So close is 1.5
        // NM east and 500 ft above, near is 4 NM west and level, far is 8 NM south and 800 ft
        // below, and high is 3 NM north and 5000 ft above.
        Host.report("close", 0, 20 + 1.5 / 60, FEET + 500, 0);
        Host.report("near", 0, 20 - 4 / 60.0, FEET, 0);
        Host.report("far", -8 / 60.0, 20, FEET - 800, 0);
        Host.report("high", 3 / 60.0, 20, FEET + 5000, 0);
        // Four clicks from 40 step through 1, 2 and 5 to 10 NM.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.btn_range).performClick();
        }
        assertEquals(10, radar.range);
        Host.idle(5);
        // In mode 0 (NORM) the aircraft 5000 ft above is not returned, which leaves three.
        assertEquals(3, radar.aircrafts.size());
        // The alert is not posted on the first update that brings the traffic, only after five
        // more seconds.
        assertNull(shadowOf(notifications).getNotification(2));
        Host.idle(5);
        Notification alert = shadowOf(notifications).getNotification(2);
        assertEquals("Traffic nearby", text(alert));
        assertEquals(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.traffic_alert), alert.sound);

        // 24 px a NM from the centre (320, 320), north up
        Bitmap scope = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // 240 px over 10 NM gives 24 px a NM. close is 1.5 × 24 = 36 px east and yellow, near is 4
        // × 24 = 96 px west and white, and far is 8 × 24 = 192 px south, where the centre pixel
        // stays black and the one 16 px right of it is drawn.
        assertEquals(Color.YELLOW, scope.getPixel(320 + 36, 320));
        assertEquals(Color.WHITE, scope.getPixel(320 - 96, 320));
        assertEquals(Color.BLACK, scope.getPixel(320, 320 + 192));
        assertNotEquals(Color.BLACK, scope.getPixel(320 + 16, 320 + 192));

        // the mode goes with the report: ALL brings the aircraft 5000 ft above
        activity.findViewById(R.id.btn_mode).performClick();
        Host.idle(5);
        assertEquals(4, radar.aircrafts.size());

        // Once close is gone from the backend, the alert survives one more update and is cancelled
        // on the next, while the connection notification stays.
        Host.destroy("close");
        Host.idle(5);
        assertNotNull(shadowOf(notifications).getNotification(2));
        Host.idle(5);
        assertNull(shadowOf(notifications).getNotification(2));
        assertNotNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void pressureAltitudeFromTheNearestMetar() throws IOException {
        // The barometer is added before connecting, so it is present from the start of the
        // connection.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sensors).addSensor(barometer);
        connected(0, 30);
        // A single reading of 950 hPa serves both checks below.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(barometer, new float[]{950}).build());
        Host.idle(5);
        // no station within 50 miles: GPS altitude
        assertEquals(FEET, Host.report("observer", 0, 30, 0, 1).get(0).get(2) * 100, 1);

        // near KSFO (30.12 inHg = 1019.98 hPa): 950 hPa is 1954 ft
        Host.fix(gps, 37.62, -122.38, 1000);
        Host.idle(5);
        // the METAR comes on its own thread; the next cycle sends the pressure altitude
        radar page = (radar) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Idling that thread's looper runs the queued METAR request at once.
        shadowOf(page.mUpdateMETARhandlerThread.getLooper()).idle();
        Host.idle(5);
        assertEquals(1954, Host.report("observer", 37.62, -122.38, 0, 1).get(0).get(2) * 100, 1);
    }

    @Test
    public void silentMetarServerLeavesTheScreenResponsive() throws IOException {
        String metar = System.getProperty("radar.metar");
        // A bound socket that never accepts still lets the system queue connections but never
        // answers them, so each METAR request must wait out its timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("radar.metar", "http://127.0.0.1:" + silent.getLocalPort());
            long start = System.nanoTime();
            connected(0, 60);
            // each METAR request waits 10 s for an answer that never comes
            assertTrue(System.nanoTime() - start < 10e9);
            assertEquals(1, Host.report("observer", 0, 60, 0, 1).size());
        } finally {
            // Restored even on failure, because Host.start sets radar.metar only once per JVM.
            System.setProperty("radar.metar", metar);
        }
    }

    @Test
    public void disconnectOnlyWhenConfirmed() throws IOException {
        connected(0, 40);
        Host.idle(5);
        // While connected, a click asks for confirmation. The negative button keeps everything
        // running, so the aircraft is still reported.
        connect.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(5);
        assertTrue(connect.isChecked());
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertEquals(1, Host.report("observer", 0, 40, 0, 1).size());

        connect.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs what the confirmation posted, without moving the clock.
        Host.idle(0);
        assertFalse(connect.isChecked());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertNull(radar.aircrafts);
        // destroyData took this aircraft off the backend, and no loop reports it again
        Host.idle(10);
        // Ten seconds give any queued report the chance to run. The observer finding nobody shows
        // that none did.
        assertTrue(Host.report("observer", 0, 40, 0, 1).isEmpty());
    }

    @Test
    public void leavingTheRadarPageTearsDown() throws IOException {
        connected(0, 50);
        // Item 1 replaces the radar page with billing, and the radar page's teardown disconnects
        // as a confirmed disconnect does.
        shadowOf(activity).clickMenuItem(1);
        Host.idle(0);
        assertEquals("Subscription", activity.getSupportActionBar().getTitle());
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertNull(radar.aircrafts);
    }
}
