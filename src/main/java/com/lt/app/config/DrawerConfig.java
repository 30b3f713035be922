package com.lt.app.config;

import java.util.List;

/**
 * The navigation drawer: colours (background, text, icon tint, header background, header text),
 * header image, custom entries and the bits of the parts shown (0 header, 1 header image, 6-10
 * built-in entries).
 */
public class DrawerConfig {
    public String cb;
    public String ct;
    public String ci;
    public String hc;
    public String ht;
    public String hi;
    public long e;
    public List<MenuEntry> ms;

    /**
     * Same 0 to 63 rule as AppConfig.hasFlag. An e that the file leaves out is 0, which shows no
     * part at all.
     */
    public boolean isEnabled(int n) {
        return (e & (1L << n)) != 0;
    }
}
