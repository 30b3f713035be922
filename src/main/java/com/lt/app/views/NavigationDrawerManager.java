/*
 * Builds the app's left-side navigation drawer from the drawer config and runs the chosen entries
 * against the shared web view. create replaces the static instance, and the constructor inflates
 * the view, applies the configured colours, header, custom entries and enabled built-in entries.
 * Custom entries sit in menu group 1 and built-in ones in group 2. Custom entries and a header
 * action set later through updateHeader both go through performAction, which loads, opens or runs
 * the target.
 */
package com.lt.app.views;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.ExtWebView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lt.app.ApkInstaller;
import com.lt.app.App;
import com.lt.app.AppUtils;
import com.lt.app.PermissionActivity;
import com.lt.app.QrActivity;
import com.lt.app.config.AppConfig;
import com.lt.app.config.DrawerConfig;
import com.lt.app.config.MenuEntry;
import com.lt.app.loading.CacheManager;
import com.lt.app.loading.ShareHelper;
import com.nuoxin.app.R;

import org.json.JSONObject;

public class NavigationDrawerManager implements View.OnClickListener {

    private static NavigationDrawerManager instance;

    /**
     * The static instance is cleared first, so getInstance returns null when the current config
     * has no drawer section.
     */
    public static NavigationDrawerManager create(DrawerLayout drawerLayout, ExtWebView webView) {
        instance = null;
        AppConfig appConfig = App.getConfig();
        if (appConfig != null && appConfig.m52 != null) {
            NavigationDrawerManager drawerManager = new NavigationDrawerManager(drawerLayout, webView, appConfig.m52);
            instance = drawerManager;
            return drawerManager;
        }
        return null;
    }

    public static NavigationDrawerManager getInstance() {
        return instance;
    }

    private final DrawerLayout drawerLayout;
    private final ExtWebView webView;
    private final DrawerConfig appConfig;

    private NavigationDrawerManager(DrawerLayout drawerLayout, ExtWebView webView, DrawerConfig navigationDrawerCfg) {
        this.drawerLayout = drawerLayout;
        this.webView = webView;
        appConfig = navigationDrawerCfg;
        initNavigation();
    }

    /**
     * Ids for the built-in entries in group 2; they overlap the indexes used as ids for custom
     * entries, so handlers must check the group before the id.
     */
    private final int MENU_SHARE_ID = 0;
    private final int MENU_REFRESH_ID = 1;
    private final int MENU_CLEAR_CACHE_ID = 2;
    private final int MENU_SCAN_ID = 3;
    private final int MENU_EXIT_ID = 4;

    private NavigationView navigationView = null;

