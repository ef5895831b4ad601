/*
 * Wraps a remote JSON service behind the Google API client library so that callers can build,
 * configure and send two kinds of POST request. A Builder collects the HTTP transport, JSON
 * factory and optional initializers, and it fills in the default root URL and service path.
 * build() then hands the Builder to the MyApi constructor. The fetchData and destroyData factory
 * methods each create a nested request, pass it through initialize so client-wide settings apply,
 * and return it unsent; the caller may set optional parameters and then calls execute. Each
 * request's @Key fields fill the braces in its REST_PATH, FetchData reads the reply into MyBean,
 * and DestroyData expects no result.
 */
package com.pritavo.pdbkesslers.radar.backend.myApi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;

/**
 * Service definition for MyApi (v1).
 *
 * <p>
 * This service uses {@link MyApiRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
@SuppressWarnings("javadoc")
public class MyApi extends AbstractGoogleJsonClient {

  static {
    // Runs once when the class loads and throws IllegalStateException if the client library does
    // not match, so a mismatch fails on first use of MyApi. Both conditions must hold: a 1.14
    // library fails the minor check, and a 2.0 library fails the major check even though it is
    // newer.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.22.0 of the myApi library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://myApplicationId.appspot.com/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "myApi/v1/";

  /**
   * The default encoded base URL of the service.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport
   * @param jsonFactory JSON factory
   * @param httpRequestInitializer HTTP request initializer
   */
  public MyApi(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
      com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
    // Delegates to the Builder so that the default root URL and service path apply; to reach
    // another host, use Builder.setRootUrl instead of this constructor.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  MyApi(Builder builder) {
    // The superclass reads the transport, URLs, initializers and check flags from the builder at
    // this point.
    super(builder);
  }

  /**
   * Only forwards to the superclass, which runs the GoogleClientRequestInitializer set on the
   * builder, if there is one; both factory methods send their request through here before
   * returning it, so per-request defaults belong in this method.
   */
  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Create a request for the method "fetchData".
   *
   * After setting any optional parameters, call the {@link FetchData#execute()} method to invoke
   * the remote operation.
   *
   * @return the request
   */
  public FetchData fetchData(java.lang.Double longitude, java.lang.Double latitude, java.lang.Double altitude, java.lang.Long time, java.lang.String id, java.lang.Integer mode, java.lang.Integer range) throws java.io.IOException {
    // The constructor checks the required arguments, so a null argument throws
    // NullPointerException here, before initialize runs.
    FetchData result = new FetchData(longitude, latitude, altitude, time, id, mode, range);
    // Must run before the request is returned so that the builder's request settings are in place
    // when execute is called; nothing is sent at this point.
    initialize(result);
    return result;
  }

  /**
   * Request for fetchData: all seven values travel in the URL path, the POST body is empty, and a
   * successful JSON reply is parsed into MyBean.
   */
  public class FetchData extends MyApiRequest<com.pritavo.pdbkesslers.radar.backend.myApi.model.MyBean> {

    private static final String REST_PATH = "fetchData/{longitude}/{latitude}/{altitude}/{time}/{id}/{mode}/{range}";

    /**
     * Create a request for the method "fetchData". All parameters are required.
     */
    protected FetchData(java.lang.Double longitude, java.lang.Double latitude, java.lang.Double altitude, java.lang.Long time, java.lang.String id, java.lang.Integer mode, java.lang.Integer range) {
      // Passing null content means the POST has no body; the last argument names the type the JSON
      // reply is parsed into.
      super(MyApi.this, "POST", REST_PATH, null, com.pritavo.pdbkesslers.radar.backend.myApi.model.MyBean.class);
      // Each checkNotNull throws NullPointerException with the given message when its argument is
      // null; the setters below skip this check and can later clear a value that the constructor
      // required.
      this.longitude = com.google.api.client.util.Preconditions.checkNotNull(longitude, "Required parameter longitude must be specified.");
      this.latitude = com.google.api.client.util.Preconditions.checkNotNull(latitude, "Required parameter latitude must be specified.");
      this.altitude = com.google.api.client.util.Preconditions.checkNotNull(altitude, "Required parameter altitude must be specified.");
      this.time = com.google.api.client.util.Preconditions.checkNotNull(time, "Required parameter time must be specified.");
      this.id = com.google.api.client.util.Preconditions.checkNotNull(id, "Required parameter id must be specified.");
      this.mode = com.google.api.client.util.Preconditions.checkNotNull(mode, "Required parameter mode must be specified.");
      this.range = com.google.api.client.util.Preconditions.checkNotNull(range, "Required parameter range must be specified.");
    }

    /**
     * These overrides only narrow the return type, so a chain such as setFields(...).setKey(...)
     * stays a FetchData and can end in execute.
     */
    @Override
    public FetchData setAlt(java.lang.String alt) {
      return (FetchData) super.setAlt(alt);
    }

    @Override
    public FetchData setFields(java.lang.String fields) {
      return (FetchData) super.setFields(fields);
    }

    @Override
    public FetchData setKey(java.lang.String key) {
      return (FetchData) super.setKey(key);
    }

    @Override
    public FetchData setOauthToken(java.lang.String oauthToken) {
      return (FetchData) super.setOauthToken(oauthToken);
    }

    @Override
    public FetchData setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (FetchData) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public FetchData setQuotaUser(java.lang.String quotaUser) {
      return (FetchData) super.setQuotaUser(quotaUser);
    }

    @Override
    public FetchData setUserIp(java.lang.String userIp) {
      return (FetchData) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private java.lang.Double longitude;

    public java.lang.Double getLongitude() {
      return longitude;
    }

    /**
     * Returns this for chaining; unlike the constructor, it accepts null.
     */
    public FetchData setLongitude(java.lang.Double longitude) {
      this.longitude = longitude;
      return this;
    }

    @com.google.api.client.util.Key
    private java.lang.Double latitude;

    public java.lang.Double getLatitude() {
      return latitude;
    }

    public FetchData setLatitude(java.lang.Double latitude) {
      this.latitude = latitude;
      return this;
    }

    @com.google.api.client.util.Key
    private java.lang.Double altitude;

    public java.lang.Double getAltitude() {
      return altitude;
    }

    public FetchData setAltitude(java.lang.Double altitude) {
      this.altitude = altitude;
      return this;
    }

    @com.google.api.client.util.Key
    private java.lang.Long time;

    public java.lang.Long getTime() {
      return time;
    }

    public FetchData setTime(java.lang.Long time) {
      this.time = time;
      return this;
    }

    @com.google.api.client.util.Key
    private java.lang.String id;

    public java.lang.String getId() {
      return id;
    }

    public FetchData setId(java.lang.String id) {
      this.id = id;
      return this;
    }

    @com.google.api.client.util.Key
    private java.lang.Integer mode;

    public java.lang.Integer getMode() {
      return mode;
    }

    public FetchData setMode(java.lang.Integer mode) {
      this.mode = mode;
      return this;
    }

    @com.google.api.client.util.Key
    private java.lang.Integer range;

    public java.lang.Integer getRange() {
      return range;
    }

    public FetchData setRange(java.lang.Integer range) {
      this.range = range;
      return this;
    }

    /**
     * Sets any parameter by name, narrowed like the setters above so that chaining still returns a
     * FetchData.
     */
    @Override
    public FetchData set(String parameterName, Object value) {
      return (FetchData) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "destroyData".
   *
   * After setting any optional parameters, call the {@link DestroyData#execute()} method to invoke
   * the remote operation.
   *
   * @return the request
   */
  public DestroyData destroyData(java.lang.String id) throws java.io.IOException {
    // Follows the same pattern as fetchData: a null id throws in the constructor, and initialize
    // applies the builder's settings before the unsent request is returned.
    DestroyData result = new DestroyData(id);
    initialize(result);
    return result;
  }

  /**
   * Request for destroyData, which puts only the id in the URL path and yields no parsed result.
   */
  public class DestroyData extends MyApiRequest<Void> {

    private static final String REST_PATH = "destroyData/{id}";

    /**
     * Create a request for the method "destroyData". The id is required.
     */
    protected DestroyData(java.lang.String id) {
      // Void.class tells the library not to parse a reply body, and null content leaves the POST
      // without one.
      super(MyApi.this, "POST", REST_PATH, null, Void.class);
      this.id = com.google.api.client.util.Preconditions.checkNotNull(id, "Required parameter id must be specified.");
    }

    @Override
    public DestroyData setAlt(java.lang.String alt) {
      return (DestroyData) super.setAlt(alt);
    }

    @Override
    public DestroyData setFields(java.lang.String fields) {
      return (DestroyData) super.setFields(fields);
    }

    @Override
    public DestroyData setKey(java.lang.String key) {
      return (DestroyData) super.setKey(key);
    }

    @Override
    public DestroyData setOauthToken(java.lang.String oauthToken) {
      return (DestroyData) super.setOauthToken(oauthToken);
    }

    @Override
    public DestroyData setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (DestroyData) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public DestroyData setQuotaUser(java.lang.String quotaUser) {
      return (DestroyData) super.setQuotaUser(quotaUser);
    }

    @Override
    public DestroyData setUserIp(java.lang.String userIp) {
      return (DestroyData) super.setUserIp(userIp);
    }

    /**
     * Its name matches the {id} placeholder, so an id of "abc" gives the path destroyData/abc.
     */
    @com.google.api.client.util.Key
    private java.lang.String id;

    public java.lang.String getId() {
      return id;
    }

    public DestroyData setId(java.lang.String id) {
      this.id = id;
      return this;
    }

    @Override
    public DestroyData set(String parameterName, Object value) {
      return (DestroyData) super.set(parameterName, value);
    }
  }

  /**
   * Builder for {@link MyApi}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer
     */
    public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      // Sets the default root URL and service path, which setRootUrl and setServicePath can
      // replace before build; the final false turns off the legacy data wrapper for JSON bodies.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link MyApi}. */
    @Override
    public MyApi build() {
      // Hands this builder to the MyApi constructor, which reads its current settings; calling
      // build again yields a separate client.
      return new MyApi(this);
    }

    /**
     * The overrides here only narrow the return type so that chained builder calls stay typed as
     * Builder.
     */
    @Override
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setHttpRequestInitializer(com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link MyApiRequestInitializer}.
     */
    public Builder setMyApiRequestInitializer(
        MyApiRequestInitializer myapiRequestInitializer) {
      // Fills the same slot as setGoogleClientRequestInitializer, so whichever of the two is
      // called last takes effect.
      return (Builder) super.setGoogleClientRequestInitializer(myapiRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
