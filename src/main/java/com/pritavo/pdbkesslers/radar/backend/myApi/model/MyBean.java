/*
 * JSON reply model whose data list the client fills by its @Key field name. getData returns that
 * list as parsed, or null when the reply has none.
 */
package com.pritavo.pdbkesslers.radar.backend.myApi.model;

/**
 * Reply of fetchData: one entry per other aircraft, each [x, y, relative altitude, distance,
 * vertical speed].
 */
public final class MyBean extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private java.util.List<java.util.List<java.lang.Double>> data;

  public java.util.List<java.util.List<java.lang.Double>> getData() {
    return data;
  }
}
