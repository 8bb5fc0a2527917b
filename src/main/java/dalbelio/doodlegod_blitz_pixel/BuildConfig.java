package dalbelio.doodlegod_blitz_pixel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dalbelio.doodlegod_blitz_pixel";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.21";
  public static final int VERSION_CODE = 10341021;
}
