/*
 * Exercises the Doc plugin. canOpen answers by the url's extension, and open starts
 * ReaderActivity, which downloads the file through DownloadManager and passes it to the reader
 * view. openAndDownload acts out the download service: it reads the queued request and, on
 * success, copies the url's bytes to the request's destination. It then sets the status and
 * broadcasts completion. The tests check the toolbar title and opened file on success, and the
 * message on failure.
 */
package com.lt.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.lt.app.Host;
import com.lt.app.MainActivity;
import com.lt.app.shadows.ShadowTbsReaderView;
import com.lt.plugin.doc.Doc;
import com.lt.plugin.doc.ReaderActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DocTest {

    /** Opens the document in the reader and plays the system's download service for it. */
    static ReaderActivity openAndDownload(String url, boolean succeed) throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        Host.Replies replies = new Host.Replies();
        ((Doc) PluginRegistry.getDoc()).open(new JSONObject().put("url", url), activity, replies);
        // open must answer true at once, before any download happens.
        assertEquals(Arrays.asList("0:true"), replies.list);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, ReaderActivity.class), open.getComponent());

        // The downloads provider package is registered before setup() creates ReaderActivity, so
        // any startup check it makes sees that package installed.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, open).setup().get();
        DownloadManager manager = (DownloadManager) reader.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's download manager only records requests; the reader's is the first, and its
        // uri and destination drive the copy below.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        if (succeed) {
            // Fetches the real bytes over HTTP and writes them where the reader expects the
            // finished file, replacing any earlier copy.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The status is set before the broadcast so that the reader sees the final result when it
        // handles ACTION_DOWNLOAD_COMPLETE.
        request.setStatus(succeed ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        reader.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Host.pumpFor(100);
        return reader;
    }

    @Test
    public void canOpenAnswersByExtension() throws Exception {
        MainActivity activity = Host.startPage("http://127.0.0.1:1/");
        Host.Replies replies = new Host.Replies();
        Doc doc = (Doc) PluginRegistry.getDoc();
        doc.canOpen(new JSONObject().put("url", "http://127.0.0.1:1/x.pdf"), activity, replies);
        doc.canOpen(new JSONObject().put("url", "http://127.0.0.1:1/x.zip"), activity, replies);
        // pdf is in the reader shadow's extension list and zip is not, so the replies come in call
        // order: true, then false.
        assertEquals(Arrays.asList("0:true", "0:false"), replies.list);
    }

    @Test
    public void theDownloadedDocumentReachesTheReaderView() throws Exception {
        byte[] pdf = "%PDF-1.4 test".getBytes();
        // The server is stopped in finally so that a failed assertion does not leave it bound.
        HttpServer server = Host.serve("application/pdf", pdf);
        try {
            ReaderActivity reader = openAndDownload(Host.address(server, "/files/report.pdf"), true);
            assertEquals("report.pdf", ((android.support.v7.widget.Toolbar) reader.findViewById(com.nuoxin.app.R.id.toolbar)).getTitle().toString());
            // The file keeps the url's last segment as its name, and its bytes must equal those
            // the server sent.
            assertTrue(ShadowTbsReaderView.openedFile.endsWith("report.pdf"));
            assertArrayEquals(pdf, Files.readAllBytes(new File(ShadowTbsReaderView.openedFile).toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        // Nothing is fetched when succeed is false; only the failed status is reported, and the
        // message must name the url.
        ReaderActivity reader = openAndDownload("http://127.0.0.1:1/files/missing.pdf", false);
        assertEquals("文档下载失败：http://127.0.0.1:1/files/missing.pdf",
                ((TextView) reader.findViewById(com.nuoxin.app.R.id.message)).getText().toString());
    }
}
