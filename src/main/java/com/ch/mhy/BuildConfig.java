package com.ch.mhy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
