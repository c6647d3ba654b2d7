package com.evlanor.mototrafficrace;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.evlanor.mototrafficrace";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 614013402;
    public static final String VERSION_NAME = "1.34.02";
}
