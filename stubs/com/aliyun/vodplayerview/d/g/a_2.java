/*
 * Stand-in for the values the "more" panel of the Aliyun player SDK's UI starts from (not served
 * by any registry): speed, volume and screen brightness.
 */
package com.aliyun.vodplayerview.d.g;

public class a_2 {
    float speed = 1f;
    int volume;
    int brightness;

    public void ʻ(float speed) {
        this.speed = speed;
    }

    public void ʻ(int volume) {
        this.volume = volume;
    }

    public void ʼ(int brightness) {
        this.brightness = brightness;
    }
}
