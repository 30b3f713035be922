/*
 * Lists the device's displays and starts or stops web content on a chosen display, reached from
 * JavaScript through getDisplays, show and dismiss. Listing reads DisplayManager and packs each
 * display into an ItemInfo by reusing its fields: type holds the id, url the name, isNative
 * validity, quantity the state and title the state name. getDisplays maps those fields back to
 * JSON keys. show checks the API level, the display and the overlay permission, then passes the id
 * and URL to DualScreenService by intent; dismiss reaches that service by local broadcast.
 */
package com.lt.plugin.displays;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;

import com.lt.plugin.DisplaysPlugin;
import com.lt.plugin.IntentLauncher;
import com.lt.plugin.ItemInfo;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Displays implements DisplaysPlugin {

    public List<ItemInfo> listDisplays(final Context context) {
        final List<ItemInfo> infos = new ArrayList<ItemInfo>(2);
        // Below API 17 only a message is shown and the list comes back empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            IntentLauncher.showMessage(context, "Android 4.2+ required");
        } else {
            final DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager == null) {
                IntentLauncher.showMessage(context, "DISPLAY_SERVICE is null");
            } else {
                final Display[] displays = displayManager.getDisplays();
                for (Display display : displays) {
                    final ItemInfo item = new ItemInfo();
                    item.type = display.getDisplayId();
                    item.url = display.getName();
                    item.isNative = display.isValid();
                    // Display.getState needs API 20; earlier devices report STATE_UNKNOWN, which
                    // is named "UNKNOWN".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        item.quantity = display.getState();
                    } else {
                        item.quantity = Display.STATE_UNKNOWN;
                    }
                    item.title = stateToString(item.quantity);
                    infos.add(item);
                }
            }
        }
        return infos;
    }

    public boolean showOnDisplay(final Context context, final int displayId, final String url) {
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            IntentLauncher.showMessage(context, "Android 4.2+ required");
        } else {
            final DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager == null) {
                IntentLauncher.showMessage(context, "DISPLAY_SERVICE is null");
            } else {
                // An id with no matching display, such as a disconnected screen, gives null.
                final Display display = displayManager.getDisplay(displayId);
                if (display == null) {
                    IntentLauncher.showMessage(context, "Display " + displayId + " not found");
                } else {
                    // On API 23 and later, without overlay permission a dialog offers this
                    // package's overlay settings and false is returned. The caller must call show
                    // again after the permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                        new android.support.v7.app.AlertDialog.Builder(context).setTitle(PluginDisplayIds.StringIds.plugin_displays_permission).setMessage(PluginDisplayIds.StringIds.plugin_displays_no_alert)
                                .setPositiveButton(PluginDisplayIds.StringIds.plugin_displays_setting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                        context.startActivity(intent);
                                    }
                                }).setNegativeButton(PluginDisplayIds.StringIds.plugin_cancel, null).show();
                        result = false;
                    } else {
                        result = true;
                        // True means only that the service start was requested, not that the page
                        // loaded.
                        startDualScreen(context, displayId, url);
                    }
                }
            }
        }
        return result;
    }

    private void startDualScreen(final Context context, final int displayId, final String url) {
        // The two extras are read back in DualScreenService.onStartCommand.
        final Intent intent = new Intent(context, DualScreenService.class);
        intent.putExtra(DualScreenService._k_display_id, displayId);
        intent.putExtra(DualScreenService._k_url, url);
        context.startService(intent);
    }

    public void dismissOnDisplay(final Context context, final int displayId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            IntentLauncher.showMessage(context, "Android 4.2+ required");
        } else {
            // Dismissal is an in-app broadcast handled by DualScreenService's receiver; nothing
            // happens if the service is not running.
            final Intent intent = new Intent(DualScreenService._displays_cmd_dismiss);
            intent.putExtra(DualScreenService._k_display_id, displayId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Known state constants map to their names; any other value becomes its decimal text, so a
     * state of 42 gives "42".
     */
    private String stateToString(final int state) {
        final String stateString;
        switch (state) {
            case Display.STATE_UNKNOWN: {
                stateString = "UNKNOWN";
                break;
            }
            case Display.STATE_OFF: {
                stateString = "OFF";
                break;
            }
            case Display.STATE_ON: {
                stateString = "ON";
                break;
            }
            case Display.STATE_DOZE: {
                stateString = "DOZE";
                break;
            }
            case Display.STATE_DOZE_SUSPEND: {
                stateString = "DOZE_SUSPEND";
                break;
            }
            case Display.STATE_VR: {
                stateString = "VR";
                break;
            }
            default: {
                stateString = Integer.toString(state);
            }
        }
        return stateString;
    }


    public void getDisplays(JSONObject param, PluginActivity activity, JsCallback callback) {
        final List<ItemInfo> displays= listDisplays(activity);
        final JSONArray array = new JSONArray();
        // A JSON error stops the loop, and the items built so far are still returned.
        try {
            for (ItemInfo display : displays) {
                final JSONObject item = new JSONObject();
                item.put("displayId", display.type);
                item.put("displayName", display.url);
                item.put("state", display.quantity);
                item.put("stateString", display.title);
                item.put("isValid", display.isNative);
                array.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The array is sent as a string; it is "[]" when no displays are found or below API 17.
        PluginRegistry.respond(array.toString(), callback);
    }

    public void show(JSONObject param, PluginActivity activity, JsCallback callback) {
        final String url = param.optString("url");
        // A missing displayId gives 0.
        final int displayId = param.optInt("displayId");
        // An empty url short-circuits, so showOnDisplay is never called and false is sent.
        PluginRegistry.respond(!TextUtils.isEmpty(url) && showOnDisplay(activity, displayId, url), callback);
    }

    public void dismiss(JSONObject param, PluginActivity activity, JsCallback callback) {
        // Reads the id from key "displayId", as show does; a missing key gives 0.
        // No response is sent to the callback.
        dismissOnDisplay(activity, param.optInt("displayId"));
    }

}
