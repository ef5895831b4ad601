/*
 * Runs a radar screen that draws nearby traffic around the device's own GPS fix, turned to a
 * heading taken from the GPS bearing, the compass, or fixed at zero. Four Handler loops drive it:
 * a 200 ms redraw, a timer that every refreshrate ms reads the fix, works out altitude and hands a
 * Parameters object to EndpointsAsyncTask, a METAR loop on its own thread that fetches the
 * altimeter setting, and an elevation loop. Sensor callbacks feed filtered gravity, magnetic and
 * pressure readings into the shared azimuth and pressure state. The connect toggle starts the
 * location updates, METAR loop and timer; confirming a disconnect, or onDestroy, stops them. The
 * static fields (range, mode, aircrafts, heading_type, northup) outlive any one fragment instance.
 */
package com.pritavo.pdbkesslers.radarpro;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A Fragment that is also its own SensorEventListener; onResume registers it with the
 * SensorManager and onDestroy unregisters it.
 */
public class radar extends Fragment implements SensorEventListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it, so
     * any granted first result re-clicks the connect toggle.
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;

    /**
     * Picks the heading source: 0 takes the GPS bearing in onLocationChanged, 1 takes the compass
     * in onSensorChanged, and 2 pins azimuth to 0 in refreshradar.
     */
    public static int heading_type;

    public static boolean northup = false;
    /**
     * Radar range; the range button labels it in NM and steps it through 1, 2, 5, 10, 20, 40 and
     * back to 1.
     */
    public static int range = 40;
    /**
     * Makes the ToggleButtons in a RadioGroup act as one choice by checking the one whose id was
     * chosen and unchecking the rest. Every child is cast to ToggleButton, so the group may hold
     * nothing else.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int j = 0; j < group.getChildCount(); j++) {
                final ToggleButton view = (ToggleButton) group.getChildAt(j);
                if (view.getId() == checkedId) {
                    view.setChecked(true);
                } else
                    view.setChecked(false);
            }
        }
    };
    /**
     * Traffic list that the timer and Draw read; each entry is an ArrayList whose index 2 the
     * timer reads as relative altitude and index 3 as distance. Set to null on disconnect and in
     * onDestroy.
     */
    public static List aircrafts;
    /**
     * Display filter mode that the mode button cycles through 0 to 3 (NORM, ALL, ABV, BLW).
     */
    public static int mode = 0; //NORM
    /**
     * Delay in milliseconds between runs of timerThread.
     */
    public static int refreshrate = 5000;
    View view;
    Sensor mAcceleration, mMagnetic, mPressure;
    SensorManager sensorMngr;
    ImageView iv;
    int imageView_height;
    int imageView_width;
    Handler refreshscreen = new Handler();
    LocationManager locationManager;
    /**
     * Volatile because the METAR thread reads it while the main thread's location listener writes
     * it.
     */
    volatile Location mLastLocation;
    Handler refreshelevation = new Handler();
    String id;
    Double latitude;
    Double longitude;
    Double altitude;
    Double elevation;
    float speed;
    /**
     * Raw altim_in_hg text from the METAR loop; written on the METAR thread and parsed on the main
     * thread by getaltitude.
     */
    volatile String altimeter;
    static final float ALPHA = 0.01f; // low pass filter constant for compass
    /**
     * Low-pass filtered accelerometer and magnetic vectors; each stays null until the first event
     * of its sensor arrives.
     */
    float[] mGravity;
    float[] mGeomagnetic;
    Parameters params;
    /**
     * Latest pressure reading in hPa from the barometer; getaltitude reads its index 0.
     */
    float[] sensorValuesPressure;
    /**
     * Redraws the radar on the main thread five times a second; refreshradar does nothing until
     * the image size is known, so the early runs are cheap.
     */
    private Runnable refreshscreenThread = new Runnable() {
        public void run() {
            refreshradar();

            // Reposts itself, so the loop runs until removeCallbacks in onDestroy.
            refreshscreen.postDelayed(this, 200);
        }
    };
    /**
     * Looks up ground elevation at the last fix and stores it in elevation, converted to feet,
     * then reposts itself on refreshelevation.
     */
    private Runnable refreshelevationThread = new Runnable() {
        public void run() {
            try {
                if (mLastLocation != null) {
                    Double latitude = mLastLocation.getLatitude();
                    Double longitude = mLastLocation.getLongitude();
                    // The query uses latitude first, then longitude.
                    URL url = new URL("https://maps.googleapis.com/maps/api/elevation/xml?locations=" + latitude.toString() + "," + longitude.toString());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Accept", "application/xml");
                    // Starts the query
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream xml = conn.getInputStream();

                    XmlPullParserFactory pullParserFactory;
                    pullParserFactory = XmlPullParserFactory.newInstance();

                    XmlPullParser parser = pullParserFactory.newPullParser();
                    parser.setInput(xml, null);

                    int eventType = parser.getEventType();
                    boolean notfound = true;
                    // Walks the XML only until the first elevation element; notfound ends the loop
                    // right after it.
                    while (eventType != XmlPullParser.END_DOCUMENT && notfound) {
                        String name = null;
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                name = parser.getName();
                                switch (name) {
                                    case "elevation":
                                        elevation = Double.parseDouble(parser.nextText());
                                        // Scales by 3.28084, the feet per metre factor: 100
                                        // becomes 328.084.
                                        elevation = elevation * 3.28084;
                                        notfound = false;
                                        break;
                                }
                                break;
                        }
                        eventType = parser.next();
                    }
                }
                // Once a value is held the next lookup is ten minutes away (600000 ms); without a
                // fix or value it retries after 5 s.
                if (mLastLocation != null && elevation != null) {
                    refreshelevation.postDelayed(this, 600000);
                } else {
                    refreshelevation.postDelayed(this, 5000);
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                refreshelevation.postDelayed(this, 5000);
            } catch (ProtocolException e) {
                e.printStackTrace();
                refreshelevation.postDelayed(this, 5000);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                refreshelevation.postDelayed(this, 5000);
            } catch (IOException e) {
                e.printStackTrace();
                refreshelevation.postDelayed(this, 5000);
            }
        }
    };
    // The METAR loop's blocking HTTP runs on its own thread, so a slow server never holds up the
    // screen. The thread ends in onDestroy.
    HandlerThread mUpdateMETARhandlerThread = new HandlerThread("METAR");
    {
        // Instance initializers run in textual order, so the thread is already started when the
        // next field asks it for its Looper.
        mUpdateMETARhandlerThread.start();
    }
    Handler mUpdateMETARhandler = new Handler(mUpdateMETARhandlerThread.getLooper());
    /**
     * Fetches the altimeter setting from the nearest METAR within the radial distance of the last
     * fix and stores it in altimeter for getaltitude.
     */
    private Runnable UpdateMETARThread = new Runnable() {
        public void run() {
            try {
                // Reads the volatile field once, so both coordinates come from the same fix even
                // if the listener replaces it mid-run.
                Location fix = mLastLocation;
                if (fix != null) {
                    Double latitude = fix.getLatitude();
                    Double longitude = fix.getLongitude();
                    // The base address can be replaced through the radar.metar system property.
                    // The service takes longitude before latitude, and hoursBeforeNow=0.5 limits
                    // results to the last half hour.
                    URL url = new URL(System.getProperty("radar.metar", "https://www.aviationweather.gov") + "/adds/dataserver_current/httpparam?dataSource=metars&requestType=retrieve&format=xml&radialDistance=50;" + longitude.toString() + "," + latitude.toString() + "&hoursBeforeNow=0.5");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Accept", "application/xml");
                    // Starts the query
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream xml = conn.getInputStream();

                    XmlPullParserFactory pullParserFactory;
                    pullParserFactory = XmlPullParserFactory.newInstance();

                    XmlPullParser parser = pullParserFactory.newPullParser();
                    parser.setInput(xml, null);

                    int eventType = parser.getEventType();
                    boolean notfound = true;
                    // Stops at the first altim_in_hg element; with several stations in the reply,
                    // the first one listed wins.
                    while (eventType != XmlPullParser.END_DOCUMENT && notfound) {
                        String name = null;
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                name = parser.getName();
                                switch (name) {
                                    case "altim_in_hg":
                                        altimeter = parser.nextText();
                                        notfound = false;
                                        break;
                                }
                                break;
                        }
                        eventType = parser.next();
                    }
                    conn.disconnect();
                }
                // altimeter is never cleared here, so after the first success every later fetch
                // waits ten minutes even if a later reply lacks the element.
                if (mLastLocation != null && altimeter != null) {
                    mUpdateMETARhandler.postDelayed(this, 600000);
                } else {
                    mUpdateMETARhandler.postDelayed(this, 5000);
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                mUpdateMETARhandler.postDelayed(this, 5000);
            } catch (ProtocolException e) {
                e.printStackTrace();
                mUpdateMETARhandler.postDelayed(this, 5000);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mUpdateMETARhandler.postDelayed(this, 5000);
            } catch (IOException e) {
                e.printStackTrace();
                mUpdateMETARhandler.postDelayed(this, 5000);
            }
        }
    };
    /**
     * Heading in whole degrees, 0 to 359, that refreshradar passes to Draw; set by the GPS
     * listener, the compass, or forced to 0.
     */
    int azimuth = 0;
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLastLocation = location;
            if (heading_type == 0) {
                // getBearing gives degrees and the int cast truncates, so 271.8 becomes 271.
                azimuth = (int) mLastLocation.getBearing();
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
    /**
     * True while the traffic notification is showing, so it is raised once per encounter and not
     * every timer tick.
     */
    boolean notification = false;
    Handler mHandler = new Handler();
    /**
     * Main-thread timer, started by the connect toggle, that sends the position and checks for
     * close traffic.
     */
    private Runnable timerThread = new Runnable() {

        public void run() {
            try {
                boolean found = false;
                // With GPS switched off the fix is dropped, which also stops the METAR loop from
                // querying with a stale position.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    mLastLocation = null;
                    view.findViewById(R.id.tV_status).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorStatus));
                    ((TextView) view.findViewById(R.id.tV_status)).setText(R.string.enablegps);
                } else if (mLastLocation != null) {
                    clearStatus();
                    latitude = mLastLocation.getLatitude();
                    longitude = mLastLocation.getLongitude();
                    // Location altitude is in metres; the factor gives feet, so 500 m becomes
                    // 1640.42.
                    altitude = mLastLocation.getAltitude() * 3.28084;
                    //OVERWRITE GPS altitude if pressure based altitude is given.
                    if (getaltitude() != -1) {
                        altitude = getaltitude();
                    } else
                    {
                        System.out.println("GPS");
                    }
                    //UNIX TIME
                    Long timestamp = System.currentTimeMillis() / 1000L;
                    params = new Parameters(longitude, latitude, altitude, timestamp, id);
                    new EndpointsAsyncTask().execute(params);

                    //Notification
                    int i = 0;
                    // Scans until the first close entry. An entry counts when distance is under 2
                    // and the truncated altitude is within 11 either way: distance 1.5 with
                    // altitude -11.9 gives intValue -11 and raises the alert.
                    if (aircrafts != null) {
                        while (i < aircrafts.size() && !found) {
                            double distance = (double) ((ArrayList) aircrafts.get(i)).get(3);
                            double alt = ((Double) ((ArrayList) aircrafts.get(i)).get(2)).intValue();
                            if (distance < 2 && Math.abs(alt) < 12) {

                                found = true;
                            }
                            i++;
                        }
                    }
                    // The alert fires only on the change from no close traffic to some; while
                    // traffic stays close it is not re-raised.
                    if (found) {
                        if (!notification) {
                            NotifiTraffic(getContext(), getResources().getString(R.string.traffic));
                            notification = true;
                        }
                    } else {
                        // No close traffic resets the flag and removes the notification with id 2
                        // raised by NotifiTraffic.
                        notification = false;
                        NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(2);
                    }
                } else {
                    view.findViewById(R.id.tV_status).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorStatus));
                    ((TextView) view.findViewById(R.id.tV_status)).setText(R.string.waitinggps);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Reposts in finally, so a failure in any branch still leaves the timer running.
                mHandler.postDelayed(this, refreshrate);
            }
        }
    };

    @Override
    public void onResume() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        super.onResume();
        // Sensors are registered on every resume; onPause leaves them registered and onDestroy
        // removes them.
        sensorMngr = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor gives null on a device without that sensor; a null mPressure makes
        // getaltitude fall back to GPS altitude.
        mPressure = sensorMngr.getDefaultSensor(Sensor.TYPE_PRESSURE);
        mAcceleration = sensorMngr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetic = sensorMngr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // pressure sampling period in microseconds
        sensorMngr.registerListener(this, mPressure, 1000000);
        sensorMngr.registerListener(this, mAcceleration, SensorManager.SENSOR_DELAY_UI);
        sensorMngr.registerListener(this, mMagnetic, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Each vector is cloned before filtering so the stored filter state is its own array, not
        // the event's.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = lowPass(event.values.clone(), mGravity);
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = lowPass(event.values.clone(), mGeomagnetic);
        }
        // Only the compass mode turns the filtered vectors into a heading; the other modes still
        // keep the filters up to date.
        if (mGravity != null && mGeomagnetic != null && heading_type == 1) {

            // This local R hides the generated R class, so no resource ids can be used inside this
            // block.
            float[] R = new float[9];
            float[] I = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                // orientation[0] is in radians from -π to π; adding 360 after converting to
                // degrees keeps it positive, and the cast comes before the modulo. For -π/2: -90 +
                // 360 = 270.
                azimuth = (int) (orientation[0] * 180.0F / Math.PI + 360) % 360;

            }
        }
        // Stores the event's array directly; getaltitude reads only its first element.
        if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            sensorValuesPressure = event.values;
        }
    }

    /**
     * Exponential low-pass filter; with ALPHA 0.01 each sample moves the output one percent of the
     * way to the input.
     */
    protected float[] lowPass(float[] input, float[] output) {
        if (output != null) {
            for (int i = 0; i < input.length; i++) {
                // Updates the held array in place: from 0 with input 9.8 the output becomes 0.098.
                output[i] = output[i] + ALPHA * (input[i] - output[i]);
            }
            return output;
        }
        // The first sample has no history, so it becomes the starting state as given.
        return input;
    }

    /**
     * Barometric altitude in feet, or -1 when there is no pressure sensor or no altimeter setting
     * yet.
     */
    private double getaltitude() {
        double res = -1;
        if (mPressure != null && altimeter != null) {
            // Converts inHg to hPa (1 hPa = 0.02953 inHg), e.g. 29.92 inHg gives 1013.2.
            float sea_level = (float) (Double.parseDouble(altimeter) / 0.0295299830714);
            float current_level = sensorValuesPressure[0];
            // SensorManager.getAltitude returns metres from sea-level and local pressure in hPa;
            // the factor gives feet.
            res = SensorManager.getAltitude(sea_level, current_level) * 3.28084;
            System.out.println("Altitude: " + res);
            System.out.println("Pressure: " + sea_level);
        }
        return res;
    }

    /**
     * Asks for fine location if it is not yet granted; the answer arrives in
     * onRequestPermissionsResult. The result is 0 on every path.
     */
    public int requestPermission() {
        int granted_fine = 0;
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //proposes to grand permission
            Log.d("myAppName", "permission:ACCESS_FINE_LOCATION: NOT granted!");
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
        return granted_fine;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults means the request was cancelled, and nothing happens then.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //if permission granted, continue initialization
            ToggleButton tB_connect = (ToggleButton) view.findViewById(R.id.toggle_connect);
            // Clicking the toggle again turns it on and re-runs its listener, which now finds the
            // permission and starts the loops.
            tB_connect.performClick();
        }
    }

    @Override
    public void onDestroy() {
        // Each teardown step sits in one try so any failure still reaches super.onDestroy; a step
        // that throws skips the ones after it.
        try {
            NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
            refreshscreen.removeCallbacks(refreshscreenThread);
            // Accelerometer & Magnetic
            sensorMngr.unregisterListener(this);
            // Location
            if (locationManager != null) locationManager.removeUpdates(locationListener);
            mUpdateMETARhandler.removeCallbacks(UpdateMETARThread);
            // Callbacks are removed before the thread's looper is quit.
            mUpdateMETARhandlerThread.quit();
            mHandler.removeCallbacks(timerThread);
            clearStatus();
            aircrafts = null;
            // With aircrafts null the final draw shows an empty radar.
            refreshradar();
        } catch (Exception ignore) {
        }

        super.onDestroy();
    }


    /**
     * Hides the status bar text by making its background transparent and its text empty.
     */
    private void clearStatus() {
        view.findViewById(R.id.tV_status).setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        ((TextView) view.findViewById(R.id.tV_status)).setText("");
    }

    /**
     * Posts the general status notification under id 1, so each call replaces the last one;
     * tapping it opens MainActivity as the launcher would.
     */
    public void Notifi(Context context, String Nachricht) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentIntent(pi)
                        .setContentText(Nachricht);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Posts the traffic alert with sound, caution icon and high priority under id 2, apart from
     * the status notification; the timer cancels it by that id.
     */
    public void NotifiTraffic(Context context, String Nachricht) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.traffic_alert))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_caution))
                        .setColor(getResources().getColor(R.color.colorAccent))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentIntent(pi)
                        .setContentText(Nachricht)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(2, mBuilder.build());

    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.radar_fragment, container, false);
        view.setBackgroundColor(Color.BLACK);
        // The redraw loop starts here but draws nothing until onPreDraw has set the image size.
        refreshscreen.post(refreshscreenThread);
        super.onCreate(savedInstanceState);
        id = ((MainActivity) getActivity()).getId();
        // The elevation loop uses blocking HTTP on this Handler's thread. Permitting everything
        // keeps StrictMode from rejecting those calls.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        iv = (ImageView) view.findViewById(R.id.imageView);
        final ViewTreeObserver vto = iv.getViewTreeObserver();
        // Runs once, just before the first draw, when the ImageView has its real width.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                imageView_width = pxToDp(iv.getWidth());
                // Sets the height equal to the width so the radar is square; the stored size is in
                // dp, so 1080 px at 480 dpi is kept as 360.
                iv.getLayoutParams().height = iv.getWidth();
                iv.requestLayout();
                imageView_height = imageView_width;

                refreshradar();

                // Removes itself, so resizing happens only once.
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                // false cancels this draw pass; the layout requested above brings a new one at the
                // square size.
                return false;
            }

        });
        //Mode
        final Button btn_mode = (Button) view.findViewById(R.id.btn_mode);
        // Labels the button from the static mode, which can outlive an earlier instance of this
        // fragment.
        switch (mode) {
            case 0:
                btn_mode.setText("NORM");
                break;
            case 1:
                btn_mode.setText("ALL");
                break;
            case 2:
                btn_mode.setText("ABV");
                break;
            case 3:
                btn_mode.setText("BLW");
                break;
        }
        btn_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps mode 0, 1, 2, 3 and back to 0; a value outside 0 to 3 matches no case and
                // is left alone.
                switch (mode) {
                    case 0:
                        btn_mode.setText("ALL");
                        mode = 1;
                        break;
                    case 1:
                        btn_mode.setText("ABV");
                        mode = 2;
                        break;
                    case 2:
                        btn_mode.setText("BLW");
                        mode = 3;
                        break;
                    case 3:
                        btn_mode.setText("NORM");
                        mode = 0;
                        break;
                }
            }
        });
        //Range
        final Button btn_range = (Button) view.findViewById(R.id.btn_range);
        // A range outside the six values leaves the label as the layout set it, and clicks then
        // match no case.
        switch (range) {
            case 1:
                btn_range.setText("1 NM");
                break;
            case 2:
                btn_range.setText("2 NM");
                break;
            case 5:
                btn_range.setText("5 NM");
                break;
            case 10:
                btn_range.setText("10 NM");
                break;
            case 20:
                btn_range.setText("20 NM");
                break;
            case 40:
                btn_range.setText("40 NM");
                break;
        }
        btn_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each step redraws at once so the new scale shows without waiting for the next
                // 200 ms tick.
                switch (range) {

                    case 1:
                        btn_range.setText("2 NM");
                        range = 2;
                        refreshradar();
                        break;
                    case 2:
                        btn_range.setText("5 NM");
                        range = 5;
                        refreshradar();
                        break;
                    case 5:
                        btn_range.setText("10 NM");
                        range = 10;
                        refreshradar();
                        break;
                    case 10:
                        btn_range.setText("20 NM");
                        range = 20;
                        refreshradar();
                        break;
                    case 20:
                        btn_range.setText("40 NM");
                        range = 40;
                        refreshradar();
                        break;
                    case 40:
                        btn_range.setText("1 NM");
                        range = 1;
                        refreshradar();
                        break;
                }
            }
        });


        //CAPTURE
        final ToggleButton tB_connect = (ToggleButton) view.findViewById(R.id.toggle_connect);

        // Android flips isChecked before calling onClick, so checked here means the user is
        // turning the connection on.
        tB_connect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Custom Alert Yes - No
                if (tB_connect.isChecked()) {
                    // Request Location GPS ON
                    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        requestPermission();
                        // Stays off until permission is granted; onRequestPermissionsResult clicks
                        // again.
                        tB_connect.setChecked(false);
                    } else {
                        Notifi(getContext(), getResources().getString(R.string.connected));
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                        // Keep screen always ON
                        getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // The METAR loop goes to its own thread and the timer to the main thread;
                        // both reschedule themselves from then on.
                        mUpdateMETARhandler.post(UpdateMETARThread);
                        mHandler.post(timerThread);

                    }
                } else {
                    // Turns the toggle back on so it shows connected until the user confirms the
                    // disconnect.
                    tB_connect.setChecked(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.disconnect);
                    builder.setMessage(R.string.sure);
                    // Confirming stops the METAR loop, timer and location updates, clears the
                    // traffic list and redraws an empty radar; the 200 ms redraw loop keeps
                    // running.
                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                    mNotificationManager.cancelAll();
                                    clearStatus();
                                    tB_connect.setChecked(false);
                                    tB_connect.setBackgroundColor(getResources().getColor(R.color.colorDisconnect));
                                    getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    mUpdateMETARhandler.removeCallbacks(UpdateMETARThread);
                                    mHandler.removeCallbacks(timerThread);
                                    locationManager.removeUpdates(locationListener);
                                    aircrafts = null;
                                    // params is set only once the timer has sent a position, so a
                                    // session that never got a fix sends nothing here.
                                    if (params != null) {
                                        new EndpointsAsyncDestroy().execute(params);
                                    }
                                    refreshradar();
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

            }
        });

        return view;
    }

    /**
     * Draws with Draw into an offscreen bitmap and shows it in the ImageView; does nothing until
     * onPreDraw has set a nonzero size.
     */
    public void refreshradar() {
        if (imageView_width != 0 && imageView_height != 0) {
            // Heading mode 2 keeps the display fixed at 0 whatever the GPS or compass supplied.
            if (heading_type == 2) {
            azimuth = 0;
            }
            // The stored size is in dp and is doubled for drawing: 360 dp gives a 720 by 720
            // bitmap.
            View drawView = new Draw(getActivity(), imageView_width * 2, imageView_height * 2, range, aircrafts, azimuth, northup);
            Bitmap bitmap = Bitmap.createBitmap(imageView_width * 2, imageView_height * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawView.draw(canvas);
            iv.setImageBitmap(bitmap);
        }
    }


    /**
     * Math.round rounds the result: 1081 px at 480 dpi gives 360.33, kept as 360.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // densityDpi / DENSITY_DEFAULT is the scale: 1080 px at 480 dpi gives 1080 / 3 = 360, and
        // 240 px at 120 dpi gives 240 / 0.75 = 320.
        return Math.round(px / (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
}
