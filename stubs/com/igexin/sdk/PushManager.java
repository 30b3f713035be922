/*
 * Stand-in for the Getui push SDK's PushManager (the SDK and its push servers are not to be had
 * here). It keeps the push state on the device (client id, on/off, alias, tags, silent time); no
 * message comes from a server, so messages are delivered by starting the registered
 * GTIntentService as the SDK would.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
    }

    /** Starts the push service and gives the device its client id. */
    public void initialize(Context context, Class<? extends Service> service) {
        // The client id is made on the device and kept; the SDK gets it from its server and
        // reports it through onReceiveClientId.
        if (!state(context).contains("cid")) {
            state(context).edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        context.startService(new Intent(context, service));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        state(context).edit().putString("intentService", service.getName()).apply();
    }

    public void turnOffPush(Context context) {
        state(context).edit().putBoolean("on", false).apply();
    }

    public void turnOnPush(Context context) {
        state(context).edit().putBoolean("on", true).apply();
    }

    public boolean isPushTurnedOn(Context context) {
        return state(context).getBoolean("on", true);
    }

    public String getClientid(Context context) {
        return state(context).getString("cid", null);
    }

    public boolean bindAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias) || getClientid(context) == null) {
            return false;
        }
        // The alias is only stored, and no command result reaches the intent service as it does
        // with the SDK.
        state(context).edit().putString("alias", alias).apply();
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (TextUtils.isEmpty(alias) || !alias.equals(state(context).getString("alias", null))) {
            return false;
        }
        state(context).edit().remove("alias").apply();
        return true;
    }

    /** 0 when set; 20001 for more than 200 tags, 20005 before the device has a client id. */
    public int setTag(Context context, Tag[] tags, String sn) {
        if (tags.length > 200) {
            return 20001;
        }
        if (getClientid(context) == null) {
            return 20005;
        }
        Set<String> names = new HashSet<>();
        for (Tag tag : tags) {
            names.add(tag.getName());
        }
        state(context).edit().putStringSet("tags", names).apply();
        return 0;
    }

    /** Silent hours from beginHour (0-23) for duration (0-23) hours. */
    public boolean setSilentTime(Context context, int beginHour, int duration) {
        if (beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) {
            return false;
        }
        state(context).edit().putInt("silentBegin", beginHour).putInt("silentDuration", duration).apply();
        return true;
    }
}
