/*
 * Downloads a document given as the launch intent's data URL, then shows it inside an embedded
 * TbsReaderView. onCreate sets up the toolbar and calls downloadAndOpen, which queues the file
 * with the system DownloadManager and registers a receiver. When that download finishes, the
 * receiver either calls displayFile or writes a red error message. displayFile replaces the
 * loading view with the reader, stores it in readerView so onDestroy can stop it, and may reveal a
 * share item that passes the file to shareFile.
 */
package com.lt.plugin.doc;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lt.plugin.FileProviderHelper;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class ReaderActivity extends AppCompatActivity {

    private Toolbar toolbar = null;
    private TbsReaderView readerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // Shows the up arrow. Its clicks arrive as android.R.id.home in onOptionsItemSelected,
            // which closes the activity.
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        String url = intent.getData().toString();
        downloadAndOpen(url);
    }

    @Override
    protected void onDestroy() {
        // Stays null unless a download completed and displayFile ran, so this check covers early
        // exits and failed downloads.
        if (readerView != null) {
            readerView.onStop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rst = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            rst = super.onOptionsItemSelected(item);
        }
        return rst;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // displayFile later takes item 0 of the toolbar menu as the share item, so the first entry
        // of this menu is the one made visible.
        getMenuInflater().inflate(R.menu.reader, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //检查系统的下载管理是否可用
    private boolean isDownloadManagerEnabled() {
        boolean rst = false;
        try {
            int state = this.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Any of the three disabled states yields false. Enabled, default or other states
            // yield true, and an exception, such as an unknown package, also leaves false.
            switch (state) {
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
                    break;
                default:
                    rst = true;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    private void downloadAndOpen(final String url) {
        // The name comes from the URL alone, since no content disposition or MIME type is given;
        // for example ".../files/report.pdf" gives "report.pdf". It is set as the title before the
        // availability check, so it shows even when no download starts.
        String fileName = URLUtil.guessFileName(url, "", "");
        setTitle(fileName);
        final DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Returning here registers no receiver and leaves the loading view in place with no
        // message.
        if (!isDownloadManagerEnabled() || dm == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands in this app's external files Downloads folder under fileName. The success
        // branch below rebuilds the same path, so both must change together.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);

        final long downloadId = dm.enqueue(request);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The completion broadcast is not limited to this download, so the query is
                // filtered by the id from enqueue to read only this download's status.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = dm.query(query);
                if (c == null) {
                    context.unregisterReceiver(this);
                } else {
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = c.getInt(columnIndex);
                        // Only success and failure unregister the receiver; any other status
                        // leaves it listening for the next broadcast.
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                // Unregistered before displaying, so a later completion broadcast
                                // does not run displayFile a second time.
                                context.unregisterReceiver(this);
                                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separatorChar + fileName;
                                displayFile(path);
                                break;
                            case DownloadManager.STATUS_FAILED:
                                context.unregisterReceiver(this);
                                TextView message = findViewById(R.id.message);
                                Resources resources = getResources();
                                // The URL fills the placeholder of the failure string.
                                message.setText(resources.getString(R.string.plugin_doc_downloadfail, url));
                                message.setTextColor(Color.RED);
                                break;
                        }
                    }
                    c.close();
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
    }

    @SuppressWarnings("all")
    public static String getMimeType(String fileName) {
        // Reads the MIME type from the file's metadata. It returns null for a null name, when
        // setDataSource or extraction throws, or when no such metadata exists, and the retriever
        // is released in every case.
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        String extra = null;
        if (fileName != null) {
            try {
                r.setDataSource(fileName);
                extra = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            r.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra;
    }

    @SuppressWarnings("all")
    void displayFile(final String path) {
        ViewGroup contaner = findViewById(R.id.reader_contaner);
        final String filePath = path;
        contaner.removeView(findViewById(R.id.loading));
        readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });
        contaner.addView(readerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The reader is given the file path plus the root of external storage as its temp path.
        String tmpPath = Environment.getExternalStorageDirectory().getPath();
        Bundle data = new Bundle();
        data.putString("filePath", filePath);
        data.putString("tempPath", tmpPath);
        // Uses the same extension rule as Doc.isSupported: "/x/report.pdf" gives "pdf" for
        // preOpen. If preOpen returns false, openFile is skipped and the reader stays empty.
        int start = path.lastIndexOf(".");
        String style = path;
        if (start >= 0 && start < path.length()) {
            start++;
            style = path.substring(start);
        }
        boolean r = readerView.preOpen(style, false);
        if (r) {
            readerView.openFile(data);
        }
        // This extra is set by Doc.canOpenOrFallback; when it is absent, the share item is shown.
        boolean showShareButton = getIntent().getBooleanExtra("_k_showsharebutton",true);
        if(showShareButton) {//可不显示share按钮
            MenuItem shareItem = toolbar.getMenu().getItem(0);
            shareItem.setVisible(true);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    shareFile(filePath);
                    return true;
                }
            });
        }
    }

    private void shareFile(String path) {
        String mimeType = getMimeType(path);
        if(TextUtils.isEmpty(mimeType))
            mimeType = "text/plain";
        // The file is passed in EXTRA_STREAM as a URI from FileProviderHelper rather than as a raw
        // path.
        Uri imageUri = FileProviderHelper.getUriForFile(this,new File(path));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
        shareIntent.setType(mimeType);
        // A failure to start the chooser, for example when no app can receive it, is only printed.
        try {
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.plugin_doc_shareto)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
