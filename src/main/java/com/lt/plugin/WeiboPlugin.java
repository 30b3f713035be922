/*
 * Shares a title, text, an image and a target url, reporting to a ResultListener.
 */
package com.lt.plugin;

public interface WeiboPlugin {
    void share(PluginActivity cx, String title, String description, String summary, String imageUrl, String targetUrl, ResultListener<String> callback);
}
