/*
 * Wraps a serial label printer driver behind methods that take and return JSON strings, and
 * publishes printer status as broadcast Intents. The constructor connects once, reads the device
 * ID and initial status, broadcasts that status and starts a background StatusPoller thread given
 * this instance. pollStatus keeps the shared static status up to date from framed bytes read off
 * the port, and broadcastStatus turns it into a Code/Message JSON extra. Print reads the same
 * status before drawing any page, and finalize sets released, which ends the polling loop.
 */
package com.cydalin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelJSONSDK {
    /**
     * Static, so every instance shares one driver, and each new instance replaces it through the
     * constructor's this.sdk assignment.
     */
    static ZQLabelSDK sdk = null;
    /**
     * Bit flags: 1, 2, 4, 8, 0x10 and 0x20, with negative values treated as a failed status read.
     * It is written by the polling thread and read by Print and broadcastStatus, hence volatile.
     */
    static volatile int status = 0;
    static String deviceId = "";
    /**
     * Static, so releasing any one instance stops the polling loop for all of them.
     */
    static volatile boolean released = false;
    static boolean disabled = false;
    private Handler handler = null;
    private Context context = null;

    public LabelJSONSDK(Context context) {

        this.context = context;
        this.sdk = new ZQLabelSDK();

        Log.v("LabelJSONSDK", "JSONSDK:" + "1.0" + "SDK:" + sdk.SDK_Version());
        // Connects at 115200 baud on ttyS1; the result is not checked, so a failed connect shows
        // up only through later status or read results.
        sdk.prn_Connect("ttyS1:115200");

        if (!LabelJSONSDK.disabled) {
            deviceId = sdk.prn_GetDeviceID();
            status = sdk.prn_PrinterStatus();
            try {
                broadcastStatus();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            handler = new Handler();
            // Polling starts only after the initial status has been read and broadcast, so
            // listeners get a first value before any frame arrives.
            new Thread(new StatusPoller(this)).start();
        }
    }

    /**
     * Returns null when the Base64 text or the image bytes cannot be decoded; callers pass that
     * null on unchanged.
     */
    private static Bitmap decodeBitmap(String base64) {
        Bitmap bmp = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception ex) {
            // invalid image data yields null
        }
        return bmp;
    }

    /**
     * Blocks until released becomes true, so it must run on a background thread; each read waits
     * up to 500 ms, which bounds how long a release takes to be noticed.
     */
    final void pollStatus() {
        byte[] buffer = new byte[4];
        int rtn;

        while (!released) {
            // status frame: 0x02, status byte, inverted status byte
            rtn = sdk.prn_ReadData(buffer, 3, 500);
            // A frame is accepted only if exactly three bytes arrived, the first is 0x02, and the
            // third is the bitwise inverse of the second. For example, 05 followed by FA passes,
            // while 05 followed by 05 is dropped and the loop reads again.
            if (rtn != 3 || (buffer[0] & 0xFF) != 2 || (buffer[1] & 0xFF) != (~buffer[2] & 0xFF)) {
                continue;
            }

            // map the device status bits onto the status flags used by broadcastStatus
            rtn = 0;
            // Device bit 0 becomes flag 2 and bit 1 becomes flag 1, so the two low bits swap
            // places. For example, status byte 0x05 gives 2 + 4 = 6, which broadcastStatus reports
            // as Code -2. Flag 8 is never set here.
            if ((buffer[1] & 1) == 1) {
                rtn += 2;
            }
            if ((buffer[1] & 2) == 2) {
                rtn += 1;
            }
            if ((buffer[1] & 4) == 4) {
                rtn += 4;
            }
            if ((buffer[1] & 0x10) == 0x10) {
                rtn += 0x20;
            }
            status = rtn;
            try {
                broadcastStatus();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The checks run in a fixed priority order, so only the first matching flag is reported. For
     * example, status 3 yields Code -1, not -2. A positive status with no tested bit, such as
     * 0x40, produces an empty JSON object.
     */
    private void broadcastStatus() throws JSONException {
        Intent intent = new Intent("LabelJSONSDK");
        intent.setAction("com.cydalin.LabelJSONSDK.PRINTER_STATUS");

        JSONObject statusJSON = new JSONObject();
        if (status == 0) {
            statusJSON.put("Code", 0);
            statusJSON.put("Message", "正常");
        } else if (status < 0) {
            statusJSON.put("Code", -7);
            statusJSON.put("Message", "读取状态出错");
        } else if ((status & 1) == 1) {
            statusJSON.put("Code", -1);
            statusJSON.put("Message", "开盖");
        } else if ((status & 2) == 2) {
            statusJSON.put("Code", -2);
            statusJSON.put("Message", "缺纸");
        } else if ((status & 8) == 8) {
            statusJSON.put("Code", -3);
            statusJSON.put("Message", "忙");
        } else if ((status & 4) == 4) {
            statusJSON.put("Code", -4);
            statusJSON.put("Message", "温度异常");
        } else if ((status & 0x10) == 0x10) {
            statusJSON.put("Code", -5);
            statusJSON.put("Message", "电量低");
        } else if ((status & 0x20) == 0x20) {
            statusJSON.put("Code", -6);
            statusJSON.put("Message", "正在打印");
        }

        // The status travels as a JSON string in the "Status" extra, not as separate extras.
        intent.putExtra("Status", statusJSON.toString());
        if (context != null) {
            context.sendBroadcast(intent);
        } else {
            Log.e("LabelJSONSDK", "context is null:" + status);
        }
    }

    /**
     * Returns the ID cached by the constructor rather than querying the device again.
     */
    public String GetDeviceID() throws JSONException {
        JSONObject retJSON = new JSONObject();
        retJSON.put("DeviceID", deviceId);
        return retJSON.toString();
    }

    /**
     * Expects a JSON array of pages, where each page is an array of item objects whose integer
     * "Code" selects the drawing operation.
     */
    public String Print(String json) throws JSONException {
        JSONObject retJSON = new JSONObject();
        // Any nonzero status blocks printing. If none of bits 1, 2 or 8 is set, for example 0x20,
        // an empty JSON object is returned; a failed status read answers -7, as broadcastStatus does.
        if (status != 0) {
            if (status < 0) {
                retJSON.put("Code", -7);
                retJSON.put("Message", "读取状态出错");
            } else if ((status & 1) == 1) {
                retJSON.put("Code", -1);
                retJSON.put("Message", "开盖");
            } else if ((status & 2) == 2) {
                retJSON.put("Code", -2);
                retJSON.put("Message", "缺纸");
            } else if ((status & 8) == 8) {
                retJSON.put("Code", -3);
                retJSON.put("Message", "忙");
            }
            return retJSON.toString();
        }

        // Malformed JSON throws JSONException out of Print before anything is drawn.
        JSONArray pages = new JSONArray(json);
        int pageCount = pages.length();
        if (pageCount == 0) {
            retJSON.put("Code", -5);
            retJSON.put("Message", "没有可打印页面");
            return retJSON.toString();
        }

        // retJSON is shared by all pages, so the value returned reflects only the last page's
        // print result. A missing key on a later page throws after earlier pages have already
        // printed.
        for (int i = 0; i < pageCount; i++) {
            JSONArray items = pages.getJSONArray(i);
            int itemCount = items.length();
            // Rotation resets to 0 for each page, so a page without a Code 0 item prints
            // unrotated.
            int rotate = 0;
            for (int j = 0; j < itemCount; j++) {

                JSONObject item = items.getJSONObject(j);
                // Item codes other than 0 to 6 match no case and are skipped silently.
                switch (item.getInt("Code")) {
                    case 0:
                        int pageWidth = item.getInt("PageWidth");
                        int pageHeight = item.getInt("PageHeight");
                        rotate = item.getInt("Rotate");
                        // The driver call receives the height first and the width second.
                        sdk.prn_PageSetup(pageHeight, pageWidth);
                        break;
                    case 1:
                        int sX = item.getInt("StartX");
                        int sY = item.getInt("StartY");
                        int eX = item.getInt("EndX");
                        int eY = item.getInt("EndY");
                        int width = item.getInt("LineWidth");
                        Log.v("LabelJSONSDK", String.format("%d,%d,%d,%d,%d", width, sX, sY, eX, eY));
                        sdk.prn_DrawLine(width, sX, sY, eX, eY);
                        break;
                    case 2:
                        int tsX = item.getInt("StartX");
                        int tsY = item.getInt("StartY");
                        String text = item.getString("Text");
                        String fontName = item.getString("FontName");
                        int fontSize = item.getInt("FontSize");
                        int fontRotate = item.getInt("Rotate");
                        int bold = item.getInt("Bold");
                        int underline = item.getInt("Underline");
                        int reverse = item.getInt("Reverse");
                        sdk.prn_DrawText(tsX, tsY, text, fontName, fontSize, fontRotate, bold, underline, reverse);
                        break;
                    case 3:
                        int bsX = item.getInt("StartX");
                        int bsY = item.getInt("StartY");
                        String data = item.getString("Text");
                        int type = item.getInt("BarcodeType");
                        int barcodeRotate = item.getInt("Rotate");
                        int barcodeWidth = item.getInt("Width");
                        int barcodeHeight = item.getInt("Height");
                        sdk.prn_DrawBarcode(bsX, bsY, data, type, barcodeRotate, barcodeWidth, barcodeHeight);
                        break;
                    case 4:
                        int qrsX = item.getInt("StartX");
                        int qrsY = item.getInt("StartY");
                        String qrdata = item.getString("Text");
                        int qrrotate = item.getInt("Rotate");
                        int qrwidth = item.getInt("Model");
                        int qrheight = item.getInt("Ratio");
                        // QR items reuse the barcode call with the fixed type 19, passing Model
                        // and Ratio in the width and height positions.
                        sdk.prn_DrawBarcode(qrsX, qrsY, qrdata, 19, qrrotate, qrwidth, qrheight);
                        break;
                    case 5:
                        int isX = item.getInt("StartX");
                        int isY = item.getInt("StartY");
                        Bitmap image = decodeBitmap(item.getString("Bitmap"));
                        sdk.prn_PrintBitmap(isX, isY, image);
                        break;
                    case 6:
                        String charset = item.getString("Name");
                        // Only an exact match on this name selects the BIG5 command; any other
                        // name, including an empty one, selects GBZK.
                        if (charset.equals("繁体")) {
                            sdk.prn_AddLabelCommand("COUNTRY BIG5\n");
                        } else {
                            sdk.prn_AddLabelCommand("COUNTRY GBZK\n");
                        }
                        break;
                }
            }

            // Each page is printed as soon as its items have been drawn, using the rotation taken
            // from its Code 0 item.
            int rtn = sdk.prn_PagePrint(rotate);
            if (rtn == 0) {
                retJSON.put("Code", 0);
                retJSON.put("Message", "成功");
            } else {
                retJSON.put("Code", -4);
                retJSON.put("Message", "失败");
            }
        }
        return retJSON.toString();
    }

    public String PrinterStop() throws JSONException {
        // The driver's return value maps to a JSON result: 0 gives Code 0, and any other value
        // gives Code -1.
        int back = sdk.prn_PrinterStop();
        JSONObject retJSON = new JSONObject();
        if (back == 0) {
            retJSON.put("Code", 0);
            retJSON.put("Message", "成功");
        } else {
            retJSON.put("Code", -1);
            retJSON.put("Message", "失败");
        }
        return retJSON.toString();
    }

    /**
     * Reports this wrapper's version, not the driver's, which appears only in the constructor log.
     */
    public String SDK_Version() {
        return "1.0";
    }

    public String SetCharacterSet(String charset) throws JSONException {
        // The charset is passed to the driver directly, unlike a Code 6 print item, which sends a
        // label command instead.
        int back = sdk.SetCharacterSet(charset);
        JSONObject retJSON = new JSONObject();
        if (back == 0) {
            retJSON.put("Code", 0);
            retJSON.put("Message", "成功");
        } else {
            retJSON.put("Code", -4);
            retJSON.put("Message", "失败");
        }
        return retJSON.toString();
    }

    @Override
    protected void finalize() {
        // Runs only when the garbage collector finalizes this object, so polling continues until
        // then.
        released = true;
    }
}
