/*
 * Runs the app as an interactive console session. The session is wrapped in a single JUnit test,
 * so that Robolectric's runner provides the Android environment. main runs that test and exits
 * with its status. Run waits for the start screen to settle and prints it, and then sends each
 * input line through pageCall. printScreen and printViews walk the view trees of the activity, the
 * splash dialog and any other dialog, printing only views with an app id or a label.
 */
package com.lt.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: starts MainActivity in Robolectric with the app's manifest and resources,
 * lets the splash run and prints what the screen shows, then hands each line of standard input,
 * "module.method {json}", to the page bridge as the page's script would and prints the replies.
 * -Dconfig=FILE reads that config file in place of the shipped one.
 */
public class Start {

    public static void main(String[] args) {
        // JUnitCore runs Run under its RobolectricTestRunner; each failure's trace goes to
        // standard error, and the exit code is 0 only on success.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            String config = System.getProperty("config");
            if (config != null) {
                // The path becomes a file URI and is set before the activity is built, so startup
                // reads that config.
                App.configUrl = new File(config).toURI().toString();
            }
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The wait ends on whichever comes first: the splash closed with a page loaded, or a
            // dialog other than the splash (&& binds tighter than ||). The result is ignored, so
            // the screen is printed even on timeout.
            Host.pump(() -> splash(activity) == null && Host.loadedUrl(activity) != null || otherDialog(activity) != null);
            printScreen(activity);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (!line.isEmpty()) {
                    // The line is split at the first space only, so JSON containing spaces stays
                    // whole. "app.scan" alone gets "{}".
                    int space = line.indexOf(' ');
                    pageCall(activity, space < 0 ? line : line.substring(0, space), space < 0 ? "{}" : line.substring(space + 1));
                }
            }
        }
    }

    /** One page-script call through the bridge: prints each reply and any new dialog or toast. */
    static void pageCall(MainActivity activity, String func, String args) throws Exception {
        System.out.println("> " + func + " " + args);
        // The latest dialog and toast are captured before sending, so only ones that appear during
        // this call are printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        Host.send(activity, func, args);
        for (String reply : Host.finalReply(activity, 3000)) {
            System.out.println("reply: " + reply);
        }
        // A dialog counts as new when it is not the same object as the one captured. Its message
        // text is printed, or the dialog itself when it has no message TextView.
        if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != null) {
            View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            System.out.println("dialog: " + (message instanceof TextView ? ((TextView) message).getText() : ShadowDialog.getLatestDialog()));
        }
        // Toasts are compared by text, so a new toast with the same text as the previous one is
        // not printed.
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static DialogFragment splash(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("splash");
    }

    /** The dialog showing over the screen, other than the splash. */
    static Dialog otherDialog(MainActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        DialogFragment splash = splash(activity);
        // Returns the latest dialog only while it is showing and is not the splash fragment's
        // dialog; otherwise it returns null.
        return dialog != null && dialog.isShowing() && (splash == null || dialog != splash.getDialog()) ? dialog : null;
    }

    static void printScreen(MainActivity activity) {
        System.out.println("page: " + Host.loadedUrl(activity));
        System.out.println("title: " + activity.getTitle());
        printViews(activity.getWindow().getDecorView(), "");
        DialogFragment splash = splash(activity);
        if (splash != null && splash.getDialog() != null) {
            System.out.println("splash:");
            printViews(splash.getDialog().getWindow().getDecorView(), "  ");
        }
        Dialog dialog = otherDialog(activity);
        if (dialog != null) {
            System.out.println("dialog:");
            printViews(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Prints the visible views that have an id or text, indented by depth. */
    static void printViews(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews, buttons among them, give their text; any other view gives its content
        // description.
        CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        String text = label != null ? " \"" + label + "\"" : "";
        // An image created from a resource gets " @" and the entry name of that resource.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
            text += " @" + view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
        }
        // A top byte of 0x7f marks an app resource id (0x7f0a0012 >>> 24 == 0x7f), so framework
        // ids and NO_ID are not named. A view is printed only when it has such an id or a label.
        // Otherwise its children are printed at the same indent, so unnamed containers add no
        // depth.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f || !text.isEmpty()) {
            String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? "#" + view.getResources().getResourceEntryName(view.getId()) + " " : "";
            System.out.println(indent + id + view.getClass().getSimpleName() + text);
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
