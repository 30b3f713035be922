/*
 * Stand-in for the values the "more" panel of the Aliyun player SDK's UI starts from (not served
 * by any registry): speed, volume and screen brightness.
 */
package com.aliyun.vodplayerview.view.more;

public class AliyunShowMoreValue {
    float speed = 1f;
    int volume;
    int brightness;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setScreenBrightness(int brightness) {
        this.brightness = brightness;
    }
}
