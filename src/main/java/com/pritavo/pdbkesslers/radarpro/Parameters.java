/*
 * Holds the longitude, latitude, altitude, time and id that EndpointsAsyncTask reads directly from
 * its first argument.
 */
package com.pritavo.pdbkesslers.radarpro;

public class Parameters {
    double longitude;
    double latitude;
    double altitude;
    long time;
    String id;
    Parameters(double longitude, double latitude, double altitude, long time, String id){
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.time = time;
        this.id = id;
    }
}
