/*
 * Polls every 10 ms until UsbPort's shared manager grants permission for its shared device, then
 * returns 1; UsbPort.waitForPermission runs it under an 11 s limit.
 */
package com.cydalin.port;

import java.util.concurrent.Callable;

class UsbPermissionWaiter implements Callable {
    UsbPermissionWaiter() {
    }

    public Integer awaitPermission() throws InterruptedException {
        while (!UsbPort.usbManager.hasPermission(UsbPort.usbDevice)) {
            Thread.sleep(10);
        }
        return 1;
    }

    @Override
    public Object call() throws InterruptedException {
        return awaitPermission();
    }
}
