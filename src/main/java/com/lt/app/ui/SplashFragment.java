/*
 * Runs a full-screen splash dialog: it waits for the app config, may load a remote splash image,
 * shows it with a fade and a skippable countdown, and then either embeds a GuideFragment or
 * dismisses itself. The config callback and the image callback only post messages, and
 * SplashHandler does all the UI work. Message 2 shows the image and starts the countdown, message
 * 1 ends the splash once the countdown reaches zero, and message 3 hands the config to
 * finishCallback. The fields countdown and showGuide are shared between applyConfig and the
 * handler. The image step is held back so the splash stays up at least 700 ms after onCreateView.
 */
package com.lt.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lt.app.App;
import com.lt.app.AppUtils;
import com.lt.app.config.AppConfig;
import com.lt.app.views.LTTickdown;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;
import com.lt.plugin.X5Plugin;
import com.nuoxin.app.R;

public class SplashFragment extends DialogFragment {
    /**
     * Looked up in onCreateView and later changed by SplashHandler when message 2 arrives.
     */
    View waitingView;
    ImageView topImage;
    LTTickdown tickdown;

    /**
     * Seconds left on the skip timer; message 1 does nothing while this is above zero, so the
     * splash ends only after it is set to 0.
     */
    int countdown;
    Handler handler;

