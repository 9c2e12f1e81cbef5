package com.daltenor.mechat;

/** What the Android build would generate: this Maven build is a debug build. */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
