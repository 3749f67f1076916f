package com.privavia.yaoyao.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
