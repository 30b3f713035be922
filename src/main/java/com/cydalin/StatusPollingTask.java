package com.cydalin;

/**
 * Runs ZQLabelAutoStatusSDK's status polling loop on its own thread.
 */
class StatusPollingTask implements Runnable {
    private final ZQLabelAutoStatusSDK sdk;

    StatusPollingTask(ZQLabelAutoStatusSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // Returns when pollStatus returns, and the thread ends with it.
        sdk.pollStatus();
    }
}
