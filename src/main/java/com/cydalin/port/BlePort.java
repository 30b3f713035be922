/*
 * Connects to a Bluetooth LE printer by MAC. The calling thread blocks on a shared lock while GATT
 * callbacks arrive on another thread. open connects, waits for service discovery, keeps the first
 * writable characteristic and turns on notifications. write sends data in MTU-sized chunks and
 * waits for each write callback. Notifications accumulate in a buffer that read drains. The lock
 * guards discovered, writing and received, and each callback that changes them notifies waiters.
 */
package com.cydalin.port;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Port over Bluetooth LE (GATT): writes go to the printer's writable characteristic in chunks
 * that fit the MTU, reads come from its notifying characteristic.
 */
public class BlePort implements PrinterPort {

    /**
     * The standard Client Characteristic Configuration descriptor; open writes it to switch on
     * notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String tag = "BLE";
    private final Context context;
    private final String address;
    private final Object lock = new Object();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private BluetoothGatt gatt = null;
    private BluetoothGattCharacteristic writer = null;
    private boolean discovered = false;
    private boolean writing = false;
    /**
     * 23 is the default ATT MTU, used until onMtuChanged reports a negotiated value; write sizes
     * its chunks from it.
     */
    private int mtu = 23;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.requestMtu(512);
                // open waits only for discovery, so write uses whatever MTU has been reported by
                // the time it runs.
                g.discoverServices();
            } else {
                // Other states only wake waiters. No flag changes here, so a waiter whose
                // condition is still false goes back to waiting.
                signal();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (lock) {
                discovered = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtu = newMtu;
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Clears writing whatever the status, because write waits only for the callback to
            // arrive, not for success.
            written();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            written();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            synchronized (lock) {
                byte[] value = characteristic.getValue();
                // Appends each notification, so read sees the bytes in arrival order across
                // notifications.
                received.write(value, 0, value.length);
                lock.notifyAll();
            }
        }
    };

    public BlePort(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    /** The GATT write in flight has ended. */
    private void written() {
        synchronized (lock) {
            writing = false;
            lock.notifyAll();
        }
    }

    private void signal() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /** Waits on the lock until the condition holds or ms pass; answers whether it holds. */
    private boolean await(java.util.concurrent.Callable<Boolean> condition, long ms) {
        // The deadline is fixed once, and each wait sleeps for the time left, at least 1 ms
        // because wait(0) would block until notified. For example, with ms 2000 and a wake-up
        // after 500 ms with the condition still false, it waits about 1500 ms more.
        long end = System.currentTimeMillis() + ms;
        synchronized (lock) {
            try {
                while (!condition.call() && System.currentTimeMillis() < end) {
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                }
                // Checks again after the loop, so a condition met right at the deadline still
                // counts. A condition that throws reports false.
                return condition.call();
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public int open() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            Log.e(tag, "BluetoothAdapter is not ready");
            return ERROR_PORT_OPEN;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return PARAM_INVALID;
        }
        // autoConnect false with LE transport makes a direct LE connection, even to a dual-mode
        // device.
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null || !await(() -> discovered, 10000)) {
            Log.e(tag, String.format("connect to %s failed", address));
            close();
            return ERROR_PORT_OPEN;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                int properties = characteristic.getProperties();
                // Only the first characteristic, in service order, that allows write or
                // write-without-response is kept.
                if (writer == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    writer = characteristic;
                }
                // Every notifying characteristic is subscribed, not only one paired with the
                // writer.
                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
                    if (config != null) {
                        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        // The device runs one GATT operation at a time, so the next one waits
                        // for this write to end.
                        boolean started;
                        synchronized (lock) {
                            writing = true;
                            started = gatt.writeDescriptor(config);
                        }
                        // If the descriptor write never started, no callback will clear writing,
                        // so there is nothing to wait for.
                        if (started) {
                            await(() -> !writing, 2000);
                        }
                    }
                }
            }
        }
        if (writer == null) {
            Log.e(tag, "no writable characteristic");
            close();
            return ERROR_PORT_OPEN;
        }
        return NO_ERROR;
    }

    @Override
    public int write(byte[] buffer) {
        if (gatt == null || writer == null) {
            return ERROR_DATA_WR;
        }
        // An ATT write carries the MTU minus a 3-byte header. With MTU 23, a 50-byte buffer goes
        // out as chunks of 20, 20 and 10.
        int chunk = Math.max(1, mtu - 3);
        for (int offset = 0; offset < buffer.length; offset += chunk) {
            synchronized (lock) {
                // writing is set under the lock before the write starts. The callback needs the
                // same lock to clear it, so it cannot run first.
                writing = true;
                writer.setValue(Arrays.copyOfRange(buffer, offset, Math.min(buffer.length, offset + chunk)));
                if (!gatt.writeCharacteristic(writer)) {
                    return ERROR_DATA_WR;
                }
            }
            // Each chunk waits up to 2 s for its callback. A timeout fails the whole write even
            // though earlier chunks were already sent.
            if (!await(() -> !writing, 2000)) {
                return ERROR_DATA_WR;
            }
        }
        // Returns the full length, which is what CydaLin compares against the length it sent.
        return buffer.length;
    }

    @Override
    public int read(byte[] buffer, int expect, int timeout) {
        final int wanted = Math.min(expect, buffer.length);
        // Waits until enough bytes arrive or the timeout passes, then takes what is buffered up to
        // wanted, which may be fewer or none.
        await(() -> received.size() >= wanted, timeout);
        synchronized (lock) {
            byte[] data = received.toByteArray();
            int n = Math.min(wanted, data.length);
            System.arraycopy(data, 0, buffer, 0, n);
            received.reset();
            // Keeps the unread rest for the next read; for example, 5 bytes buffered with 1 wanted
            // leaves 4.
            received.write(data, n, data.length - n);
            return n;
        }
    }

    @Override
    public void onEvent(int event, String param) {
    }

    @Override
    public boolean isBle() {
        return true;
    }

    /** Scans for LE devices for 2 seconds; "[name]MAC" when withName, else the MACs. */
    @Override
    public String[] listDevices(final boolean withName) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getBluetoothLeScanner() == null) {
            return null;
        }
        final List<String> devices = new ArrayList<>();
        ScanCallback scan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                // A device with no name gives "[null]" before its address.
                String name = withName ? String.format("[%s]%s", device.getName(), device.getAddress()) : device.getAddress();
                synchronized (devices) {
                    // Results repeat with each advertisement, so entries already seen are skipped.
                    // The list is locked because results arrive while the caller sleeps.
                    if (!devices.contains(name)) {
                        devices.add(name);
                    }
                }
            }
        };
        adapter.getBluetoothLeScanner().startScan(scan);
        try {
            // Blocks the caller for the whole scan. An interrupt ends it early and keeps the
            // interrupt flag set.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        adapter.getBluetoothLeScanner().stopScan(scan);
        synchronized (devices) {
            return devices.toArray(new String[0]);
        }
    }

    @Override
    public void close() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            // Nulling gatt makes a second close harmless, as happens on open's failure paths.
            gatt = null;
        }
        writer = null;
        // Resetting discovered makes a later open wait for its own discovery.
        discovered = false;
    }

    @Override
    public int skipInput() {
        synchronized (lock) {
            int skipped = received.size();
            received.reset();
            return skipped;
        }
    }

    @Override
    public int getStatus() {
        // Reports only local state: connected with a writable characteristic. It sends nothing to
        // the device.
        return gatt != null && writer != null ? NO_ERROR : ERROR_PORT_OPEN;
    }
}
