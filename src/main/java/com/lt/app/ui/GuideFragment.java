/*
 * Builds a swipeable guide from the image URLs in the asynchronously loaded app config and shows
 * it in a ViewPager with a SmartTabLayout indicator. Each URL gets its own inflated page whose
 * image Ion loads. The pages are kept in one list that the adapter adds to and removes from the
 * pager. When asked to, the last page shows a start button that pulses each time that page is
 * selected. If the config has fewer than two images, the start listener is called at once with a
 * null view. Otherwise the guide's version code is saved to the "k_guide_ver" preference, which
 * SplashFragment compares to decide whether to show the guide.
 */
package com.lt.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.lt.app.App;
import com.lt.app.config.AppConfig;
import com.nuoxin.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends Fragment {

    /**
     * Handle returned by App.loadConfig, kept so onDestroyView can cancel the load if it has not
     * finished.
     */
    Future loadTask = null;
    /**
     * Read only inside the config callback, so it must be set before that runs; it may be called
     * with a null view when there is no guide to show.
     */
    View.OnClickListener startClickListener = null;
    /**
     * Set only through newInstance; a fragment built with the plain constructor keeps false and
     * never shows the start button.
     */
    boolean showStartButton = false;

    public static GuideFragment newInstance(boolean showStart) {
        GuideFragment fragment = new GuideFragment();
        fragment.showStartButton = showStart;

        return fragment;
    }

    public void setOnStartClickListener(View.OnClickListener l) {
        this.startClickListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager starts empty; the config callback adds the adapter and all pages.
        final View rootView = inflater.inflate(R.layout.fragment_guide, container, false);

        loadTask = App.loadConfig(new App.ConfigCallback() {
            @Override
            public void onConfig(final AppConfig config) {
                // The threshold is two images: a config with a single image is treated the same as
                // a missing guide and skips straight to the start listener.
                if (config == null || config.guide == null
                        || config.guide.imgs == null
                        || config.guide.imgs.size() < 2) {
                    // nothing to show, skip straight on
                    if (startClickListener != null) {
                        startClickListener.onClick(null);
                    }
                    return;
                }

                // Every page is built up front, so list index i always matches config.guide.imgs
                // index i.
                final List<View> list = new ArrayList<>(config.guide.imgs.size());
                LayoutInflater inflater = LayoutInflater.from(GuideFragment.this.getActivity());

                for (String url : config.guide.imgs) {
                    // Inflated with a null root so no parent is attached; the adapter adds the
                    // view to the pager later.
                    View vi = inflater.inflate(R.layout.guide_item, null, false);
                    Ion.with(GuideFragment.this.getActivity()).load(url)
                            .intoImageView((ImageView) vi.findViewById(R.id.imageView));

                    list.add(vi);
                }

                if (showStartButton) {
                    // The last page is list.size() - 1, and the size check above guarantees at
                    // least two pages here.
                    View vi = list.get(list.size() - 1);
                    ImageView btnStart = vi.findViewById(R.id.btnStart);
                    btnStart.setVisibility(View.VISIBLE);
                    if (startClickListener != null) {
                        btnStart.setOnClickListener(startClickListener);
                    }
                }

                final ViewPager viewPager = rootView.findViewById(R.id.viewpager);

                PagerAdapter adapter = new PagerAdapter() {
                    @Override
                    public int getCount() {
                        // Uses the same collection the list was built from, so the count equals
                        // list.size().
                        return config.guide.imgs.size();
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // instantiateItem returns the page view itself as the key, so identity
                        // comparison is enough.
                        return view == object;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        // The list keeps the view after removal, so a page scrolled back into
                        // range is re-added rather than re-inflated.
                        container.removeView(list.get(position));
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        View vi = list.get(position);
                        container.addView(vi);
                        return vi;
                    }
                };
                viewPager.setAdapter(adapter);

                SmartTabLayout tabLayout = rootView.findViewById(R.id.viewpagertab);
                tabLayout.setViewPager(viewPager);
                tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // animate the start button when the last page is reached
                        if (showStartButton && position == list.size() - 1) {
                            View pageView = list.get(position);
                            View startView = pageView.findViewById(R.id.btnStart);
                            // Clearing first restarts the breathe animation each time the last
                            // page is reached, instead of leaving an earlier run in place.
                            startView.clearAnimation();
                            Animation anim = AnimationUtils.loadAnimation(GuideFragment.this.getContext(), R.anim.breathe);
                            startView.startAnimation(anim);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                App app = App.getInstance();
                // SplashFragment shows the guide only when its stored value differs from the
                // config's verCode, so after this write the same guide version is not shown again.
                app.getPreferences().edit()
                        .putInt("k_guide_ver", config.guide.verCode)
                        .apply();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending config load if it has not completed yet.
        if (loadTask != null && !loadTask.isDone()) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

}
