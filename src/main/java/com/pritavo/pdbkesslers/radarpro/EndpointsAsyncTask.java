/*
 * Fetches rows of numbers from a remote endpoint on a background thread, then stores them in
 * radar.aircrafts on the UI thread. The request carries the position, time and id from the first
 * Parameters argument, plus mode and range read from radar. The service client is built on the
 * first run and kept in a static field for later tasks. A failed request logs the error and passes
 * null on to onPostExecute.
 */
package com.pritavo.pdbkesslers.radarpro;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pritavo.pdbkesslers.radar.backend.myApi.MyApi;
import com.pritavo.pdbkesslers.radar.backend.myApi.model.MyBean;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;

import java.io.IOException;
import java.util.List;

class EndpointsAsyncTask extends AsyncTask<Parameters, Void, List> {
    /**
     * Shared by every task instance; left null until the first doInBackground builds it.
     */
    private static MyApi myApiService = null;
    private Context context;

    @Override
    protected List doInBackground(Parameters... params) {
        if(myApiService == null) {  // Only do this once
            // The root URL comes from the "radar.api" system property, or the given default if it
            // is unset.
            MyApi.Builder builder = new MyApi.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                    .setRootUrl(System.getProperty("radar.api", "https://api-host.example/_ah/api/"))
                    .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                        @Override
                        public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
                            // Turns off gzip for the body of every request this client sends.
                            abstractGoogleClientRequest.setDisableGZipContent(true);
                        }
                    });
            myApiService = builder.build();
        }
        // Only params[0] is read; running the task with no Parameters throws
        // ArrayIndexOutOfBoundsException here.
        Double longitude = params[0].longitude;
        Double latitude = params[0].latitude;
        Double altitude = params[0].altitude;
        Long time = params[0].time;
        String id = params[0].id;
        int mode = radar.mode;
        int range = radar.range;
        // Stays null if fetchData throws, and that null is what gets returned.
        List<List<Double>> data = null;
        try {
            Log.d("OK","OK");
            data = myApiService.fetchData(longitude,latitude,altitude,time,id,mode,range).execute().getData();
        } catch (IOException e) {
            Log.d("Error",e.toString());
        }
        return data;
    }

    @Override
    protected void onPostExecute(List result) {
        // Runs on the UI thread and replaces radar.aircrafts, with null when the fetch failed.
        radar.aircrafts = result;
    }

}
