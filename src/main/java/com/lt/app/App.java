package com.lt.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lt.app.config.AppConfig;
import com.lt.plugin.PluginRegistry;
import com.lt.plugin.PushPlugin;
import com.nuoxin.app.R;
import com.tencent.smtt.sdk.QbSdk;

import java.net.URL;

/**
 * The application: loads the app config and answers the feature checks.
 */
public class App extends Application {

    public interface ConfigCallback {
        void onConfig(AppConfig config);
    }

    /** Where the config is read from: the file shipped in the assets. */
    static String configUrl = "file:///android_asset/config.json";

    private static App instance;
    private static AppConfig config;
    private boolean ready;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean x5) {
                ready = true;
            }
        });
        PushPlugin push = PluginRegistry.getGtPush();
        if (push != null) {
            push.init(this);
        }
    }

    public static App getInstance() {
        return instance;
    }

    public static AppConfig getConfig() {
        return config;
    }

    /** The loaded config, or the defaults while none is loaded. */
    public static AppConfig getSettings() {
        return config != null ? config : new AppConfig();
    }

    /**
     * Reads the config file; the callback gets null when it is missing or unreadable.
     */
    public static Future<AppConfig> loadConfig(final ConfigCallback callback) {
        return Ion.with(instance).load(configUrl).as(AppConfig.class).setCallback(new FutureCallback<AppConfig>() {
            @Override
            public void onCompleted(Exception e, AppConfig result) {
                if (result != null) {
                    config = result;
                }
                callback.onConfig(result);
            }
        });
    }

    /**
     * The feature and module check: the registration bits come from the maker's service, which
     * this app cannot reach, so no bit is set and each check answers defaultValue (as
     * BitFlags.getFlag does while no bit is set).
     */
    public static boolean isEnabled(int n, boolean defaultValue) {
        return defaultValue;
    }

    public static boolean isModuleEnabled(int n, boolean defaultValue) {
        return isEnabled(n, defaultValue);
    }

    public static boolean isFeatureAllowed(int n, boolean defaultValue) {
        return isEnabled(n, defaultValue);
    }

    public static boolean handleOption(int code, boolean defaultValue) {
        return isEnabled(code, defaultValue);
    }

    public static String getStringRes(int id) {
        return instance.getString(id);
    }

    public boolean shouldUseFullScreen() {
        return getResources().getBoolean(R.bool.full_screen);
    }

    /** Compact splash: the bottom image fills it and no top image shows. */
    public boolean isCompact() {
        return getResources().getBoolean(R.bool.compact);
    }

    /** True once the web engine has started. */
    public boolean isReady() {
        return ready;
    }

    /** What to check when the camera cannot be opened. */
    public String getErrorMessage() {
        return getString(R.string.camera_error);
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("app", MODE_PRIVATE);
    }

    public CharSequence getAppTitle() {
        return getApplicationInfo().loadLabel(getPackageManager());
    }

    public String getAppPackageName() {
        return getPackageName();
    }

    public String getWxAppId() {
        return config == null ? null : config.wx;
    }

    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * A page address relative to the configured page, e.g. "qr/?x=1".
     */
    public String resolveUrl(String relative) {
        try {
            return new URL(new URL(config.url), relative).toString();
        } catch (Exception e) {
            return relative;
        }
    }
}
