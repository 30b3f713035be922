/* Stand-in for the Aliyun player SDK's cache rule (see AliVcMediaPlayer): a media is cached when a cache folder and room are set. */
package com.alivc.player;

public class CacheRuleChecker {
    private final String dir;
    private final int maxSizeMB;
    private final long maxDurationS;

    public CacheRuleChecker(String dir, int maxSizeMB, long maxDurationS) {
        this.dir = dir;
        this.maxSizeMB = maxSizeMB;
        this.maxDurationS = maxDurationS;
    }

    /** Whether a media of this duration (s) and size (bytes) fits the cache. */
    public boolean canCache(long duration, long size) {
        return dir != null && size <= maxSizeMB * 1024L * 1024L && duration <= maxDurationS;
    }
}
