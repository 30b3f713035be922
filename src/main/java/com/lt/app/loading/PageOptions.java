package com.lt.app.loading;

/**
 * How a page of the app is shown: showTitle holds the bits of its title bar.
 */
public class PageOptions {
    /**
     * A missing value reads as 0, which clears every title-bar bit.
     */
    public int showTitle;
}
