package mozilla.components.support.base;

public final class BuildConfig {
  public static final String APPLICATION_SERVICES_VERSION = "127.0";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String GLEAN_SDK_VERSION = "60.0.0";
  public static final String LIBRARY_PACKAGE_NAME = "mozilla.components.support.base";
  public static final String LIBRARY_VERSION = "127.0b9";
  public static final String VCS_HASH = "51ec70cc1809";
}
