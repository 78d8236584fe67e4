package com.gardatra.user.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
