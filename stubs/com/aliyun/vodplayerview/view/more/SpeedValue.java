/*
 * Stand-in for the play speeds of the Aliyun player SDK's UI (not served by any registry).
 */
package com.aliyun.vodplayerview.view.more;

public enum SpeedValue {
    One(1f),
    OneQuartern(1.25f),
    OneHalf(1.5f),
    Twice(2f);

    /** The speed as a factor of normal. */
    public final float speed;

    SpeedValue(float speed) {
        this.speed = speed;
    }
}
