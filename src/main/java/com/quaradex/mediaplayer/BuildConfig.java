package com.quaradex.mediaplayer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
