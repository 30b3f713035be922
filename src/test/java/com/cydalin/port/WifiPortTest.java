package com.cydalin.port;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cydalin.common.PrinterCommand;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiPortTest {

    @Test
    public void escPosTextQrAndCutReachThePrinterByteForByte() throws Exception {
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WifiPort port = new WifiPort("127.0.0.1", printer.getLocalPort());
            assertEquals(PrinterPort.NO_ERROR, port.open());
            try (Socket peer = printer.accept()) {
                port.write(PrinterCommand.initialize());
                port.write(PrinterCommand.toBytes("Hi"));
                port.write(PrinterCommand.printQrCode(50, "abc"));
                port.write(PrinterCommand.cutPaper(0));
                port.close();
                assertArrayEquals(new byte[]{0x1B, 0x40, 'H', 'i',
                        0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x41, 50,
                        0x1D, 0x28, 0x6B, 6, 0, 0x31, 0x50, 0x30, 'a', 'b', 'c',
                        0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30,
                        0x1D, 0x56, 0x30}, readAll(peer.getInputStream()));
            }
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
