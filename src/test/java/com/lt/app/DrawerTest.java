/*
 * Tests the navigation drawer built from the config's m52 block, and the page's cache calls. The
 * first test loads a config with two menu entries, checks the drawer holds seven items (the two
 * from config first and 退出 last), and taps them in turn. It also sets the drawer header through
 * the bridge and finishes with the exit item. The second test writes files into the internal and
 * external caches, then checks the size the page reads and that clearing empties both.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.TextView;

import com.nuoxin.app.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * The m52 block holds colours (cb, ct, ci, hc, ht), a number e and the ms list. Each ms entry
     * pairs a title n with a target u: one target is a page address, the other a javascript: URL.
     */
    static final String CONFIG = "{\"url\":\"http://127.0.0.1:1/\",\"m52\":{\"cb\":\"#FFFFFF\",\"ct\":\"#212121\","
            + "\"ci\":\"#616161\",\"hc\":\"#1E88E5\",\"ht\":\"#FFFFFF\",\"e\":1985,\"ms\":["
            + "{\"n\":\"首页\",\"u\":\"http://127.0.0.1:1/home\"},{\"n\":\"运行\",\"u\":\"javascript:go()\"}]}}";

    @Test
    public void itemsFromTheConfigDoTheirWorkAndThePageSetsTheHeader() throws Exception {
        Host.useConfig(CONFIG);
        // Camera and storage are granted before the activity starts, ahead of the item taps that
        // start other activities.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        // The NavigationView is child 1 of the DrawerLayout.
        NavigationView navigation = (NavigationView) ((DrawerLayout) activity.findViewById(R.id.drawer)).getChildAt(1);
        MenuBuilder menu = (MenuBuilder) navigation.getMenu();
        // Seven items means the two config entries followed by five fixed ones. Item 3 is never
        // tapped here.
        assertEquals(7, menu.size());
        assertEquals("首页", menu.getItem(0).getTitle());
        assertEquals("退出", menu.getItem(6).getTitle());

        menu.performItemAction(menu.getItem(0), 0);
        assertEquals("http://127.0.0.1:1/home", Host.loadedUrl(activity));
        // A javascript: target is run as script in the page rather than loaded as a page.
        menu.performItemAction(menu.getItem(1), 0);
        assertEquals("javascript:go()", Host.page(activity).getLastEvaluatedJavascript());
        menu.performItemAction(menu.getItem(2), 0);
        // Sharing starts a chooser, so the real share intent sits in its EXTRA_INTENT. Its text
        // ends with the current page address, which is /home after item 0 was tapped.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:1/home"));
        menu.performItemAction(menu.getItem(4), 0);
        // Clearing the cache finishes off the main thread, so the looper is pumped until its
        // success toast shows.
        assertTrue(Host.pump(() -> activity.getString(R.string.act_clear_cache_ok).equals(ShadowToast.getTextOfLatestToast())));
        menu.performItemAction(menu.getItem(5), 0);
        assertEquals(new ComponentName(activity, QrActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());

        // The header call answers the string "true"; the text then shows in the header view.
        assertEquals(Collections.singletonList("ltCallback(\"1\",0,\"true\",false)"),
                Host.call(activity, "app.drawerHeader", "{\"text\":\"你好\",\"textColor\":\"#FF0000\"}"));
        assertEquals("你好", ((TextView) navigation.getHeaderView(0).findViewById(R.id.text)).getText().toString());

        // Exit is tapped last because it finishes the activity.
        menu.performItemAction(menu.getItem(6), 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageReadsAndClearsTheCache() throws Exception {
        // External storage is mounted so that getExternalCacheDir gives a directory to write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        Files.write(new File(activity.getCacheDir(), "a").toPath(), new byte[3]);
        Files.write(new File(activity.getExternalCacheDir(), "b").toPath(), new byte[4]);
        // The size adds both caches: 3 bytes in "a" plus 4 bytes in "b" gives "7".
        assertEquals(Collections.singletonList("ltCallback(\"1\",0,\"7\",false)"), Host.call(activity, "app.cacheSize", "{}"));
        assertEquals(Collections.singletonList("ltCallback(\"1\",0,\"true\",false)"), Host.call(activity, "app.clearCache", "{}"));
        // Both cache directories must be left empty.
        assertEquals(0, activity.getCacheDir().list().length + activity.getExternalCacheDir().list().length);
    }
}
