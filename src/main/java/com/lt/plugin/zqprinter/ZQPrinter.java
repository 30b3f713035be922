/*
 * Passes JavaScript printer calls to one CydaLin SDK instance, one plugin method for each SDK
 * call. Most methods read named values from the JSON args, falling back to defaults, call the
 * matching SDK method and respond with its integer result as a string. Prn_Connect is the only
 * method that starts its own thread; the rest call the SDK on the caller's thread. Byte data
 * crosses the bridge as Base64 text in both directions: Prn_PrintBitmap and Prn_SendData decode
 * it, while Prn_ReadData and Prn_GetMsrTrack encode it. Prn_PrintBmp and Prn_SetCharacterSet only
 * show a toast and send no response.
 */
package com.lt.plugin.zqprinter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.PrinterPlugin;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginRegistry;
import com.lt.plugin.IntentLauncher;
import com.cydalin.CydaLin;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ZQPrinter implements PrinterPlugin {

    /**
     * Created once in the constructor, and every method of this plugin works through this same
     * instance.
     */
    private final CydaLin printerSdk;

    public ZQPrinter() {
        printerSdk = new CydaLin();
    }

    public void SDK_Version(JSONObject args, PluginActivity activity, JsCallback callback) {
        // Static SDK call, so it does not use printerSdk and needs no connection.
        String version = CydaLin.SDK_GetVersion();
        PluginRegistry.respond(version, callback);
    }

    public void Prn_GetPortList(JSONObject args, PluginActivity activity, JsCallback callback) {
        int nPortType = args.optInt("nPortType", 0);
        // The SDK's port list result is turned into a JSON string with IntentLauncher.toJson
        // before it is sent back.
        String json = IntentLauncher.toJson(printerSdk.Prn_GetPortList(nPortType, activity));
        PluginRegistry.respond(json, callback);
    }

    public void Prn_Connect(final JSONObject args, final PluginActivity activity, final JsCallback callback) {
        // The connect call runs on a new thread so that a slow connection does not block the
        // caller; the response is sent from that thread, not from the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String addr = args.optString("strAddr");
                int i = printerSdk.Prn_Connect(addr, activity);
                PluginRegistry.respond("" + i, callback);
            }
        }).start();
    }

    public void Prn_Disconnect(JSONObject args, PluginActivity activity, JsCallback callback) {
        int i = printerSdk.Prn_Disconnect();
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_PrinterInit(JSONObject args, PluginActivity activity, JsCallback callback) {
        int i = printerSdk.Prn_PrinterInit();
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_Status(JSONObject args, PluginActivity activity, JsCallback callback) {
        int i = printerSdk.Prn_Status();
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_PowerStatus(JSONObject args, PluginActivity activity, JsCallback callback) {
        int i = printerSdk.Prn_PowerStatus();
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_PrintText(JSONObject args, PluginActivity activity, JsCallback callback) {
        String data = "";
        try {
            // Encoding to GB2312 and decoding again makes the encoder swap any character it cannot
            // map for its replacement, so only GB2312-representable text reaches the SDK; if the
            // charset is unsupported, data stays empty.
            data = new String(args.optString("Data", "").getBytes("GB2312"), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int Alignment = args.optInt("Alignment", 0);
        int Attribute = args.optInt("Attribute", 0);
        int TextSize = args.optInt("TextSize", 0);
        int i = printerSdk.Prn_PrintText(data, Alignment, Attribute, TextSize);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_PrintEscText(JSONObject args, PluginActivity activity, JsCallback callback) {
        String strPrint = args.optString("strPrint", "");
        int i = printerSdk.Prn_PrintEscText(strPrint);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_PrintString(JSONObject args, PluginActivity activity, JsCallback callback) {
        String strPrint = args.optString("strPrint", "");
        int i = printerSdk.Prn_PrintString(strPrint);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_PrintBarcode(JSONObject args, PluginActivity activity, JsCallback callback) {
        String strBarcode = args.optString("strBarcode", "");
        int Symbology = args.optInt("Symbology", 103);
        int Height = args.optInt("Height", 20);
        int Width = args.optInt("Width", 2);
        int TextPosition = args.optInt("TextPosition", 0);
        int i = printerSdk.Prn_PrintBarcode(strBarcode, Symbology, Height, Width, TextPosition);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_PrintQRCode(JSONObject args, PluginActivity activity, JsCallback callback) {
        int nMode = args.optInt("nMode", 50);
        String strCode = args.optString("strCode", "");
        int i = printerSdk.Prn_PrintQRCode(nMode, strCode);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_PrintBitmap(JSONObject args, PluginActivity activity, JsCallback callback) {
        String picStr = args.optString("image", "");
        // An empty "image" decodes to zero bytes, and BitmapFactory returns null for bytes that
        // are not an image, so bmp can be null when it is handed to the SDK.
        byte[] bytes = Base64.decode(picStr, Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int Type = args.optInt("Type", 4);
        int i = printerSdk.Prn_PrintBitmap(bmp, Type);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_PrintBmp(JSONObject args, PluginActivity activity, JsCallback callback) {
        // No SDK call and no response; the caller gets only the toast.
        IntentLauncher.showToast(activity, "not supported");
    }

    public void Prn_CutPaper(JSONObject args, PluginActivity activity, JsCallback callback) {
        int nCutMode = args.optInt("nCutMode", 0);
        // A mode above 0 uses the overload that takes the mode, while 0, the default, or any
        // negative value calls the no-argument form, e.g. nCutMode 0 calls Prn_CutPaper().
        int i = nCutMode > 0 ? printerSdk.Prn_CutPaper(nCutMode) : printerSdk.Prn_CutPaper();
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_OpenCashbox(JSONObject args, PluginActivity activity, JsCallback callback) {
        // The drawer index is read from the key "iWitch", so a caller sending "iWhich" gets the
        // default 0.
        int iWhich = args.optInt("iWitch", 0);
        int i = printerSdk.Prn_OpenCashbox(iWhich);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_LineFeed(JSONObject args, PluginActivity activity, JsCallback callback) {
        int nLine = args.optInt("nLine", 1);
        int i = printerSdk.Prn_LineFeed(nLine);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_MarkFeed(JSONObject args, PluginActivity activity, JsCallback callback) {
        int i = printerSdk.Prn_MarkFeed();
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_SetCharacterSet(JSONObject args, PluginActivity activity, JsCallback callback) {
        IntentLauncher.showToast(activity, "not supported");
    }

    public void Prn_SetInterCharacterSet(JSONObject args, PluginActivity activity, JsCallback callback) {
        // optInt with no default gives 0 when "Value" is missing or not numeric.
        int value = args.optInt("Value");
        int i = printerSdk.Prn_SetInterCharacterSet(value);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_SetLineSpacing(JSONObject args, PluginActivity activity, JsCallback callback) {
        int nSpace = args.optInt("nSpace");
        int i = printerSdk.Prn_SetLineSpacing(nSpace);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_SetFontStyle(JSONObject args, PluginActivity activity, JsCallback callback) {
        int nStyle = args.optInt("nStyle", 0);
        int i = printerSdk.Prn_SetFontStyle(nStyle);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_SetFontSize(JSONObject args, PluginActivity activity, JsCallback callback) {
        int nSize = args.optInt("nSize", 0);
        int i = printerSdk.Prn_SetFontSize(nSize);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_SetAlignment(JSONObject args, PluginActivity activity, JsCallback callback) {
        int nAlignment = args.optInt("nAlignment", 0);
        int i = printerSdk.Prn_SetAlignment(nAlignment);
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_SendData(JSONObject args, PluginActivity activity, JsCallback callback) {
        String byData = args.optString("byData", "");
        // When byData is missing or empty, nothing is sent to the printer and the callback gets no
        // response.
        if (!TextUtils.isEmpty(byData)) {
            byte[] bytes = Base64.decode(byData, Base64.DEFAULT);
            int i = printerSdk.Prn_SendData(bytes, bytes.length);
            PluginRegistry.respond("" + i, callback);
        }
    }

    public void Prn_ReadData(JSONObject args, PluginActivity activity, JsCallback callback) {
        int nTimeout = args.optInt("nTimeout", 5000);
        // At most 1024 bytes are read; only the first i bytes returned by the SDK are encoded,
        // e.g. i = 3 encodes three bytes, and i of 0 or less sends an empty string. Base64.DEFAULT
        // adds line breaks to the output.
        byte[] byRead = new byte[1024];
        int i = printerSdk.Prn_ReadData(byRead, byRead.length, nTimeout);
        PluginRegistry.respond("" + (i > 0 ? Base64.encodeToString(byRead, 0, i, Base64.DEFAULT) : ""), callback);
    }

    public void Prn_BeginTransaction(JSONObject args, PluginActivity activity, JsCallback callback) {
        // Result codes are passed through unchanged; what they mean depends on the SDK.
        int i = printerSdk.Prn_BeginTransaction();
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_EndTransaction(JSONObject args, PluginActivity activity, JsCallback callback) {
        int i = printerSdk.Prn_EndTransaction();
        PluginRegistry.respond("" + i, callback);
    }

    public void Prn_GetMsrTrack(JSONObject args, PluginActivity activity, JsCallback callback) {
        int nTrack = args.optInt("nTrack", 1);
        int nTimeout = args.optInt("nTimeout", 5000);
        // Reads the requested magnetic track within nTimeout, which defaults to 5000 when absent.
        byte[] bytes = printerSdk.Prn_GetMsrTrack(nTrack, nTimeout);
        // A null or empty track result is sent as an empty string; otherwise the bytes are sent as
        // Base64 text.
        PluginRegistry.respond("" + ((bytes != null && bytes.length > 0) ? Base64.encodeToString(bytes, Base64.DEFAULT) : ""), callback);
    }
}
