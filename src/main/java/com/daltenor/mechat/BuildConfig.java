package com.daltenor.mechat;

/** What the Android build would generate. MeChatApp sets up the release servers, so: release. */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
