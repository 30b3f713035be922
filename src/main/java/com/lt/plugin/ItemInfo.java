/*
 * Mutable data holder with public fields and no behaviour.
 */
package com.lt.plugin;

public class ItemInfo {
    public int type;
    public String url;
    public boolean isNative;
    public String title;
    public int quantity;
}
