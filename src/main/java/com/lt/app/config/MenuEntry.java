package com.lt.app.config;

/**
 * A drawer entry: name, icon address, action (a web address, "javascript:" or a link) and mode
 * (0 in this web view, 2 outside the app, other values inside the app).
 */
public class MenuEntry {
    public String n;
    public String i;
    public String u;
    /**
     * A missing mode reads as 0, so the entry opens in this web view.
     */
    public int t;
}
