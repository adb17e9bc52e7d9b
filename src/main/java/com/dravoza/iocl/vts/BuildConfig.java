package com.dravoza.iocl.vts;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
