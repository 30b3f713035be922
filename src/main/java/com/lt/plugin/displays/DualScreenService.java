/*
 * Keeps one DisplayPresentation per display id while the service runs. Start intents show URLs and
 * local dismiss broadcasts close them. onCreate registers the dismiss receiver. onStartCommand
 * shows a URL on the given display and replaces any presentation already there. onDestroy
 * unregisters the receiver and closes them all. The presentations map is the shared state: showing
 * puts an entry and dismissing removes it.
 */
package com.lt.plugin.displays;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class DualScreenService extends Service {

    /**
     * Displays uses these same extra keys and action name when it sends intents, so both sides
     * must keep them in step.
     */
    public static final String _k_display_id = "_k_display_id";
    public static final String _k_url = "_k_url";
    public static final String _displays_cmd_dismiss = "_displays_cmd_dismiss";

    private final SparseArray<DisplayPresentation> presentations = new SparseArray<>();
    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && _displays_cmd_dismiss.equals(intent.getAction())) {
                // A broadcast without an id targets display 0.
                final int displayId = intent.getIntExtra(_k_display_id, 0);
                dismissPresentation(displayId);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final IntentFilter filters = new IntentFilter();
        filters.addAction(_displays_cmd_dismiss);
        LocalBroadcastManager.getInstance(this).registerReceiver(dismissReceiver, filters);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            String url = intent.getStringExtra(_k_url);
            // Start intents without a URL are ignored.
            if (!TextUtils.isEmpty(url)) {
                final int displayId = intent.getIntExtra(_k_display_id, 0);
                showPresentation(displayId, url);
            }
        }
        // If the process is killed, the service is not recreated, so presentations are not
        // restored.
        return START_NOT_STICKY;
    }

    private void dismissAll() {
        // dismissPresentation removes the key even when dismiss throws, so the map shrinks on each
        // pass and the loop ends.
        while (presentations.size() > 0) {
            final int displayId = presentations.keyAt(0);
            dismissPresentation(displayId);
        }
    }

    private void showPresentation(int displayId, String url) {
        // Closing any presentation already on this display first makes a second show replace the
        // first rather than stack on it.
        dismissPresentation(displayId);
        final DisplayManager manager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        final Display display = manager.getDisplay(displayId);
        // From API 30 the overlay type must be given when the presentation is built.
        final DisplayPresentation presentation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new DisplayPresentation(this, display, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                : new DisplayPresentation(this, display);
        presentations.put(displayId, presentation);
        final Window window = presentation.getWindow();
        if (window != null) {
            // A presentation started from a service needs an overlay window type
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        presentation.showUrl(url);
    }

    private void dismissPresentation(int displayId) {
        final DisplayPresentation presentation = presentations.get(displayId);
        if (presentation != null) {
            try {
                // Exceptions from dismiss are printed so that the entry is still removed below.
                if (presentation.isShowing()) {
                    presentation.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            presentations.remove(displayId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dismissReceiver);
        dismissAll();
        stopSelf();
    }

}
