/*
 * Drives LabelJSONSDK against a SerialPrinter on ttyS1 and reads the device id back as JSON. It
 * then prints one page described as a JSON array of element objects, with Code 0 through 6, and
 * checks the CPCL job that reaches the line. The serial printer answers the status and device-id
 * commands with the byte replies shared from LabelSdkTest.
 */
package com.cydalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LabelJsonTest {

    @Test
    public void aJsonLabelPrintsAsCpclOnTheSerialPrinter() throws Exception {
        // The printer replies with STATUS_OK to the status command and with ID_ZQ01 to the
        // device-id command, and closing it clears the zqcom.dev property again.
        try (SerialPrinter printer = new SerialPrinter("ttyS1", LabelSdkTest.STATUS_OK, LabelSdkTest.ID_ZQ01)) {
            LabelJSONSDK labels = new LabelJSONSDK(RuntimeEnvironment.getApplication());
            // ID_ZQ01 carries a leading 0x5F and a trailing zero byte, yet the JSON DeviceID must
            // read exactly "ZQ01".
            assertEquals("ZQ01", new JSONObject(labels.GetDeviceID()).getString("DeviceID"));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // An all-black 8x8 RGB image is encoded as PNG and then Base64, and goes in as the
            // Bitmap field of the Code 5 element.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            JSONArray page = new JSONArray()
                    .put(new JSONObject("{\"Code\":0,\"PageWidth\":576,\"PageHeight\":300,\"Rotate\":0}"))
                    .put(new JSONObject("{\"Code\":1,\"StartX\":0,\"StartY\":0,\"EndX\":100,\"EndY\":0,\"LineWidth\":2}"))
                    .put(new JSONObject("{\"Code\":2,\"StartX\":10,\"StartY\":10,\"Text\":\"Hi\",\"FontName\":\"24\",\"FontSize\":0,"
                            + "\"Rotate\":0,\"Bold\":0,\"Underline\":0,\"Reverse\":0}"))
                    .put(new JSONObject("{\"Code\":3,\"StartX\":10,\"StartY\":50,\"Text\":\"123\",\"BarcodeType\":1,\"Rotate\":0,\"Width\":2,\"Height\":40}"))
                    .put(new JSONObject("{\"Code\":4,\"StartX\":10,\"StartY\":100,\"Text\":\"qr\",\"Rotate\":0,\"Model\":2,\"Ratio\":6}"))
                    .put(new JSONObject().put("Code", 5).put("StartX", 10).put("StartY", 150).put("Bitmap", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)))
                    .put(new JSONObject("{\"Code\":6,\"Name\":\"繁体\"}"));
            // Print takes an array of pages, so the one page is wrapped in an outer array; the
            // answer is JSON whose Code 0 means success.
            assertEquals(0, new JSONObject(labels.Print(new JSONArray().put(page).toString())).getInt("Code"));
            // Waits up to a second for the closing PRINT line, so the whole job has arrived before
            // it is searched.
            String job = printer.written("PRINT\r\n");
            // The page header carries the height 300 from PageHeight. start must be above zero, so
            // other bytes reach the line before the page.
            int start = job.indexOf("! 0 200 200 300 1");
            // Each element is searched for only after the header: "CG " for the bitmap and
            // "COUNTRY BIG5" for the Code 6 element. The job must end with FORM then PRINT.
            assertTrue(job, start > 0 && job.indexOf("LINE", start) > 0 && job.indexOf("Hi", start) > 0 && job.indexOf("123", start) > 0
                    && job.indexOf("qr", start) > 0 && job.indexOf("CG ", start) > 0 && job.indexOf("COUNTRY BIG5", start) > 0
                    && job.endsWith("FORM\r\nPRINT\r\n"));
        }
    }
}
