package com.ixdenia.ifoxsignsdklib;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
