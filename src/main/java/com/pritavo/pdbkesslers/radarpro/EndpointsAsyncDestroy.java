/*
 * Sends destroyData for params[0].id on the AsyncTask background thread, using a fresh MyApi
 * client for each call whose root URL comes from the radar.api system property when that is set.
 * An IOException is only logged under the tag Error, and the task returns nothing, so callers get
 * no outcome.
 */
package com.pritavo.pdbkesslers.radarpro;

import android.os.AsyncTask;
import android.util.Log;

import com.pritavo.pdbkesslers.radar.backend.myApi.MyApi;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;

import java.io.IOException;

/**
 * Removes this aircraft from the backend off the UI thread, built like EndpointsAsyncTask.
 */
class EndpointsAsyncDestroy extends AsyncTask<Parameters, Void, Void> {

    @Override
    protected Void doInBackground(Parameters... params) {
        // The null third argument gives no HttpRequestInitializer, so requests go out without
        // credentials.
        MyApi myApiService = new MyApi.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                .setRootUrl(System.getProperty("radar.api", "https://api-host.example/_ah/api/"))
                .build();
        try {
            myApiService.destroyData(params[0].id).execute();
        } catch (IOException e) {
            Log.d("Error", e.toString());
        }
        return null;
    }
}
