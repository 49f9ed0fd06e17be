package com.talvano.app;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