    Future loadTask = null;
    boolean showGuide = false;
    /**
     * Called at most once: message 3 clears it after delivering the config.
     */
    App.ConfigCallback finishCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style 0 is STYLE_NORMAL, so the dialog takes its full-screen look from SplashTheme
        // alone.
        setStyle(0, R.style.SplashTheme);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean narrow = false;
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // A width/height ratio below 0.5625 (9:16) counts as narrow; 1080x2340 gives 0.46 and
            // selects splash_bottomx, while 1080x1920 gives exactly 0.5625 and keeps
            // splash_bottom.
            narrow = ((float) size.x / (float) size.y) < 0.5625f;
        }

        final View rootView = inflater.inflate(R.layout.fragment_splash, container, false);

        waitingView = rootView.findViewById(R.id.waiting);
        topImage = rootView.findViewById(R.id.top);

        ImageView bottom = rootView.findViewById(R.id.bottom);
        bottom.setImageResource(narrow ? R.drawable.splash_bottomx : R.drawable.splash_bottom);

        tickdown = rootView.findViewById(R.id.tickdown);
        // Default only; applyConfig replaces it with config.sd, and with splash.delay when that is
        // positive.
        countdown = 3;

        App app = App.getInstance();

        if (app.isCompact()) {
            // In compact mode the bottom image is stretched to fill the whole height.
            ViewGroup.LayoutParams params = bottom.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottom.setLayoutParams(params);
            bottom.setScaleType(ImageView.ScaleType.FIT_XY);
            countdown = 3;
        }

        handler = new SplashHandler(this);

        // Captured before loading the config so that later delays count the 700 ms minimum from
        // here.
        final long startTime = System.currentTimeMillis();

        App.loadConfig(new App.ConfigCallback() {
            @Override
            public void onConfig(AppConfig config) {
                // Without a config the app cannot go on: dismissing the error dialog exits the
                // process, and applyConfig is skipped.
                if (config == null) {
                    AppUtils.showErrorDialog(SplashFragment.this.getContext(), null,
                            SplashFragment.this.getString(R.string.network_error),
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    System.exit(0);
                                }
                            });
                    return;
                } else if (app.isReady() && SplashFragment.this.getContext() != null) {
                    checkPlugins();

                    // Message 3 fires 1700 ms later when the app is ready, and after 200 ms
                    // otherwise; both branches still fall through to applyConfig.
                    handler.sendEmptyMessageDelayed(3, 1700L);
                } else {
                    handler.sendEmptyMessageDelayed(3, 200L);
                }

                applyConfig(rootView, config, startTime);
            }
        });

        return rootView;
    }

    private void applyConfig(View rootView, AppConfig config, final long startTime) {
        // Uses the same two-image minimum as GuideFragment. The stored version defaults to -1, so
        // a first launch shows the guide unless verCode is also -1.
        if (config.guide != null && config.guide.imgs != null
                && config.guide.imgs.size() > 1) {
            App app = App.getInstance();
            int verCode = app.getPreferences().getInt("k_guide_ver", -1);

            showGuide = verCode != config.guide.verCode;
        }

        countdown = config.sd;

        // With no remote image to load, message 2 goes out with no bitmap, and the handler falls
        // back to the bundled splash_top.
        if (App.getInstance().isCompact()
                || config.splash == null
                || (TextUtils.isEmpty(config.splash.img)
                        && TextUtils.isEmpty(config.splash.img_android))) {
            // keep the splash visible for at least 700 ms
            long delta = 700L - (System.currentTimeMillis() - startTime);
            if (delta > 0L) {
                handler.sendEmptyMessageDelayed(2, delta);
            } else {
                handler.sendEmptyMessage(2);
            }

            return;
        }

        if (config.splash.delay > 0) {
            countdown = config.splash.delay;
        }

        // The Android-specific image wins over the generic one whenever it is set.
        String url = !TextUtils.isEmpty(config.splash.img_android) ?
                config.splash.img_android : config.splash.img;

        loadTask = Ion.with(getContext())
                .load(url)
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        // The result is passed on as it is; case 2 uses it only if it is a Bitmap,
                        // otherwise it shows the bundled image, and the exception is not
                        // inspected.
                        Message msg = handler.obtainMessage(2, bitmap);
                        long delta = 700L - (System.currentTimeMillis() - startTime);

                        if (delta > 0L) {
                            handler.sendMessageDelayed(msg, delta);
                        } else {
                            handler.sendMessage(msg);
                        }
                    }
                });

        final String clickUrl = config.splash.url;
        if (!TextUtils.isEmpty(clickUrl)) {
            // The whole splash becomes a link: tapping anywhere dismisses it first and then opens
            // the configured URL.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashFragment.this.dismiss();
                    AppUtils.openUrl(SplashFragment.this.getContext(), clickUrl);
                }
            });
        }
    }

    void checkPlugins() {
        // Does nothing unless the config exists and enables plugin 3. The setup call casts the
        // context, so it expects the host activity to be a PluginActivity.
        if (App.getConfig() == null
                || !App.getConfig().isPluginEnabled(3)) {
            return;
        }

        X5Plugin plugin = PluginRegistry.getX5();
        if (plugin != null) {
            plugin.setup((PluginActivity) getContext());
        }
    }

    private static class SplashHandler extends Handler {
        private final SplashFragment fragment;

        SplashHandler(SplashFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1: countdown over, show the guide or close the splash
                case 1:
                    // A message 1 that arrives while the countdown is still running is ignored.
                    if (fragment.countdown > 0) {
                        break;
                    }
                    if (fragment.showGuide) {
                        // The guide is added inside this dialog's own container, and its start
                        // button dismisses the splash.
                        GuideFragment f = GuideFragment.newInstance(true);
                        f.setOnStartClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment.dismiss();
                            }
                        });
                        fragment.getChildFragmentManager().beginTransaction()
                                .add(R.id.container, f)
                                .commit();
                    } else {
                        fragment.dismiss();
                    }
                    break;
                // 2: show the splash image and start the countdown
                case 2:
                    Context ctx = fragment.getContext();
                    // Without a context no UI can be shown, so the splash goes straight to the end
                    // step.
                    if (ctx == null) {
                        fragment.countdown = 0;
                        sendEmptyMessage(1);
                        break;
                    }

                    fragment.waitingView.setVisibility(View.GONE);
                    // One fade, from 0.1 to full alpha over 800 ms, is shared by the top image and
                    // the countdown view.
                    final Animation anim = new AlphaAnimation(0.1f, 1.0f);
                    anim.setDuration(800);
                    anim.setInterpolator(ctx, android.R.anim.accelerate_interpolator);

                    // In compact mode the top image stays hidden and only the stretched bottom
                    // image is shown.
                    if (!App.getInstance().isCompact()) {
                        if (msg.obj != null && msg.obj instanceof Bitmap) {
                            fragment.topImage.setImageBitmap((Bitmap) msg.obj);
                        } else {
                            fragment.topImage.setImageResource(R.drawable.splash_top);
                        }

                        fragment.topImage.startAnimation(anim);
                        fragment.topImage.setVisibility(View.VISIBLE);
                    }

                    if (fragment.countdown > 0) {
                        fragment.tickdown.setText(fragment.getString(R.string.skip));
                        // Converted to milliseconds, so a countdown of 3 becomes 3000.
                        fragment.tickdown.setTime(fragment.countdown * 1000);
                        fragment.tickdown.startAnimation(anim);
                        fragment.tickdown.setVisibility(View.VISIBLE);
                        fragment.tickdown.setOnFinishAction(new LTTickdown.OnFinishAction() {
                            @Override
                            public void onFinish() {
                                fragment.countdown = 0;
                                sendEmptyMessage(1);
                            }
                        });

                        fragment.tickdown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping skip ends the countdown, then behaves like the timer
                                // running out.
                                fragment.tickdown.setOnFinishAction(null);
                                fragment.countdown = 0;
                                sendEmptyMessage(1);
                            }
                        });
                        fragment.tickdown.start();
                    } else {
                        // A countdown of zero or less skips the timer and ends the splash right
                        // away.
                        sendEmptyMessage(1);
                    }

                    break;
                // 3: hand the loaded config to the finish callback once
                case 3:
                    if (fragment.finishCallback != null) {
                        fragment.finishCallback.onConfig(App.getConfig());
                        fragment.finishCallback = null;
                    }
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        // Cancels an unfinished image load and drops pending messages 1 and 2. Message 3 is not
        // removed, so finishCallback can still receive the config after dismissal.
        if (loadTask != null && !loadTask.isDone()) {
            loadTask.cancel(true);
        }

        handler.removeMessages(1);
        handler.removeMessages(2);

        // Any exception from the base dismiss is printed instead of being passed on to the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before message 3 is handled, or the config is never passed on through this
     * callback.
     */
    public void setFinishCallback(App.ConfigCallback finishCallback) {
        this.finishCallback = finishCallback;
    }
}
