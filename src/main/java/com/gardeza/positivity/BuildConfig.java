package com.gardeza.positivity;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.gardeza.gratitudeJournal";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "2.1.0";

    public static final int VERSION_CODE = 103;
}
