/*
 * Hosts a two-page store in a ViewPager, with stickers on page 0 and posters on page 1. Two tab
 * buttons switch the page, and two tab images change background to mark the selected page, whether
 * the page changed by tap or by swipe. onCreate reads "top" (default 1) to choose the starting
 * page and "ind" (default 0). A nonzero ind also opens DetailsActivity or PostersActivity and
 * passes that ind on. A message callback fills the ad container as in SaveActivity, but here type
 * 1 adds only a coloured band 220 units tall, and the slide-in starts at -200.
 */
package com.galdenor.core.proto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends AppCompatActivity {
    /**
     * True only between onResume and onPause. addAdView returns at once while it is false.
     */
    public boolean isResumed = false;

    public static StoreActivity instance = null;

    public RelativeLayout adContainer = null;

    /**
     * The last selected tab, 1 or 2, and 0 before onCreate sets it. updateBackgrounds compares
     * against it to skip redrawing a tab that is already shown.
     */
    private int currentTop = 0;

    private List<String> stickerNames = null;
    private List<String> posterNames = null;

    private ImageView backButton;
    private ViewPager pager;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    /**
     * Set to true by messages with what 0 or -1, and reset on every onResume.
     */
    private boolean messageHandled = false;
    // arg1 selects the ad type, arg2 == 1 falls back to the empty layout for types 2 and 3
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any Throwable in a step, such as a failed cast of msg.obj, is printed and the
            // message is dropped. Returning false lets the Handler's own handleMessage run too.
            try {
                switch (msg.what) {
                    case 1: {
                        // The container is emptied and set to GONE before the type is checked, so
                        // an unknown arg1 leaves no ad area at all.
                        clearAdContainer();
                        int type = msg.arg1;
                        int layoutType = msg.arg2;
                        // The fallback test comes first, so arg1 = 2 with arg2 = 1 adds the empty
                        // type-3 layout instead of the AdView.
                        if ((type == 3 || type == 2) && layoutType == 1) {
                            addAdView(3, msg.obj);
                        } else if (type == 1) {
                            addAdView(1, msg.obj);
                        } else if (type == 2) {
                            addAdView(2, msg.obj);
                        }
                    }

                    break;
                    case -1:
                    case 0: {
                        if (!messageHandled) {
                            messageHandled = true;
                        }
                    }
                    break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Appends one layout to adContainer for type 1, 2 or 3, makes the container visible, and then
     * runs a 500 ms translationY animation from -200 to 0. The animation also runs when no branch
     * matched, as long as isResumed holds.
     */
    private void addAdView(int type, final Object obj) {
        if (!isResumed) return;
        if (type == 1) {
            final com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) obj;
            adContainer.setVisibility(View.VISIBLE);
            RelativeLayout adLayout = new RelativeLayout(instance);
            // Type 1 adds only a full-width band 220 scaled units tall in the store colour, with
            // no content taken from obj.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scaled(220));
            adLayout.setBackgroundColor(Color.parseColor("#e3e8f6"));
            adLayout.setLayoutParams(params);
            adContainer.addView(adLayout);
        } else {

            if (type == 2) {
                adContainer.setVisibility(View.VISIBLE);

                RelativeLayout adLayout = new RelativeLayout(instance);
                // Type 2 wraps its content height in the same colour band. obj must be of type
                // AdView, or the cast throws into messageCallback's catch.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adLayout.setBackgroundColor(Color.parseColor("#e3e8f6"));
                adLayout.setLayoutParams(params);


                AdView admobView = (AdView) obj;
                adLayout.addView(admobView);


                adContainer.addView(adLayout);
            } else if (type == 3) {
                adContainer.setVisibility(View.VISIBLE);

                RelativeLayout adLayout = new RelativeLayout(instance);
                // Type 3 adds an empty, uncoloured layout that wraps its content, so the container
                // becomes visible with nothing inside it.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adLayout.setLayoutParams(params);


                adContainer.addView(adLayout);
            }
        }
        com.anim.view.builder.ViewAnimation.animate(new View[]{adContainer}).dp()
                .translationY(-200f, 0f)
                .duration(500)
                .start();
    }



    /**
     * Serves pages straight from the list it is given, so a page index equals a list index. As
     * built in onCreate, 0 is StoreListFragment and 1 is PosterStoreFragment.
     */
    public class StoreFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public StoreFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Maps the page index to the tab number by adding one, so swiping and tapping the tab buttons
     * both update the tab images. Positions other than 0 and 1 are ignored.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    updateBackgrounds(1);
                    break;
                case 1:
                    updateBackgrounds(2);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    // Highlights the tab icons for the selected page (1 = stickers, 2 = posters)
    private void updateBackgrounds(int top) {
        // With this early return, selecting the tab that is already current does no work. onCreate
        // sets currentTop right after choosing the start page for the same reason.
        if (currentTop == top) return;
        currentTop = top;
        switch (top) {
            case 1:
                findViewById(R.id.storeposterimg).setBackgroundResource(R.drawable.posters);
                findViewById(R.id.storestickerimg).setBackgroundResource(R.drawable.tiezhi_1);
                break;

            case 2:
                findViewById(R.id.storeposterimg).setBackgroundResource(R.drawable.posters_1);
                findViewById(R.id.storestickerimg).setBackgroundResource(R.drawable.tiezhi);
                break;

        }
    }

    private void resetHandled() {
        messageHandled = false;
    }

    private void clearAdContainer() {
        try {
            adContainer.removeAllViews();
            // GONE removes the container from the layout entirely, matching onCreate, which keeps
            // it hidden until an ad arrives.
            adContainer.setVisibility(View.GONE);
        } catch (Throwable t) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        pager = findViewById(R.id.vPager);

        findViewById(R.id.storestickerbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });

        findViewById(R.id.storeposterbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);

            }
        });

        fragments = new ArrayList<Fragment>();
        fragments.add(new StoreListFragment());
        fragments.add(new PosterStoreFragment());
        fragmentManager = getSupportFragmentManager();
        pager.setAdapter(new StoreActivity.StoreFragmentAdapter(fragmentManager, fragments));
        // There are only two pages, so a limit of 2 keeps both fragments created, and switching
        // tabs never rebuilds either page.
        pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(new StoreActivity.PageChangeListener());

        adContainer = findViewById(R.id.storeadMainView);
        adContainer.setVisibility(View.GONE);
        // Tab-1 backgrounds are the defaults. A start on tab 2 replaces them when setCurrentItem
        // below fires the page listener.
        findViewById(R.id.storeposterimg).setBackgroundResource(R.drawable.posters);
        findViewById(R.id.storestickerimg).setBackgroundResource(R.drawable.tiezhi_1);

        // top is 1-based (1 for stickers, 2 for posters) while pager indices are 0-based, hence
        // top - 1 below. For example, top = 2 selects page 1, and the listener calls
        // updateBackgrounds(2) while currentTop is still 0.
        int top = getIntent().getIntExtra("top", 1);
        int ind = getIntent().getIntExtra("ind", 0);

        pager.setCurrentItem(top - 1);
        currentTop = top;

        if(top == 1){

            // ind 0 means no item to open, so only the store is shown. A top other than 1 or 2
            // ignores ind entirely.
            if(ind == 0) return;
            Intent i = new Intent(instance, DetailsActivity.class);

            i.putExtra("ind", ind);
            startActivity(i);
        }else if(top == 2){

            if(ind == 0) return;
            Intent i = new Intent(instance, PostersActivity.class);
            i.putExtra("ind", ind);
            startActivity(i);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item closes the store without setting a result.
        finish();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Resets messageHandled on every return to the front.
        resetHandled();
    }
}
