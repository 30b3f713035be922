/*
 * Exposes fingerprint checks to the JavaScript bridge. One method reports whether fingerprint
 * identification is usable. The other runs it through FingerprintDialog and responds with its
 * boolean result. Each call builds its own FingerprintIdentify for the activity.
 */
package com.lt.plugin.deviceownerauth;

import com.lt.plugin.ResultListener;
import com.lt.plugin.JsCallback;
import com.lt.plugin.Plugin;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import org.json.JSONObject;

public class PDeviceOwnerAuth implements Plugin {

    public void deviceOwnerAuthAvailable(JSONObject param, PluginActivity activity, final JsCallback callback) {
        final FingerprintIdentify authenticator = new FingerprintIdentify(activity);
        PluginRegistry.respond(authenticator.isFingerprintEnable(), callback);
    }

    public void deviceOwnerAuth(JSONObject param, PluginActivity activity, final JsCallback callback) {
        final FingerprintIdentify authenticator = new FingerprintIdentify(activity);
        // When fingerprint is unavailable, false is sent at once with no dialog, the same answer
        // as a failed or cancelled check.
        if (!authenticator.isFingerprintEnable()) {
            PluginRegistry.respond(false, callback);
        } else {
            // A missing "reason" key gives an empty string, so the dialog keeps its default
            // description.
            final String reason = param.optString("reason");
            final FingerprintDialog dialog = FingerprintDialog.newInstance(authenticator, new ResultListener<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    PluginRegistry.respond(result, callback);
                }
            }, reason);
            // The callback gets its single response from the listener once the dialog reports a
            // result.
            dialog.show(activity.getFragmentManager(), "Fingerprint");
        }
    }

}
