/*
 * Request base shared by the MyApi calls. It passes the HTTP method, URI template, body and
 * response class to the Google JSON client request, and it adds the standard query parameters as
 * @Key fields, which the client library puts into the URL. Each setter stores one value and
 * returns this, so calls can be chained before execute().
 */
package com.pritavo.pdbkesslers.radar.backend.myApi;

/**
 * Base of the MyApi requests. It holds the query parameters that every method of the service
 * accepts; each setter returns the request for chaining.
 */
@SuppressWarnings("javadoc")
public abstract class MyApiRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client MyApi client
   * @param method HTTP method
   * @param uriTemplate URI template relative to the service path
   * @param content request content, or null for none
   * @param responseClass class the response is parsed into
   */
  public MyApiRequest(MyApi client, String method, String uriTemplate, Object content, Class<T> responseClass) {
    // The client supplies the root URL and service path that the relative uriTemplate is resolved
    // against.
    super(client, method, uriTemplate, content, responseClass);
  }

  /** Data format for the response. */
  @com.google.api.client.util.Key
  private java.lang.String alt;

  /**
   * The setters return the base type. A chain that calls one of them loses the concrete request
   * type unless a subclass overrides the setter.
   */
  public MyApiRequest<T> setAlt(java.lang.String alt) {
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response. */
  @com.google.api.client.util.Key
  private java.lang.String fields;

  public MyApiRequest<T> setFields(java.lang.String fields) {
    this.fields = fields;
    return this;
  }

  /** API key of the calling project. */
  @com.google.api.client.util.Key
  private java.lang.String key;

  public MyApiRequest<T> setKey(java.lang.String key) {
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user. */
  @com.google.api.client.util.Key("oauth_token")
  private java.lang.String oauthToken;

  public MyApiRequest<T> setOauthToken(java.lang.String oauthToken) {
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns the response with indentations and line breaks. */
  @com.google.api.client.util.Key
  private java.lang.Boolean prettyPrint;

  /**
   * Boxed, so the parameter can stay unset (null) as well as be an explicit true or false.
   */
  public MyApiRequest<T> setPrettyPrint(java.lang.Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** Identifies the user for quota purposes. */
  @com.google.api.client.util.Key
  private java.lang.String quotaUser;

  public MyApiRequest<T> setQuotaUser(java.lang.String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the end user for whom the call is made. */
  @com.google.api.client.util.Key
  private java.lang.String userIp;

  public MyApiRequest<T> setUserIp(java.lang.String userIp) {
    this.userIp = userIp;
    return this;
  }
}
