/*
 * A full-screen activity pages through the photos in the JSON options, loading each into a
 * zoomable view with Ion. The options set the screen orientation, which buttons are hidden and the
 * starting page. Tapping a photo toggles the top controls and the caption with slide animations.
 * The shared controlsHidden flag stops a page change from showing the caption while the controls
 * are hidden. Button clicks reach onClick, keyed by view tag, and either close the viewer, save
 * the web photos one after another behind a progress dialog, or pass up to nine URLs to a share
 * plugin.
 */
package com.lt.plugin.photoview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.chrisbanes.photoview.PhotoView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lt.plugin.IntentLauncher;
import com.lt.plugin.PhotoViewPlugin.PhotoItem;
import com.lt.plugin.PhotoViewPlugin.PhotoOptions;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;
import com.lt.plugin.ShareImagesPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewer extends PluginActivity implements View.OnClickListener {

    /**
     * Read from the launching intent; onCreate finishes before any setup when it is null, so later
     * methods can use it freely.
     */
    private PhotoOptions options;
    /**
     * Written by the photo tap listener and read by the page listener, so both agree on whether
     * the caption may be shown.
     */
    private boolean controlsHidden = false;
    /**
     * Set once any download succeeds and never reset, so a later save run in the same activity
     * also reports success even if all its downloads fail.
     */
    private boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        // The extra key matches the one PPhotoView writes when it starts this activity.
        options = IntentLauncher.fromJson(getIntent().getStringExtra("com.lt.plugin.K_OPTION"), PhotoOptions.class);
        if (options == null) {
            finish();
            return;
        }

        // Here options.index picks the orientation: 1 forces landscape, 2 forces portrait, and any
        // other value leaves the default.
        if (options.index == 1) {
            // landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (options.index == 2) {
            // portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setupViewer();
    }

    @Override
    public boolean handleOption(int option, boolean jsError) {
        // The result comes straight from the flags stored in the options.
        return options.getFlag(option, jsError);
    }

    private void setupViewer() {
        final View btnClose = findViewById(R.id.btn_close);
        final View toolbar = findViewById(R.id.toolbar);
        final TextView txtCount = findViewById(R.id.txt_count);
        final TextView txtText = findViewById(R.id.txt_text);
        ViewPager viewpager = findViewById(R.id.viewpager);

        // The indicator setting controls btn_down, and the save setting controls btn_share.
        if (!options.showIndicator) {
            findViewById(R.id.btn_down).setVisibility(View.GONE);
        }
        if (!options.saveEnabled) {
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }

        // One listener is shared by every photo view. Each tap flips controlsHidden, then slides
        // the close button and the toolbar out or back in using the same animation.
        View.OnClickListener photoItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlsHidden = !controlsHidden;
                int visibility = controlsHidden ? View.GONE : View.VISIBLE;
                Animation animation = AnimationUtils.loadAnimation(PhotoViewer.this, controlsHidden ? R.anim.slide_top_out : R.anim.slide_top_in);
                btnClose.startAnimation(animation);
                btnClose.setVisibility(visibility);
                toolbar.startAnimation(animation);
                toolbar.setVisibility(visibility);
                // The caption is only animated when it has text, so an empty caption is never slid
                // into view.
                if (!TextUtils.isEmpty(txtText.getText())) {
                    animation = AnimationUtils.loadAnimation(PhotoViewer.this, controlsHidden ? R.anim.slide_bottom_out : R.anim.slide_bottom_in);
                    txtText.startAnimation(animation);
                    txtText.setVisibility(visibility);
                }
            }
        };

        // A view is built for each item and its load is started here, up front. The adapter below
        // then adds and removes these same instances instead of inflating a view per page.
        final List<PhotoView> photoViews = new ArrayList<>(options.items.size());
        LayoutInflater inflater = LayoutInflater.from(this);
        for (PhotoItem item : options.items) {
            PhotoView photoView = (PhotoView) inflater.inflate(R.layout.photo_item, null, false);
            photoView.setOnClickListener(photoItemClick);
            Ion.with(this).load(item.url).intoImageView(photoView);
            photoViews.add(photoView);
        }

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                PhotoItem photoItem = options.items.get(position);
                // While the controls are hidden, the caption's visibility is left alone, but its
                // text is still updated so that the next tap reveals the current page's caption.
                if (!controlsHidden) {
                    txtText.setVisibility(TextUtils.isEmpty(photoItem.caption) ? View.GONE : View.VISIBLE);
                }
                txtText.setText(photoItem.caption);
                // For example, the second page of five shows "2/5".
                txtCount.setText(((position + 1) + "/" + photoViews.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        };
        viewpager.addOnPageChangeListener(pageChangeListener);
        viewpager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return photoViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page's key object is its own view, as returned by instantiateItem.
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(photoViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = photoViews.get(position);
                container.addView(photoView);
                return photoView;
            }

        });

        // Here options.maxCount is used as the starting page. With 5 photos, a value of 3 opens
        // the fourth photo, while -1 or 5 falls back to page 0.
        int pos = 0;
        if (options.maxCount >= 0 && options.maxCount < photoViews.size()) {
            pos = options.maxCount;
        }
        // This is called directly so the caption and count are filled for the starting page,
        // including page 0, where the pager's current item does not change.
        pageChangeListener.onPageSelected(pos);
        viewpager.setCurrentItem(pos);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by a numeric tag read from its string form: 1 closes, 2 saves and
        // 3 shares, and other numbers do nothing.
        final int id = Integer.valueOf(v.getTag().toString());
        switch (id) {
            case 1:
                finish();
                break;
            case 2:
                requestSavePermission();
                break;
            case 3:
                shareImages();
                break;
        }
    }

    private void requestSavePermission() {
        // Saving starts at item 0 with no dialog, and only once both storage permissions are
        // granted; a refusal does nothing further here.
        requestPermissions(new PermissionCallback() {

            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    saveImage(0, null);
                }
            }

        }, R.string.plugin_photoview_perm_no_rw, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Items are saved one per call. The download callback makes the next call, so downloads run in
     * list order and never overlap, and the dialog is created on the first web URL and then passed
     * along.
     */
    private void saveImage(final int index, MaterialDialog pd) {
        // Reaching the end of the list, including an empty list, closes the dialog if one was
        // opened and reports the save as done, unless every download made failed.
        if (index >= options.items.size()) {
            if (pd != null) {
                pd.dismiss();
            }
            // pd is still null only when no item had a web URL. For example, three local paths
            // give no dialog and still show the saved toast.
            if (saved || pd == null) {
                IntentLauncher.showToast(this, R.string.plugin_photoview_saved);
            }
            return;
        }

        PhotoItem item = options.items.get(index);
        String url = item.url;
        final int nextIndex = index + 1;
        // Non-web URLs are skipped straight to the next index, with no download and no progress
        // update of their own.
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            saveImage(nextIndex, pd);
            return;
        }

        if (pd == null) {
            // The dialog cannot be cancelled, so it stays up until the chain reaches the end and
            // dismisses it.
            pd = new MaterialDialog.Builder(this).title(R.string.plugin_photoview_save).content(R.string.plugin_photoview_saving).progress(false, 0, true).cancelable(false).show();
        }
        // The maximum is the total item count, so progress counts item indexes, skipped items
        // included.
        pd.setMaxProgress(options.items.size());

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each file is named from the current time in milliseconds and placed in the public DCIM
        // folder, which is created if it is missing.
        File file = new File(dir, "photo" + System.currentTimeMillis() + ".jpg");
        final MaterialDialog progressDialog = pd;
        // Ion calls back on both success and failure, and the chain continues either way.
        Ion.with(this).load(url).write(file).setCallback(new FutureCallback<File>() {

            @Override
            public void onCompleted(Exception e, File file) {
                if (e == null && file != null) {
                    saved = true;
                    try {
                        // A saved file is sent to the media scanner so it can appear in gallery
                        // apps; any error here is only logged and does not stop the chain.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        sendBroadcast(intent);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
                // For example, once the item at index 2 finishes, progress shows 3.
                progressDialog.setProgress(nextIndex);
                saveImage(nextIndex, progressDialog);
            }

        });
    }

    private void shareImages() {
        ShareImagesPlugin sp = PluginRegistry.getShareImages();
        if (sp == null) {
            // When no share plugin is registered, the app settings are opened instead.
            IntentLauncher.openSettings(this);
        } else {
            // share at most the first 9 images
            ArrayList<String> urls = new ArrayList<>(9);
            // For example, 12 items share the first 9, while 4 items share all 4, along with the
            // options title.
            for (int i = 0; i < 9 && i < options.items.size(); i++) {
                urls.add(options.items.get(i).url);
            }
            sp.shareImages(this, options.title, urls);
        }
    }
}
