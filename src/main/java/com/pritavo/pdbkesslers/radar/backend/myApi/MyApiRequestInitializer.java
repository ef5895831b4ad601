package com.pritavo.pdbkesslers.radar.backend.myApi;

/**
 * Initializes every MyApi request with the parameters common to the service; set through
 * {@link MyApi.Builder#setMyApiRequestInitializer}.
 */
public class MyApiRequestInitializer extends com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer {
}
