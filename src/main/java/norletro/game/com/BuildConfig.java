package norletro.game.com;

public final class BuildConfig {
    public static final String APPLICATION_ID = "norletro.game.com";

    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

    public static final String VERSION_NAME = "6.1.6";

    public static final int VERSION_CODE = 3017;
}
