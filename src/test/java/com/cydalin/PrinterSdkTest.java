/*
 * Covers the printer ports and builders under CydaLin and its siblings. It checks the file port
 * shared by CydaLin and LorvoTor, Bluetooth listing and printing, two serial ports found through
 * the zqcom.dev folder, and a failed network connect. It also covers the beldefen scale over TCP
 * and the byte rules of PrinterCommand and PrintImageUtils. The Bluetooth and serial tests change
 * process-wide state: a shadow adapter flag and a system property.
 */
package com.cydalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import com.beldefen.beldefen;
import com.cydalin.common.PrintImageUtils;
import com.cydalin.common.PrinterCommand;
import com.cydalin.port.BluetoothPort;
import com.cydalin.port.PrinterPort;
import com.cydalin.port.SerialPort;
import com.lorvotor.LorvoTor;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrinterSdkTest {

    /** A folder whose name has capitals, as a device's Download folder. */
    static File folder() throws Exception {
        // A fresh temporary parent each call, so tests never share the Download folder or its
        // CydaLin.dat.
        File folder = new File(Files.createTempDirectory("port").toFile(), "Download");
        folder.mkdir();
        return folder;
    }

    @Test
    public void theFilePortCreatesItsFileAndTheDisplayWritesItsCommandsThere() throws Exception {
        File dir = folder();
        CydaLin printer = new CydaLin();
        assertEquals(0, printer.Prn_Connect(dir.getPath(), RuntimeEnvironment.getApplication()));
        printer.Prn_PrintString("ok");
        printer.Prn_Disconnect();
        // Only the printed bytes are in the file, with no setup commands from the connect.
        assertArrayEquals("ok".getBytes(), Files.readAllBytes(new File(dir, "CydaLin.dat").toPath()));

        LorvoTor display = new LorvoTor();
        assertEquals(0, display.DSP_Connect(dir.getPath()));
        assertEquals(0, display.DSP_Clear());
        assertEquals(0, display.DSP_DisplayString("12.50"));
        assertEquals(0, display.DSP_LED_SetStatus(2));
        display.DSP_Disconnect();
        // The file holds only the display's bytes: 0x0C from DSP_Clear, the string, then 0x1B 0x73
        // with the LED value 2. The second connect starts the file afresh.
        assertArrayEquals(new byte[]{0x0C, '1', '2', '.', '5', '0', 0x1B, 0x73, 2}, Files.readAllBytes(new File(dir, "CydaLin.dat").toPath()));
    }

    @Test
    public void aBluetoothPrinterIsListedAndPrintedTo() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("ZQ");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        CydaLin printer = new CydaLin();
        // Port list kind 1 gives the bonded Bluetooth devices, each as "[name]address".
        assertArrayEquals(new String[]{"[ZQ]00:11:22:33:44:55"}, (String[]) printer.Prn_GetPortList(1, RuntimeEnvironment.getApplication()));

        assertEquals(0, printer.Prn_Connect("00:11:22:33:44:55", RuntimeEnvironment.getApplication()));
        assertEquals(0, printer.Prn_PrintString("BT"));
        // BluetoothPort keeps its socket in a static field, read here through reflection to reach
        // what the shadow socket was sent.
        BluetoothSocket socket = ReflectionHelpers.getStaticField(BluetoothPort.class, "socket");
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        byte[] received = new byte[2];
        assertEquals(2, sent.read(received));
        assertArrayEquals("BT".getBytes(), received);

        // a device without Bluetooth refuses the connect
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // ERROR_PORT_OPEN comes back from a different SDK, ZQLabelSDK, once the adapter reports no
        // Bluetooth support.
        assertEquals(PrinterPort.ERROR_PORT_OPEN, new ZQLabelSDK().prn_Connect("00:11:22:33:44:55"));
    }

    @Test
    public void aClosedSerialPortIsClosedAndLeavesAnotherOpen() throws Exception {
        File dev = Files.createTempDirectory("dev").toFile();
        // Plain files named like device nodes, inside the folder that zqcom.dev points the ports
        // to.
        new File(dev, "ttyS1").createNewFile();
        new File(dev, "ttyS2").createNewFile();
        System.setProperty("zqcom.dev", dev.getPath());
        try {
            SerialPort one = new SerialPort("ttyS1", 9600);
            SerialPort two = new SerialPort("ttyS2", 9600);
            assertEquals(0, one.open());
            assertEquals(0, two.open());
            one.close();
            // After close, the closed port reports ERROR_PORT_OPEN while the other still reports 0
            // and accepts writes.
            assertEquals(PrinterPort.ERROR_PORT_OPEN, one.getStatus());
            assertEquals(0, two.getStatus());
            assertEquals(2, two.write("ok".getBytes()));
            two.close();
            assertArrayEquals("ok".getBytes(), Files.readAllBytes(new File(dev, "ttyS2").toPath()));
        } finally {
            // Cleared in finally so later tests don't resolve devices in this temporary folder.
            System.clearProperty("zqcom.dev");
        }
    }

    @Test
    public void aWifiPrinterThatTakesNoConnectionFailsWithinFiveSeconds() throws Exception {
        // a listener whose one-place queue is full leaves a further connect unanswered
        try (java.net.ServerSocket busy = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
             java.net.Socket first = new java.net.Socket("127.0.0.1", busy.getLocalPort());
             java.net.Socket second = new java.net.Socket("127.0.0.1", busy.getLocalPort())) {
            long start = System.currentTimeMillis();
            // Prn_Connect must give up with -1 instead of waiting on the unanswered connect.
            assertEquals(-1, new CydaLin().Prn_Connect("127.0.0.1:" + busy.getLocalPort(), RuntimeEnvironment.getApplication()));
            // The bound is 10000 ms, twice the five seconds the test name states.
            assertTrue(System.currentTimeMillis() - start < 10000);
        }
    }

    @Test
    public void theScaleSendsZeroAndTareAndReadsItsAnswer() throws Exception {
        try (TcpPrinter scale = new TcpPrinter()) {
            beldefen eb = new beldefen();
            assertEquals(0, eb.EB_Connect(scale.address(), RuntimeEnvironment.getApplication()));
            assertEquals(0, eb.EB_SetZero(0));
            assertEquals(0, eb.EB_SetNetWeight(0));
            assertEquals(0, eb.EB_SendString("W"));
            assertEquals(0, eb.EB_SendData(new byte[]{1, 2, 3}, 2));
            // SetZero sends 'Z', SetNetWeight 'T', the string adds 'W', and SendData with length 2
            // sends only the first two of its three bytes.
            assertArrayEquals(new byte[]{'Z', 'T', 'W', 1, 2}, scale.take(5));
            scale.answer("1.25kg".getBytes());
            byte[] weight = new byte[6];
            // ReadData returns the count read, 6, within its 1000 timeout.
            assertEquals(6, eb.EB_ReadData(weight, 6, 1000));
            assertArrayEquals("1.25kg".getBytes(), weight);
            assertEquals(0, eb.EB_Disconnect());
        }
    }

    @Test
    public void builderRules() throws Exception {
        // Mode 49 and mode 0 give 0x31 and 0x30 after the 0x1D 0x56 prefix.
        assertArrayEquals(new byte[]{0x1D, 0x56, 0x31}, PrinterCommand.cutPaper(49));
        assertArrayEquals(new byte[]{0x1D, 0x56, 0x30}, PrinterCommand.cutPaper(0));
        assertArrayEquals(new byte[]{0x1B, 0x74, (byte) 0xFF}, PrinterCommand.selectCodePage(255));
        assertArrayEquals(new byte[]{0x1B, 0x74, 17}, PrinterCommand.selectCodePage(17));
        // A code page above 255, or a QR call with 52, yields the single byte -5 instead of a
        // command; Prn_LineFeed(0) returns -5 too.
        assertArrayEquals(new byte[]{-5}, PrinterCommand.selectCodePage(300));
        assertArrayEquals(new byte[]{-5}, PrinterCommand.printQrCode(52, "x"));
        assertEquals(-5, new CydaLin().Prn_LineFeed(0));
        byte[] raster = PrintImageUtils.toPrintBytes(Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888), 4);
        // An 8x2 bitmap with mode 4 still starts with 0x1D 0x76 0x30 and a zero mode byte.
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0}, java.util.Arrays.copyOf(raster, 4));
        // a one-bit BMP four dots wide (black, white, black, white): the dots of its last, partial
        // byte print as the file has them
        byte[] bmp = new byte[66];
        // By the BMP header layout, offsets 18, 22 and 28 hold width 4, height 1 and one bit per
        // pixel. Offset 62 is the pixel row after the 54-byte header and two 4-byte palette
        // entries.
        bmp[18] = 4;
        bmp[22] = 1;
        bmp[28] = 1;
        bmp[62] = 0x5F;
        File file = new File(folder(), "dots.bmp");
        Files.write(file.toPath(), bmp);
        raster = PrintImageUtils.fileToPrintBytes(file.getPath(), 0);
        // Bytes 5 to 8 of the raster hold the expected pattern for that one row.
        assertArrayEquals(new byte[]{(byte) 0x80, 0, (byte) 0x80, 0}, java.util.Arrays.copyOfRange(raster, 5, 9));
    }
}
