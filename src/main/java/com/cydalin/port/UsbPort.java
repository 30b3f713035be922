/*
 * Drives a printer over Android USB host bulk transfers behind the PrinterPort interface.
 * findDevices walks the attached devices, matching either a built-in vendor/product table or the
 * configured IDs, and either selects the match at deviceIndex or lists every match. open() then
 * waits for permission, takes interface 0 with endpoint 1 for output and endpoint 0 for input, and
 * opens and claims it, after which write and read move data through those endpoints. usbManager
 * and usbDevice are static, so every instance, and UsbPermissionWaiter, sees the device chosen by
 * the latest search or cleared by the latest close.
 */
package com.cydalin.port;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UsbPort implements PrinterPort {
    private static String logTag = "USB";
    /**
     * Static so UsbPermissionWaiter can poll it; set by every findDevices call that gets past the
     * context check and shared by all instances.
     */
    static UsbManager usbManager = null;
    /**
     * Null until a search selects a device; write and read return 0 while it is null, and both
     * close and each selecting search reset it.
     */
    static UsbDevice usbDevice = null;
    private UsbInterface usbInterface = null;
    private UsbEndpoint inEndpoint = null;
    private UsbEndpoint outEndpoint = null;
    private UsbDeviceConnection connection = null;

    private PendingIntent permissionIntent = null;
    /**
     * Position of the wanted device among matching devices only, counted from 0 in the iteration
     * order of the manager's device list; this is the numbering listDevices shows as USB0, USB1
     * and so on.
     */
    private int deviceIndex = 0;
    private Context context = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    /**
     * Filled only in listing mode, with one "pid-vid" hex string per match, in the same order as
     * the count findDevices returns.
     */
    private ArrayList deviceNames = new ArrayList();
    /**
     * Set by each matching branch in findDevices; when true, write sends one zero byte before each
     * payload.
     */
    private boolean needsZeroPacket = false;
    /**
     * Per-transfer timeout in ms for write only; read uses its own 50 ms transfers and the
     * caller's timeout.
     */
    private int timeoutMs = 5000;
    /**
     * With productId and vendorId both 0 the built-in table is used; otherwise only devices with
     * exactly this pair match.
     */
    private int productId = 0;
    private int vendorId = 0;
    /**
     * Switched by onEvent code 0; makes write send one byte per transfer.
     */
    private boolean byteByByte = false;

    /**
     * index picks the device among matches, as numbered by listDevices; the other constructors
     * also set the write timeout in ms and/or a product and vendor ID pair that replaces the
     * built-in table.
     */
    public UsbPort(Context context, int index) {
        initContext(context, index);
    }

    public UsbPort(Context context, int index, int timeout) {
        this.timeoutMs = timeout;
        initContext(context, index);
    }

    public UsbPort(Context context, int index, int productId, int vendorId) {
        this.productId = productId;
        this.vendorId = vendorId;
        initContext(context, index);
    }

    public UsbPort(Context context, int index, int timeout, int productId, int vendorId) {
        this.timeoutMs = timeout;
        this.productId = productId;
        this.vendorId = vendorId;
        initContext(context, index);
    }

    // index >= 0 selects that device, -1 lists all matching devices into deviceNames
    private int findDevices(int index) {
        boolean find = false;
        UsbDevice device = null;
        // Returns -5 without a context, the same code open() returns, and -1 if the USB service
        // can't be obtained.
        if(context == null) return -5;
        try {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        } catch (Exception e) {
            Log.v(logTag, e.getMessage());
            return -1;
        }
        // Selecting drops the previous device and releases its interface first, so if no match is
        // found at index, usbDevice stays null and open() fails.
        if (index >= 0) {
            if (usbDevice != null) {
                if (connection != null) {
                    connection.releaseInterface(usbInterface);
                    connection.close();
                }
                usbDevice = null;
            }
        }
        this.deviceNames.clear();
        Iterator deviceIterator = usbManager.getDeviceList().values().iterator();
        // Counts matching devices only, shadowing the field; non-matching devices don't advance
        // it.
        int deviceIndex = 0;
        while (deviceIterator.hasNext()) {
            device = (UsbDevice) deviceIterator.next();
            Log.v(logTag, "Device:VID=" + device.getVendorId() + ",PID=" + device.getProductId()+"," +  device.getDeviceId()+"," +  device.getDeviceName()
            + "," + device.getDeviceClass()+ "," + device.getDeviceSubclass()+ "," + device.getDeviceProtocol());

            // Both IDs zero means the built-in table, whose entries also demand class, subclass
            // and protocol values except the last two, which check vendor and product only.
            if(productId == 0 && vendorId == 0) {
                if (device.getVendorId() == 0x1CBE
                        && device.getProductId() == 0x0003
                        && device.getDeviceClass() == 255
                        && device.getDeviceSubclass() == 0
                        && (device.getDeviceProtocol() == 0)){
                    find = true;
                    needsZeroPacket = false;
                } else if (device.getVendorId() == 0x0525
                        && device.getProductId() == 0xA702
                        && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0
                        && (device.getDeviceProtocol() == 0)){
                    find = true;
                    needsZeroPacket = true;
                } else if (device.getVendorId() == 0x0583
                        && device.getProductId() == 0x5740
                        && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0
                        && (device.getDeviceProtocol() == 0)){
                    find = true;
                    needsZeroPacket = false;
                } else if (device.getVendorId() == 0x0483
                        && device.getProductId() == 0x5740
                        && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0
                        && (device.getDeviceProtocol() == 0)){
                    find = true;
                    needsZeroPacket = false;
                } else if (device.getVendorId() == 0x0583
                        && device.getProductId() == 0x5740
                        && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0
                        && (device.getDeviceProtocol() == 0)){
                    find = true;
                    needsZeroPacket = true;
                } else if (device.getVendorId() == 0x10c4
                        && device.getProductId() == 0x0000
                        && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0
                        && (device.getDeviceProtocol() == 0)){
                    find = true;
                    needsZeroPacket = true;
                } else if (device.getVendorId() == 0x0471
                        && device.getProductId() == 0x0055
                        && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0
                        && (device.getDeviceProtocol() == 0)){
                    find = true;
                    needsZeroPacket = false;
                } else if (device.getVendorId() == 0x28E9
                        && device.getProductId() == 0x5812
                        && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0
                        && (device.getDeviceProtocol() == 0)){
                    find = true;
                    needsZeroPacket = false;
                } else if (device.getVendorId() == 0x1FC9
                        && device.getProductId() == 0x2055) {
                    find = true;
                    needsZeroPacket = false;
                } else if (device.getVendorId() == 0x2776
                        && device.getProductId() == 0x0265) {
                    find = true;
                    needsZeroPacket = false;
                } else {
                    find = false;
                }
            } else {
                if (device.getVendorId() == vendorId
                        && device.getProductId() == productId){
                    find = true;
                    needsZeroPacket = false;
                } else {
                    find = false;
                }
            }

            // needsZeroPacket is overwritten by every match, so after a selecting search it holds
            // the chosen device's setting, and after a listing search the last match's.
            if (find) {
                // The break skips the increment, so a selection returns index itself. Example:
                // index 1 with matches A then B: A leaves the count at 1, B then equals 1, is
                // chosen, and 1 is returned.
                if (index == deviceIndex) {
                    usbDevice = device;
                    if (usbManager.hasPermission(usbDevice) == false) {
                        // The request only starts the system dialog; the grant is polled later by
                        // waitForPermission.
                        usbManager.requestPermission(device, permissionIntent);
                        Log.v(logTag, "requestPermission");
                    }
                    break;
                } else if (index == -1) {
                    if (!usbManager.hasPermission(device)) {
                        usbManager.requestPermission(device, permissionIntent);
                    }
                    deviceNames.add(String.format("%x-%x", device.getProductId(), device.getVendorId()));
                }
                deviceIndex++;
            }
        }
        // Returns index when a device was selected, else the number of matches; open() also checks
        // usbDevice because with too few matches the count can equal index, e.g. index 2 with
        // exactly two matches.
        return deviceIndex;
    }

    /**
     * Run by every constructor after the timeout and IDs are set; stores the context and index but
     * does not search, which open() does.
     */
    private void initContext(Context context, int index) {
        if (context == null)
            Log.e(logTag, "context is null");
        this.context = context;
        this.deviceIndex = index;
        // Requires a non-null context; without one permissionIntent stays null, and open() and
        // findDevices() return -5. The grant is polled (UsbPermissionWaiter), so the broadcast
        // needs no extras and its intent can be immutable, which Android 12 requires to be said.
        if (context != null)
            permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(("com.google.android.DemoKit.action.USB_PERMISSION")),
                    Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /**
     * Runs UsbPermissionWaiter on a fresh pool and waits at most 11000 ms; an interrupt, an
     * exception in the waiter or the timeout all give false.
     */
    static boolean waitForPermission() {
        ExecutorService service = Executors.newFixedThreadPool(2);
        Future future = service.submit(new UsbPermissionWaiter());
        int result = 0;
        try {
            result = ((Integer) future.get(11000L, TimeUnit.MILLISECONDS)).intValue();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            result = 0;
        } catch (ExecutionException e1) {
            e1.printStackTrace();
            result = 0;
        } catch (TimeoutException e1) {
            e1.printStackTrace();
            result = 0;
        }
        // cancel(true) interrupts the waiter's sleep so a timed-out poll loop stops, and shutdown
        // then lets the pool's threads end.
        future.cancel(true);
        service.shutdown();
        return result == 1;
    }

    /**
     * Returns the bytes the device accepted, 0 when no device is selected, and -1 when the
     * interface, output endpoint or connection is missing.
     */
    @Override
    public int write(byte[] bytes) {
        int writeLength = 0;
        int bulkTransferSize = 16384;
        int writeSize = 0;
        if (usbDevice == null) return 0;
        if (usbInterface == null) {
            Log.e(logTag, "intf is null");
            return -1;
        }
        if (outEndpoint == null) {
            Log.e(logTag, "endpoint is null");
            return -1;
        }
        UsbDeviceConnection connection2 = connection;
        if (connection2 != null) {
            // The zero byte goes out before the data, and its result is neither checked nor
            // counted in the return value.
            if (this.needsZeroPacket) {
                byte[] zeroBytes = {0};
                connection.bulkTransfer(outEndpoint, zeroBytes, 1, timeoutMs);
            }
            // Byte mode: a transfer that moves 0 bytes skips that byte and goes on; only a
            // negative result stops the loop.
            if (this.byteByByte) {
                writeLength = 0;
                for (int offset = 0; offset < bytes.length; offset++) {
                    int written = connection.bulkTransfer(outEndpoint, new byte[]{bytes[offset]}, 1, timeoutMs);
                    if (written > 0) {
                        writeLength += written;
                    } else if (written < 0) {
                        break;
                    }
                }
            } else {
                // Chunked mode sends at most 16384 bytes per transfer, copying from writeLength,
                // so after a partial transfer the rest is sent from where it stopped. Example:
                // 40000 bytes go as 16384, 16384 and 7232.
                byte[] tempBuf = new byte[bulkTransferSize];
                writeLength = 0;
                int written = 0;
                for (int length = bytes.length; length > 0; length -= written) {
                    writeSize = length > bulkTransferSize ? bulkTransferSize : length;
                    System.arraycopy(bytes, writeLength, tempBuf, 0, writeSize);
                    written = connection.bulkTransfer(outEndpoint, tempBuf, writeSize, timeoutMs);
                    if (written > 0) {
                        writeLength += written;
                    } else {
                        break;
                    }
                }
            }
            return writeLength;
        }
        Log.e(logTag, "connection is null");
        return -1;
    }

    @Override
    public int read(byte[] buffer, int maxBytes, int timeout) {
        int length;
        // A maxBytes larger than the buffer is logged and cut to buffer.length instead of failing.
        if (buffer.length < maxBytes) {
            Log.e(logTag, String.format("the Read buffer is Out of Bound[%d < %d]", buffer.length, maxBytes));
            length = buffer.length;
        } else {
            length = maxBytes;
        }
        // Returns 0 when no device is selected, and -1 when the interface, input endpoint or
        // connection is missing.
        if (usbDevice == null) return 0;
        if (usbInterface == null) {
            Log.e(logTag, "Read,intf is null");
            return -1;
        }
        if (this.inEndpoint == null) {
            Log.e(logTag, "Read,endpoint is null");
            return -1;
        }
        UsbDeviceConnection connection2 = connection;
        if (connection2 == null) {
            Log.e(logTag, "connection is null");
            return -1;
        }
        boolean readDetected = false;
        long start = System.currentTimeMillis();
        byte[] tempBuf = new byte[length];
        int readCount = 0;
        long end = System.currentTimeMillis();
        // keeps reading past the timeout as long as the previous transfer returned data
        while (readCount < length && (end - start <= timeout || readDetected)) {
            int offset = length - readCount;
            // Each transfer waits at most 50 ms and asks only for the bytes still missing, so
            // copies into buffer stay within length.
            int received = connection.bulkTransfer(this.inEndpoint, tempBuf, offset, 50);
            if (received > 0) {
                for (int i = 0; i < received; i++) {
                    buffer[readCount + i] = tempBuf[i];
                }
                readCount += received;
                readDetected = true;
            } else {
                readDetected = false;
            }
            end = System.currentTimeMillis();
            try {
                Thread.currentThread();
                // The 20 ms pause makes each pass take about 20 to 70 ms, so with no data a short
                // timeout allows only a few transfers before the loop ends.
                Thread.sleep(20);
            } catch (InterruptedException e1) {
                // An interrupt is only printed, and the loop goes on.
                e1.printStackTrace();
            }
        }
        return readCount;
    }

    @Override
    public void onEvent(int eventCode, String param) {
        switch (eventCode) {
            case 0:
                // Code 0 sets byte-by-byte writing from param; only "true", in any letter case,
                // gives true. Other codes are ignored.
                this.byteByByte = Boolean.parseBoolean(param);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean isBle() {
        return false;
    }

    @Override
    public String[] listDevices(boolean withName) {
        String[] devices = null;
        // Listing mode fills deviceNames with one entry per match, so index i here, in deviceNames
        // and in a constructor's index all refer to the same device.
        int count = findDevices(-1);
        if (count > 0) {
            devices = new String[count];
            for (int i = 0; i < count; i++) {
                if (withName)
                    devices[i] = String.format("[%s]USB%d", deviceNames.get(i), i);
                else
                    devices[i] = String.format("USB%d", i);
            }
        }
        // Null when nothing matches or the search returns a negative code.
        return devices;
    }

    @Override
    public int open() {
        if (context == null) {
            return -5;
        }
        int deviceIndexFromUSB = findDevices(deviceIndex);
        if (deviceIndexFromUSB == deviceIndex && usbDevice != null) {
            // The system dialog may still be open, so this blocks up to 11 s for the grant; -4
            // means permission was not granted.
            if (!usbManager.hasPermission(usbDevice)) {
                if (!waitForPermission()) {
                    return -4;
                }
            }
            if (!usbManager.hasPermission(usbDevice)) {
                return -4;
            }
            // Interface 0 is used, with endpoint 1 as output and endpoint 0 as input; write and
            // read rely on this assignment.
            usbInterface = usbDevice.getInterface(0);
            if (usbInterface == null) {
                Log.e(logTag, "intf is null");
                return -1;
            }
            outEndpoint = usbInterface.getEndpoint(1);
            if (outEndpoint == null) {
                Log.e(logTag, "endpoint1 is null");
                return -1;
            }
            this.inEndpoint = usbInterface.getEndpoint(0);
            if (this.inEndpoint == null) {
                Log.e(logTag, "endpoint0 is null");
                return -1;
            }
            connection = usbManager.openDevice(usbDevice);
            if (connection == null) {
                Log.e(logTag, "connection is null");
                return -1;
            }
            // Passing true lets Android detach a kernel driver bound to the interface; 0 means the
            // port is ready for write and read.
            if (connection.claimInterface(usbInterface, true)) {
                return 0;
            }
            Log.e(logTag, "claimInterface failed");
            return -1;
        }
        return -1;
    }

    @Override
    public void close() {
        UsbDeviceConnection usbDeviceConnection = this.connection;
        if (usbDeviceConnection != null) {
            usbDeviceConnection.releaseInterface(this.usbInterface);
            this.connection.close();
            this.usbDevice = null;
        }
    }

    @Override
    public int skipInput() {
        return 0;
    }

    /**
     * Re-running the listing search also re-requests missing permissions and rewrites deviceNames
     * and needsZeroPacket. Example: with deviceIndex 1, two matches give 2 > 1 and status 0;
     * unplugging one gives 1 and -1.
     */
    @Override // com.cydalin.port.PrinterPort
    public int getStatus() {
        // The selected device is gone when no more than deviceIndex matching devices remain.
        if (usbDevice == null || findDevices(-1) <= deviceIndex) {
            return -1;
        }
        return 0;
    }
}
