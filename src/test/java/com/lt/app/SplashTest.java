/*
 * Checks the splash screen shown when MainActivity starts. It covers the countdown, the page
 * loaded afterwards, a fetched or bundled splash image, a guide shown only once after a skip, and
 * the network-error dialog when there is no config. Each test sets a config through Host.config,
 * starts the activity and polls with Host.pump. The helpers look up the fragment tagged "splash"
 * and views inside it, and return null once it is gone, so the polls can wait for its removal.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lt.app.ui.GuideFragment;
import com.lt.app.ui.SplashFragment;
import com.nuoxin.app.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    static MainActivity start() {
        // setup() takes the activity through create, start and resume, which begins the splash.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static SplashFragment splash(MainActivity activity) {
        return (SplashFragment) activity.getSupportFragmentManager().findFragmentByTag("splash");
    }

    static View splashView(MainActivity activity, int id) {
        SplashFragment splash = splash(activity);
        // Returns null both before the splash view exists and after the fragment is removed, so
        // pump conditions can be polled safely at either point.
        return splash == null || splash.getView() == null ? null : splash.getView().findViewById(id);
    }

    static boolean countingDown(MainActivity activity) {
        View tickdown = splashView(activity, R.id.tickdown);
        return tickdown != null && tickdown.getVisibility() == View.VISIBLE;
    }

    @Test
    public void countsDownThenLoadsTheConfiguredPage() throws Exception {
        Host.config("{\"url\":\"http://127.0.0.1:1/home\",\"sd\":2}");
        MainActivity activity = start();
        assertTrue(Host.pump(() -> countingDown(activity)));
        // The countdown text is expected to start at 2 with this config.
        assertEquals("跳过 2", ((TextView) splashView(activity, R.id.tickdown)).getText().toString());
        // One second in, the splash must still be there; later it is removed and the configured
        // URL is loaded.
        Host.pumpFor(1000);
        assertNotNull(splash(activity));
        assertTrue(Host.pump(() -> splash(activity) == null && Host.loadedUrl(activity) != null));
        assertEquals("http://127.0.0.1:1/home", Host.loadedUrl(activity));
    }

    @Test
    public void showsTheFetchedSplashImageForItsDelayAndSkipClosesAtOnce() throws Exception {
        // A 3×2 image, so a bitmap width of 3 proves the fetched image is shown rather than the
        // bundled one.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HttpServer server = Host.serve("image/png", png.toByteArray());
        try {
            Host.config("{\"url\":\"http://127.0.0.1:1/home\",\"sd\":2,\"splash\":{\"img\":\""
                    + Host.address(server, "/s.png") + "\",\"delay\":5}}");
            MainActivity activity = start();
            assertTrue(Host.pump(() -> countingDown(activity)));
            ImageView top = (ImageView) splashView(activity, R.id.top);
            assertEquals(3, ((BitmapDrawable) top.getDrawable()).getBitmap().getWidth());
            // With the splash delay of 5, the countdown starts at 5 instead of 2.
            assertEquals("跳过 5", ((TextView) splashView(activity, R.id.tickdown)).getText().toString());
            // Clicking the countdown skips it, and the splash fragment must be gone within 100 ms.
            splashView(activity, R.id.tickdown).performClick();
            Host.pumpFor(100);
            assertNull(splash(activity));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anImageThatCannotBeFetchedFallsBackToTheBundledOne() throws Exception {
        // The image address is unreachable, so the bundled splash_top drawable is expected,
        // identified by the resource id it was created from.
        Host.config("{\"url\":\"http://127.0.0.1:1/home\",\"splash\":{\"img\":\"http://127.0.0.1:1/none.png\"}}");
        MainActivity activity = start();
        assertTrue(Host.pump(() -> countingDown(activity)));
        ImageView top = (ImageView) splashView(activity, R.id.top);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(R.drawable.splash_top, org.robolectric.Shadows.shadowOf(top.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void skipShowsANewGuideOnceAndItsStartButtonClosesTheSplash() throws Exception {
        Host.config("{\"url\":\"http://127.0.0.1:1/home\",\"sd\":2,\"guide\":{\"verCode\":2,"
                + "\"imgs\":[\"http://127.0.0.1:1/1.png\",\"http://127.0.0.1:1/2.png\"]}}");
        MainActivity activity = start();
        assertTrue(Host.pump(() -> countingDown(activity)));
        splashView(activity, R.id.tickdown).performClick();
        // The skip shows the guide fragment inside the splash's container instead of closing the
        // splash.
        assertTrue(Host.pump(() -> guide(activity) != null && guide(activity).getView() != null));
        // the countdown ended with the skip, so no second guide comes when it would have run out
        Host.pumpFor(3000);
        // Exactly one child fragment means the guide was added only once.
        assertEquals(1, splash(activity).getChildFragmentManager().getFragments().size());
        ViewPager pager = guide(activity).getView().findViewById(R.id.viewpager);
        // The pager is expected to hold one page per configured image; the start button on the
        // last page must be visible.
        assertTrue(Host.pump(() -> pager.getChildCount() == 2));
        View start = pager.getChildAt(1).findViewById(R.id.btnStart);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Host.pumpFor(100);
        assertNull(splash(activity));

        // A second start in the same test expects the guide with the same verCode not to appear
        // again, so the splash closes without one.
        MainActivity again = start();
        assertTrue(Host.pump(() -> splash(again) == null));
        assertNull(guide(again));
    }

    static Fragment guide(MainActivity activity) {
        SplashFragment splash = splash(activity);
        // Returns the fragment in the splash's container, or null when there is no splash.
        return splash == null ? null : splash.getChildFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aMissingConfigShowsTheNetworkErrorDialog() throws Exception {
        // With no config available, a dialog with the network_error message is expected.
        Host.config(null);
        MainActivity activity = start();
        assertTrue(Host.pump(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.network_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
