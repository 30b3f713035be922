/*
 * Stand-in for the screen mode of the Aliyun player SDK's UI (not served by any registry).
 */
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small,
    Full
}
