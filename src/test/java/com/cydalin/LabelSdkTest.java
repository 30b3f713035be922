/*
 * Exercises three label SDKs against local fakes. ZQBarcodeSDK sends a TSPL job to a TcpPrinter or
 * to a file folder. ZQLabelSDK prints a CPCL page over TCP and over Bluetooth LE and reads status
 * and id, and ZQLabelAutoStatusSDK broadcasts the printer status. The command and reply byte
 * constants are also shared with LabelJsonTest, so a change here affects both tests.
 */
package com.cydalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class LabelSdkTest {

    /**
     * Status query the SDKs send; fakes match it only when it arrives alone in one read.
     */
    static final byte[] STATUS = {0x1D, (byte) 0x99};
    /**
     * Status reply whose third byte is 0; the auto-status test expects that to be broadcast as
     * status 0.
     */
    static final byte[] STATUS_OK = {0x1D, (byte) 0x99, 0, (byte) 0xFF};
    static final byte[] DEVICE_ID = {0x1D, 0x49, 0x44};
    /**
     * Device-id reply that the SDKs are expected to report as the text "ZQ01".
     */
    static final byte[] ID_ZQ01 = {0x5F, 'Z', 'Q', '0', '1', 0};

    /**
     * ISO-8859-1 maps every byte to exactly one char, so binary jobs can be compared and searched
     * as strings without loss.
     */
    static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    @Test
    public void aTsplJobReachesThePrinterOrTheFileAddress() throws Exception {
        // The first pass leaves address null and prints to the TCP listener; the second uses the
        // folder path, which selects the file port writing CydaLin.dat there.
        File dir = PrinterSdkTest.folder();
        for (String address : new String[]{null, dir.getPath()}) {
            try (TcpPrinter printer = new TcpPrinter()) {
                ZQBarcodeSDK tspl = new ZQBarcodeSDK();
                // downloads with no port open fail
                assertEquals(-1, tspl.bar_DownloadBAS("LABEL.BAS", "CLS"));
                File local = new File(dir, "F.TXT");
                Files.write(local.toPath(), new byte[]{1});
                // A file download before prn_Connect also fails with -1, even though the local
                // file exists.
                assertEquals(-1, tspl.bar_DownloadFile("F.TXT", local.getPath()));
                assertEquals(0, tspl.prn_Connect(address == null ? printer.address() : address, RuntimeEnvironment.getApplication()));
                // a character set the runtime lacks is refused and the job is still encoded
                assertEquals(-5, tspl.bar_SetCharacterSet("no-such-charset"));
                tspl.bar_SetSize(40, 30, 0);
                tspl.bar_SetGap(2, 0, 0);
                tspl.bar_Text(10, 10, "TSS24.BF2", 0, 1, 1, "Hi");
                tspl.bar_Barcode(10, 50, "128", 40, 1, 0, 2, 2, "123");
                tspl.bar_QRCode(10, 100, 4, 4, "qr");
                // A 16-dot-wide, 8-dot-high bitmap; TSPL gives its width in bytes, so 16 / 8 = 2
                // appears below.
                tspl.bar_Bitmap(10, 200, 0, Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888));
                // The two arguments come out as "PRINT 1,2" at the very end of the job.
                assertEquals(0, tspl.bar_Print(1, 2));
                tspl.prn_DisConnect();
                // Over TCP it waits for at least 200 bytes; for the file it reads CydaLin.dat
                // after the disconnect has closed it.
                String job = text(address == null ? printer.take(200) : Files.readAllBytes(new File(dir, "CydaLin.dat").toPath()));
                // Sizes are written with two decimals (40 becomes 40.00). The QR code at (10,100)
                // is expected as a BITMAP command right after the barcode, not as a command of its
                // own.
                assertTrue(job, job.startsWith("SIZE 40.00,30.00\r\nGAP 2.00,0.00\r\nTEXT 10,10,\"TSS24.BF2\",0,1,1,\"Hi\"\r\n"
                        + "BARCODE 10,50,\"128\",40,1,0,2,2,\"123\"\r\nBITMAP 10,100,"));
                // The explicit bitmap reads 10,200 then width 2 bytes and height 8 dots, as traced
                // from its 16x8 size.
                assertTrue(job, job.contains("BITMAP 10,200,2,8,0,") && job.endsWith("PRINT 1,2\r\n"));
            }
        }
    }

    @Test
    public void aCpclPagePrintsAndThePrinterAnswersStatusIdAndStop() throws Exception {
        // The status reply here has 5 as its third byte instead of 0, and the device-id query gets
        // ID_ZQ01.
        try (TcpPrinter printer = new TcpPrinter().answering(STATUS, new byte[]{0x1D, (byte) 0x99, 5, (byte) 0xFF}).answering(DEVICE_ID, ID_ZQ01)) {
            ZQLabelSDK cpcl = new ZQLabelSDK();
            assertEquals(0, cpcl.prn_Connect(printer.address()));
            // Height 300 and width 576; the height is what shows in the "! 0 200 200 300 1"
            // header.
            cpcl.prn_PageSetup(300, 576);
            cpcl.prn_DrawText(10, 10, "Hi", "24", 0, 0, 0, 0, 0);
            cpcl.prn_DrawBarcode(10, 50, "123", 1, 0, 2, 40);
            cpcl.prn_PrintBitmap(10, 100, Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888));
            assertEquals(0, cpcl.prn_PagePrint(0));
            // take empties the buffer, so the later check sees only bytes sent after the page.
            String job = text(printer.take(100));
            assertTrue(job, job.startsWith("! 0 200 200 300 1\r\n") && job.contains("Hi") && job.contains("123")
                    && job.contains("CG ") && job.endsWith("FORM\r\nPRINT\r\n"));
            // A status reply with third byte 5 is expected to yield 6 from prn_PrinterStatus.
            assertEquals(6, cpcl.prn_PrinterStatus());
            assertEquals("ZQ01", cpcl.prn_GetDeviceID());
            assertEquals(0, cpcl.prn_PrinterStop());
            // After the drained page job, the wire must hold exactly the status query, the
            // device-id query and then 0x1D 0x9A from prn_PrinterStop, in call order.
            assertEquals(text(new byte[]{0x1D, (byte) 0x99, 0x1D, 0x49, 0x44, 0x1D, (byte) 0x9A}), text(printer.take(7)));
        }
    }

    /**
     * Returns the Status extra of the latest broadcast, or -100 when it is missing; it fails if
     * that broadcast has another action or none was sent.
     */
    static int lastStatus() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.cydalin.LabelJSONSDK.PRINTER_STATUS", last.getAction());
        return last.getIntExtra("Status", -100);
    }

    @Test
    public void theStatusSdkBroadcastsTheStatusOnConnectAndWhenItChanges() throws Exception {
        try (TcpPrinter printer = new TcpPrinter().answering(STATUS, STATUS_OK).answering(DEVICE_ID, ID_ZQ01)) {
            ZQLabelAutoStatusSDK sdk = new ZQLabelAutoStatusSDK(RuntimeEnvironment.getApplication());
            int[] connected = {-100};
            // prn_Connect runs on its own thread and is joined, so connected[0] holds its result
            // before the checks.
            Thread worker = new Thread(() -> connected[0] = sdk.prn_Connect(printer.address()));
            worker.start();
            worker.join();
            assertEquals(0, connected[0]);
            assertEquals("ZQ01", sdk.prn_GetDeviceID());
            // The connect already sent a broadcast carrying the STATUS_OK value 0.
            assertEquals(0, lastStatus());
            // Bytes pushed without any request; the loop then polls for up to two seconds until
            // the broadcast status changes from 0.
            printer.answer(new byte[]{2, 1, (byte) 0xFE});
            for (int i = 0; i < 100 && lastStatus() == 0; i++) {
                Thread.sleep(20);
            }
            assertEquals(2, lastStatus());
            sdk.prn_DisConnect();
        }
    }

    /**
     * Connects to a dual-mode device and expects the SDK to use GATT. It finds the writable and
     * notifying characteristics without fixed UUIDs, since they are random here.
     */
    @Test
    public void aDualModeBluetoothPrinterPrintsOverBle() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_DUAL);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writable = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(writable);
        BluetoothGattCharacteristic notifying = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the Bluetooth client characteristic configuration descriptor, which the SDK
        // writes to turn on notifications.
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE);
        notifying.addDescriptor(config);
        service.addCharacteristic(notifying);

        ZQLabelSDK cpcl = new ZQLabelSDK();
        int[] connected = {-100};
        // The connect blocks until GATT is up, so it runs on a worker while this thread plays the
        // remote device.
        Thread worker = new Thread(() -> connected[0] = cpcl.prn_Connect("00:11:22:33:44:66"));
        worker.start();
        ShadowBluetoothDevice shadow = shadowOf(device);
        // Waits up to two seconds for the SDK's connectGatt call before the service is offered and
        // the connection reported.
        for (int i = 0; i < 200 && shadow.getBluetoothGatts().isEmpty(); i++) {
            Thread.sleep(10);
        }
        BluetoothGatt gatt = shadow.getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadow.simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        worker.join();
        assertEquals(0, connected[0]);
        // Enabling notifications is the last GATT write the connect makes.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());

        cpcl.prn_PageSetup(100, 200);
        assertEquals(0, cpcl.prn_PagePrint(0));
        // Only the latest written chunk is checked, and it must end with the closing PRINT line.
        assertTrue(text(shadowOf(gatt).getLatestWrittenBytes()).endsWith("PRINT\r\n"));
    }
}
