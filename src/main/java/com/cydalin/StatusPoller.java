package com.cydalin;

/**
 * Runs LabelJSONSDK's status polling loop on its own thread.
 */
class StatusPoller implements Runnable {
    private final LabelJSONSDK sdk;

    StatusPoller(LabelJSONSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // Returns when pollStatus returns, and the thread ends with it.
        sdk.pollStatus();
    }
}
