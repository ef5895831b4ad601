/*
 * Runs as a JUnit test so that Robolectric builds the app's environment, with the same setup steps
 * as TrafficTest.connected. Each step of the wait loop advances the main looper 100 ms and also
 * sleeps 100 ms of real time, so replies from servers on other threads arrive in step with the
 * app's timers. The final state is read from the decor view, the status TextView and the shadow
 * notification manager.
 */
package com.pritavo.pdbkesslers.radarpro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here; not part of the test run. With
 * -Dposition=LAT,LON,METRES it grants location, taps connect and feeds that GPS fix; it runs
 * -Dseconds (10), then saves the window to target/window.png and prints the status line and the
 * notifications. Without -Dradar.api it starts the stand-in servers of stubs/ first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        if (System.getProperty("radar.api") == null) {
            // When radar.api is already given, that backend is used and no local servers start.
            Host.start();
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String position = System.getProperty("position");
        if (position != null) {
            // The value must hold three comma-separated numbers: latitude, longitude and metres.
            // With fewer, indexing throws and the run fails.
            String[] fix = position.split(",");
            // Granting before the click lets connect go ahead without a permission request.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            activity.findViewById(R.id.toggle_connect).performClick();
            Host.fix((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE),
                    Double.parseDouble(fix[0]), Double.parseDouble(fix[1]), Double.parseDouble(fix[2]));
        }
        // seconds defaults to 10, giving 100 steps of 100 ms.
        for (int i = 0; i < 10 * Integer.getInteger("seconds", 10); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG matches the window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist, as FileOutputStream does not create
        // directories.
        File png = new File("target/window.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + png.getAbsolutePath());
        System.out.println("status: " + ((TextView) activity.findViewById(R.id.tV_status)).getText());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
