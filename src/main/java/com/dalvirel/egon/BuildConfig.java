package com.dalvirel.egon;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