    private void initNavigation() {
        navigationView = (NavigationView) View.inflate(webView.getContext(), R.layout.drawer_nav, null);
        // Width wrap_content (-2) and height match_parent (-1), attached at the start edge so the
        // open and close calls below find it by Gravity.START.
        drawerLayout.addView(navigationView, new DrawerLayout.LayoutParams(-2, -1, Gravity.START));
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawer(Gravity.START);
                // Custom entry ids are their positions in appConfig.ms, so the id indexes straight
                // back into the list; an entry with an empty target does nothing.
                if (menuItem.getGroupId() == 1) {
                    //custom entry
                    MenuEntry entry = appConfig.ms.get(menuItem.getItemId());
                    if (TextUtils.isEmpty(entry.u)) {
                        return true;
                    }
                    performAction(entry.u, entry.t);
                } else {
                    switch (menuItem.getItemId()) {
                        case MENU_SHARE_ID:
                            ShareHelper.shareByType(9, webView, null, null, false);
                            break;
                        case MENU_REFRESH_ID:
                            webView.reload();
                            break;
                        case MENU_CLEAR_CACHE_ID:
                            // Clearing cache and scanning are gated by features 6 and 8; when
                            // disallowed a toast is shown instead.
                            if (App.isFeatureAllowed(6, true)) {
                                CacheManager.clearCache(new CacheManager.ClearCallback() {
                                    @Override
                                    public void onCleared() {
                                        AppUtils.showToast(webView.getContext(), R.string.act_clear_cache_ok);
                                    }
                                }, webView);
                            } else {
                                AppUtils.showToast(webView.getContext(), R.string.m_n);
                            }
                            break;
                        case MENU_SCAN_ID:
                            if (App.isFeatureAllowed(8, true)) {
                                QrActivity.startWithPermission((PermissionActivity) webView.getContext());
                            } else {
                                AppUtils.showToast(webView.getContext(), R.string.m_n);
                            }
                            break;
                        case MENU_EXIT_ID:
                            AppUtils.exitApp(webView.getContext());
                            break;
                    }
                    return true;
                }
                return true;
            }
        });

        // Color.parseColor throws IllegalArgumentException for an unparseable string, so these
        // config colours must be valid colour strings such as "#FFFFFF".
        navigationView.setBackgroundColor(Color.parseColor(appConfig.cb));
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.parseColor(appConfig.ct)));
        navigationView.setItemIconTintList(ColorStateList.valueOf(Color.parseColor(appConfig.ci)));
        //header
        if (appConfig.isEnabled(0)) {
            View header = navigationView.inflateHeaderView(R.layout.drawer_nav_header);
            //bg or color
            if (appConfig.isEnabled(1)) {
                ImageView bg = header.findViewById(R.id.header_bg);
                bg.setVisibility(View.VISIBLE);
                Ion.with(bg).load(appConfig.hi);
            } else {
                header.setBackgroundColor(Color.parseColor(appConfig.hc));
            }
            TextView text = header.findViewById(R.id.text);
            text.setText(App.getInstance().getAppTitle());
            text.setTextColor(Color.parseColor(appConfig.ht));
        }

        Menu menu = navigationView.getMenu();
        //add out side entry
        if (appConfig.ms != null && appConfig.ms.size() > 0) {
            int id = 0;
            for (final MenuEntry entry : appConfig.ms) {
                // Item ids count up from 0 in list order, matching the lookup done when an entry
                // is selected.
                final MenuItem item = menu.add(1, id++, 0, entry.n);
                // Icons load asynchronously and are set when the bitmap arrives; a failed load
                // leaves the entry without an icon.
                Ion.with(webView.getContext()).load(entry.i).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        if (result != null) {
                            item.setIcon(new BitmapDrawable(drawerLayout.getResources(), result));
                        }
                    }
                });
            }
        }

        Resources resources = drawerLayout.getResources();
        if (appConfig.isEnabled(6)) {
            menu.add(2, MENU_SHARE_ID, Menu.NONE, R.string.act_share_nemu)
                    .setIcon(resources.getDrawable(R.drawable.ic6));
        }

        //default entries
        if (appConfig.isEnabled(7)) {
            menu.add(2, MENU_REFRESH_ID, Menu.NONE, R.string.act_refresh)
                    .setIcon(resources.getDrawable(R.drawable.ic7));
        }

        if (appConfig.isEnabled(8)) {
            menu.add(2, MENU_CLEAR_CACHE_ID, Menu.NONE, R.string.act_clear_cache)
                    .setIcon(resources.getDrawable(R.drawable.ic8));
        }

        if (appConfig.isEnabled(9)) {
            menu.add(2, MENU_SCAN_ID, Menu.NONE, R.string.act_scan)
                    .setIcon(resources.getDrawable(R.drawable.ic9));
        }

        if (appConfig.isEnabled(10)) {
            menu.add(2, MENU_EXIT_ID, Menu.NONE, R.string.act_exit)
                    .setIcon(resources.getDrawable(R.drawable.ic10));
        }
    }

    /**
     * Returns whether it closed the drawer, so a caller can treat the event as handled only when
     * the drawer was open.
     */
    public boolean closeDrawerIfOpen() {
        boolean ret = false;
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            ret = true;
        }
        return ret;
    }

    public void openDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Does nothing before a header exists, that is when the config did not enable it; each key
     * that is empty or absent leaves that part unchanged.
     */
    public void updateHeader(JSONObject header) {
        if (header == null || navigationView.getHeaderCount() == 0) {
            return;
        }
        View headerView = navigationView.getHeaderView(0);
        //try to update background
        String bg = header.optString("background");
        if (!TextUtils.isEmpty(bg)) {
            ImageView bgImage = headerView.findViewById(R.id.header_bg);
            // A value starting with "#" is treated as a colour, hiding the image and falling back
            // to black if unparseable; any other value is loaded as an image address.
            if (bg.startsWith("#")) {
                bgImage.setVisibility(View.GONE);
                headerView.setBackgroundColor(ApkInstaller.parseColor(bg, Color.BLACK));
            } else {
                bgImage.setVisibility(View.VISIBLE);
                Ion.with(bgImage).load(bg);
            }
        }
        //text color
        String textColor = header.optString("textColor");
        if (!TextUtils.isEmpty(textColor)) {
            ((TextView) headerView.findViewById(R.id.text)).setTextColor(ApkInstaller.parseColor(textColor, Color.WHITE));
        }
        //text
        String text = header.optString("text");
        if (!TextUtils.isEmpty(text)) {
            ((TextView) headerView.findViewById(R.id.text)).setText(text);
        }
        //update icon if have
        String icon = header.optString("icon");
        if (!TextUtils.isEmpty(icon)) {
            Ion.with((ImageView) headerView.findViewById(R.id.icon)).load(icon);
        }
        //update action
        if (header.has("action")) {
            pendingAction = header.optString("action");
            if (!TextUtils.isEmpty(pendingAction)) {
                headerView.setOnClickListener(this);
            }
        }
    }

    private String pendingAction = null;

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(pendingAction)) {
            closeDrawerIfOpen();
            // Mode 0 makes a web address load in the drawer's own web view.
            performAction(pendingAction, 0);
        }
    }

    /**
     * Web addresses load in place for mode 0, otherwise go to openUrl with a flag that is true
     * only for mode 2. Text starting with "javascript:" runs in the page, and anything else is
     * handed to openLink.
     */
    private void performAction(String action, int mode) {
        if (AppUtils.isWebUrl(action)) {
            if (mode == 0) {
                webView.loadUrl(action, null);
            } else {
                AppUtils.openUrl(webView.getContext(), action, mode == 2);
            }
        } else if (action.startsWith("javascript:")) {
            webView.runJavascript(action);
        } else {
            AppUtils.openLink(webView.getContext(), action);
        }
    }

}
