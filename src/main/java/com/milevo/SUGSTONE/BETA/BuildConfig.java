package com.milevo.SUGSTONE.BETA;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
