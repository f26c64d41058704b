package io.syveren;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "io.ohmyapp.kimpop.aos";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "kimpop";

  public static final int VERSION_CODE = 20;

  public static final String VERSION_NAME = "2.3";

  public static final String BaseUrl = "api.example/";

  public static final String Setting = "Client";
}
