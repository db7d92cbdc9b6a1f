package com.dalsanex.vc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
