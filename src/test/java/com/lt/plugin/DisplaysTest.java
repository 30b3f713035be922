/*
 * Checks the Displays plugin against Robolectric's display manager, overlay setting and dialog
 * shadows. The first test adds a display and reads the display list reply. It then shows a page on
 * that display and starts the DualScreenService that show launched by hand. Finally it checks the
 * Presentation loads the url, then dismisses it. The second test denies overlays and expects show
 * to answer false and raise the plugin's prompt dialog.
 */
package com.lt.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Presentation;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lt.app.Host;
import com.lt.app.MainActivity;
import com.lt.plugin.displays.Displays;
import com.lt.plugin.displays.DualScreenService;
import com.nuoxin.app.R;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DisplaysTest {

    @Test
    public void aPageShowsOnASecondDisplayUntilDismissed() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        Displays plugin = (Displays) PluginRegistry.getDisplays();
        // The shadow manager already holds the default display, so the list must have two entries
        // with the added one at index 1.
        int second = ShadowDisplayManager.addDisplay("w800dp-h480dp");
        Host.Replies replies = new Host.Replies();
        plugin.getDisplays(new JSONObject(), activity, replies);
        // Replies are recorded as "code:payload"; substring(2) drops "0:" and leaves the JSON
        // array.
        JSONArray displays = new JSONArray(replies.list.get(0).substring(2));
        assertEquals(2, displays.length());
        assertEquals(second, displays.getJSONObject(1).getInt("displayId"));

        // Granting overlay permission is what lets show answer true; the second test covers the
        // denied case.
        ShadowSettings.setCanDrawOverlays(true);
        replies = new Host.Replies();
        plugin.show(new JSONObject().put("url", "http://127.0.0.1:1/second").put("displayId", second), activity, replies);
        assertEquals(Collections.singletonList("0:true"), replies.list);
        Intent start;
        // Other services may have been started by the page, so started intents are skipped until
        // the DualScreenService one appears.
        do {
            start = shadowOf(activity).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(DualScreenService.class.getName()));
        // Robolectric does not run started services itself, so the service is built from the
        // captured intent and its start command is run; this creates the Presentation.
        Robolectric.buildService(DualScreenService.class, start).create().startCommand(0, 1);
        Presentation presentation = (Presentation) ShadowDialog.getLatestDialog();
        assertEquals(second, presentation.getDisplay().getDisplayId());
        assertEquals("http://127.0.0.1:1/second", shadowOf((WebView) presentation.findViewById(R.id.web)).getLastLoadedUrl());

        plugin.dismiss(new JSONObject().put("displayId", second), activity, replies);
        // The looper runs 100 ms so that any posted dismissal work finishes before the
        // presentation is checked.
        Host.pumpFor(100);
        assertFalse(presentation.isShowing());
    }

    @Test
    public void withoutTheOverlayPermissionTheSettingsPromptShowsAndShowAnswersFalse() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        ShadowSettings.setCanDrawOverlays(false);
        Host.Replies replies = new Host.Replies();
        ((Displays) PluginRegistry.getDisplays()).show(new JSONObject().put("url", "http://127.0.0.1:1/second"), activity, replies);
        assertEquals(Collections.singletonList("0:false"), replies.list);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.plugin_displays_no_alert),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }
}
