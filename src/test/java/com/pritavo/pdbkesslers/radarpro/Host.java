/*
 * Test helpers kept in static state. start launches the local backend once per JVM, publishes its
 * URLs through the radar.metar and radar.api system properties the app reads, and resets radar's
 * static settings on every call. report and destroy use the same MyApi service as the app, fix
 * delivers a GPS location, and idle advances the paused main looper's clock.
 */
package com.pritavo.pdbkesslers.radarpro;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.pritavo.pdbkesslers.radar.backend.myApi.MyApi;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import backend.Backend;

/**
 * The host's part in the tests: the stand-in servers on this machine, GPS fixes and the clock.
 */
class Host {
    static MyApi service;

    /** Starts the stand-in backend and METAR server once and points the app at them. */
    static void start() throws IOException {
        if (service == null) {
            // Port 0 lets the system pick a free port, and the port actually bound is read back
            // from the server's address.
            String root = "http://127.0.0.1:" + Backend.start(0, Paths.get("stubs/server/stations.csv")).getAddress().getPort();
            System.setProperty("radar.metar", root);
            System.setProperty("radar.api", root + "/_ah/api/");
            service = new MyApi.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null).setRootUrl(root + "/_ah/api/").build();
        }
        // radar's fields are static and survive between tests in one JVM, so they are reset on
        // every call, not only the first.
        radar.range = 40;
        radar.mode = 0;
        radar.heading_type = 0;
        radar.northup = false;
        radar.aircrafts = null;
    }

    /** Reports another aircraft to the backend, as the app does, and returns what it sees. */
    static List<List<Double>> report(String id, double latitude, double longitude, double feet, int mode) throws IOException {
        // fetchData takes longitude before latitude and the time in whole seconds. The reply lists
        // the other aircraft as seen from this one.
        return service.fetchData(longitude, latitude, feet, System.currentTimeMillis() / 1000, id, mode, 40).execute().getData();
    }

    static void destroy(String id) throws IOException {
        service.destroyData(id).execute();
    }

    static void fix(LocationManager locationManager, double latitude, double longitude, double metres) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(metres);
        shadowOf(locationManager).simulateLocation(location);
        // idle(0) runs the location delivery and anything it posts that is already due, without
        // moving the clock.
        idle(0);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
