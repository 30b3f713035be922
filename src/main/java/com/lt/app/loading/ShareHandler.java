package com.lt.app.loading;

/**
 * Waits for the result of a share made through another app (WeChat answers its entry activity).
 */
public abstract class ShareHandler {
    /**
     * There is one slot for the whole process, so a new share replaces a handler that is still
     * waiting.
     */
    private static ShareHandler current;

    public static ShareHandler getCurrent() {
        return current;
    }

    /**
     * Package-private, so only the share code in this package sets the handler.
     */
    static void setCurrent(ShareHandler handler) {
        current = handler;
    }

    public abstract void onShareResult(boolean success, Object data);
}
