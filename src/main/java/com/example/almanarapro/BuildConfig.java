package com.example.almanarapro;

public final class BuildConfig {

    public final static boolean DEBUG = true;

}
