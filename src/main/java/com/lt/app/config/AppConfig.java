package com.lt.app.config;

import java.util.List;

/**
 * The app's settings, read with Gson from the config file in the assets (see App.loadConfig).
 */
public class AppConfig {

    /**
     * Gson fills these fields by name from the config file, so renaming any of them changes which
     * key it reads.
     */
    public static class Splash {
        public String img;
        public String img_android;
        /** Opened when the splash image is tapped. */
        public String url;
        /** Countdown in seconds; above 0 it replaces sd. */
        public int delay;
    }

    public static class Guide {
        public List<String> imgs;
        public int verCode;
    }

    public static class Version {
        public int code;
        public String msg;
        public String apk;
    }

    /** The page the app opens. */
    public String url;
    /** WeChat app id; empty when WeChat is not set up. */
    public String wx;
    /** Splash countdown in seconds. */
    public int sd = 3;
    public Splash splash;
    public Guide guide;
    public Version ver;
    /** Feature bits (b) and extra feature bits (c). */
    public long b;
    public long c;
    /** Plugin bits. */
    public long p;
    /** Style of the loading spinner (LoadingPopup.create). */
    public int ls;
    /**
     * Null when the file has no such entry.
     */
    public DrawerConfig m52;

    /**
     * n must be 0 to 63. Java uses only the low six bits of a long shift count, so 64 tests bit 0
     * again. Example: b = 5 gives true for 0 and 2.
     */
    public boolean hasFlag(int n) {
        return (b & (1L << n)) != 0;
    }

    /**
     * Same bit rule as hasFlag, read from c.
     */
    public boolean hasExtFlag(int n) {
        return (c & (1L << n)) != 0;
    }

    /**
     * Same bit rule as hasFlag, read from p.
     */
    public boolean isPluginEnabled(int n) {
        return (p & (1L << n)) != 0;
    }
}
