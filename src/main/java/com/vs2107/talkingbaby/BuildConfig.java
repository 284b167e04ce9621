package com.vs2107.talkingbaby;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
