/*
 * Drives the ZQ printer plugin against a local TcpPrinter under Robolectric and checks two things:
 * the reply strings each call hands to Host.Replies, and the exact bytes that reach the printer.
 * start gives each test a fresh page and plugin. The first test connects and sends twelve print
 * and control calls, then compares the whole byte stream in call order. It then has the printer
 * answer bytes, reads them back as Base64, disconnects, and checks that a later print replies -1.
 * The second test checks that a refused connection replies with a negative code.
 */
package com.lt.plugin.zqprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.cydalin.TcpPrinter;
import com.lt.app.Host;
import com.lt.app.MainActivity;
import com.lt.plugin.PluginRegistry;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZQPrinterTest {

    MainActivity activity;
    ZQPrinter zq;

    @Before
    public void start() {
        activity = Host.startPage("http://127.0.0.1:1/");
        zq = (ZQPrinter) PluginRegistry.getZqPrinter();
    }

    /** The replies of calls answered from another thread. */
    static List<String> await(Host.Replies replies, int count) throws InterruptedException {
        for (int i = 0; i < 300 && replies.list.size() < count; i++) {
            Thread.sleep(10);
        }
        return replies.list;
    }

    /**
     * Narrows each int to a byte so tables can be written as unsigned literals; for example 0xFF
     * becomes -1.
     */
    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    @Test
    public void printCallsPutEscPosOnTheWireAndReadsComeBack() throws Exception {
        // try-with-resources closes the printer even when an assertion fails.
        try (TcpPrinter printer = new TcpPrinter()) {
            Host.Replies connect = new Host.Replies();
            zq.Prn_Connect(new JSONObject().put("strAddr", printer.address()), activity, connect);
            // Connect answers from another thread, so the reply is awaited; 0:0 is the success
            // reply.
            assertEquals(Collections.singletonList("0:0"), await(connect, 1));

            Host.Replies replies = new Host.Replies();
            zq.Prn_PrinterInit(new JSONObject(), activity, replies);
            zq.Prn_PrintText(new JSONObject().put("Data", "Hi").put("Alignment", 1).put("Attribute", 1).put("TextSize", 17), activity, replies);
            zq.Prn_PrintString(new JSONObject().put("strPrint", "A"), activity, replies);
            zq.Prn_PrintEscText(new JSONObject().put("strPrint", "\u001b|cAB"), activity, replies);
            zq.Prn_PrintBarcode(new JSONObject().put("strBarcode", "123"), activity, replies);
            zq.Prn_PrintQRCode(new JSONObject().put("strCode", "ab"), activity, replies);
            zq.Prn_CutPaper(new JSONObject().put("nCutMode", 49), activity, replies);
            zq.Prn_OpenCashbox(new JSONObject().put("iWitch", 1), activity, replies);
            zq.Prn_LineFeed(new JSONObject().put("nLine", 2), activity, replies);
            zq.Prn_SetLineSpacing(new JSONObject().put("nSpace", 30), activity, replies);
            zq.Prn_SetInterCharacterSet(new JSONObject().put("Value", 255), activity, replies);
            zq.Prn_SendData(new JSONObject().put("byData", Base64.encodeToString(bytes(1, 2), Base64.DEFAULT)), activity, replies);
            // Read without await: the twelve calls above are expected to have answered before
            // returning, each with 0:0.
            assertEquals(Collections.nCopies(12, "0:0"), replies.list);
            // The expected stream follows the call order exactly, so reordering calls or changing
            // one command's encoding shifts every later byte. The arguments 30 and 255 and the
            // Base64-decoded bytes 1, 2 appear unchanged near its end.
            ByteArrayOutputStream expected = new ByteArrayOutputStream();
            expected.write(bytes(0x1B, 0x40, 0x1B, 0x61, 0x31, 0x1B, 0x21, 0x01, 0x1C, 0x2D, 0x30, 0x1D, 0x42, 0x00, 0x1D, 0x21, 0x11, 'H', 'i', 'A'));
            expected.write(bytes(0x1B, 0x61, 0x31, 'B'));
            expected.write(bytes(0x1D, 0x68, 20, 0x1D, 0x77, 2, 0x1D, 0x48, 0x30, 0x1D, 0x6B, 67, 3, '1', '2', '3'));
            expected.write(bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x41, 50, 0x1D, 0x28, 0x6B, 5, 0, 0x31, 0x50, 0x30, 'a', 'b',
                    0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30));
            expected.write(bytes(0x1D, 0x56, 0x31, 0x1B, 0x70, 1, 0x10, 0x10, 0x0D, 0x0A, 0x0D, 0x0A, 0x1B, 0x33, 30, 0x1B, 0x74, 0xFF, 1, 2));
            // take reads exactly expected.size() bytes of what the printer received.
            assertArrayEquals(expected.toByteArray(), printer.take(expected.size()));

            // The answer is queued before the read so Prn_ReadData finds data within its 300 ms
            // timeout. The reply must be encoded with the same Base64.DEFAULT flags for the
            // strings to match.
            printer.answer(bytes(0x12, 0x34));
            Host.Replies read = new Host.Replies();
            zq.Prn_ReadData(new JSONObject().put("nTimeout", 300), activity, read);
            assertEquals(Collections.singletonList("0:" + Base64.encodeToString(bytes(0x12, 0x34), Base64.DEFAULT)), await(read, 1));

            Host.Replies done = new Host.Replies();
            zq.Prn_Disconnect(new JSONObject(), activity, done);
            // After disconnect, the same print call that gave 0:0 earlier must reply 0:-1.
            zq.Prn_PrintString(new JSONObject().put("strPrint", "A"), activity, done);
            assertEquals(Arrays.asList("0:0", "0:-1"), done.list);
        }
    }

    @Test
    public void aRefusedConnectionAnswersANegativeCode() throws Exception {
        Host.Replies connect = new Host.Replies();
        zq.Prn_Connect(new JSONObject().put("strAddr", "127.0.0.1:1"), activity, connect);
        // Port 1 on loopback is expected to refuse the connection. The two leading characters of
        // the reply are cut off, and the rest must parse as a negative number.
        assertTrue(Integer.parseInt(await(connect, 1).get(0).substring(2)) < 0);
    }
}
