/*
 * Reads bit idx of flags; when flags is zero, every read returns defaultValue.
 */
package com.lt.plugin;

public class BitFlags {
    public long flags;
    public boolean getFlag(int idx, boolean defaultValue) {
        if(flags != 0) {
            long pos = 1L << idx;
            return (flags & pos) == pos;
        }
        return defaultValue;
    }
}
