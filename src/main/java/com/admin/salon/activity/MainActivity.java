/*
 * Runs a first-launch welcome slider: three slide layouts are paged in a ViewPager through the
 * inner adapter, with a row of dot images marking the current page. The page-change listener
 * rebuilds the dots and sets the Next, Previous and Skip buttons for each selected page, while the
 * button handlers move the pager one page at a time. Skip, or Next on the last slide, clears the
 * first-launch flag and replaces this screen with the login activity. initialize must fill layouts
 * before addBottomDots and the adapter run, since both size themselves from it.
 */
package com.admin.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.admin.salon.R;
import com.admin.salon.utility.SessionManager;
import com.admin.salon.utility.Utility;

public class MainActivity extends AppCompatActivity {

    private ImageView[] dots;
    private int[] layouts;
    private Button btnNext, btnPrev, btnSkip;
    private SessionManager session;
    private LinearLayout dotsLayout;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, since Android rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initialize();
    }

    private void initialize() {
        session = new SessionManager(MainActivity.this);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnNext = findViewById(R.id.btn_next);
        btnPrev = findViewById(R.id.btn_prev);
        btnSkip = findViewById(R.id.btn_skip);

        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.welcome_slide_1,
                R.layout.welcome_slide_2,
                R.layout.welcome_slide_3};

        // adding bottom dots
        addBottomDots(0);

        // Dots for page 0 are drawn by hand above because the page-change listener only reports
        // later page changes.
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // One past the current page; on the last of three slides this is 3, equal to
        // layouts.length, so Next leaves the slider instead of paging.
        btnNext.setOnClickListener(view -> {
            int current = getItem(1);
            if (current < layouts.length) {
                viewPager.setCurrentItem(current);
            } else {
                launchHomeScreen();
            }

            // Arriving at index 1 from the first slide hides Skip and shows Previous.
            if (current == 1) {
                btnSkip.setVisibility(View.INVISIBLE);
                btnPrev.setVisibility(View.VISIBLE);
            }
        });

        btnPrev.setOnClickListener(view -> {
            // One page back; from the first slide this is -1, which is passed to setCurrentItem as
            // is.
            int current = getItem(-1);
            if (current < layouts.length) {
                viewPager.setCurrentItem(current);
            } else {
                launchHomeScreen();
            }

            if (current == 1) {
                btnSkip.setVisibility(View.INVISIBLE);
                btnPrev.setVisibility(View.VISIBLE);
            }
        });
        btnSkip.setOnClickListener(view -> launchHomeScreen());
    }

    /**
     * finish removes this screen, so Back from the login screen does not return to the slides.
     */
    private void launchHomeScreen() {
        session.setFirstTimeLaunch(false);
        startActivity(new Intent(MainActivity.this, LoginDemoActivity.class));
        finish();
    }

    /**
     * All dots are rebuilt on each call. Each is a 20dp square with 5dp padding, and the current
     * one gets the selected drawable with only 3dp padding, so it draws in 14dp instead of 10dp.
     * currentPage must be a valid index into layouts.
     */
    private void addBottomDots(int currentPage) {
        dots = new ImageView[layouts.length];
        int padding = Utility.convertDpToPixels(5, this);
        int selectedPadding = Utility.convertDpToPixels(3, this);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.circle);
            dots[i].setLayoutParams(new LinearLayout.LayoutParams(Utility.convertDpToPixels(20, this), Utility.convertDpToPixels(20, this)));
            dots[i].setPadding(padding, padding, padding, padding);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setPadding(selectedPadding, selectedPadding, selectedPadding, selectedPadding);
        }
        dots[currentPage].setImageResource(R.drawable.selected_circle);
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // With three slides, position 2 shows the start label, hides Skip and shows Previous,
            // while 0 and 1 show the next label and Skip and hide Previous; the position 1 block
            // then sets Skip visible and Previous hidden again.
            addBottomDots(position);
            btnSkip.setVisibility(View.VISIBLE);
            if (position == layouts.length - 1) {
                btnNext.setText(getString(R.string.start));
                btnSkip.setVisibility(View.INVISIBLE);
                btnPrev.setVisibility(View.VISIBLE);
            } else {
                btnNext.setText(getString(R.string.next));
                btnPrev.setVisibility(View.INVISIBLE);
                btnSkip.setVisibility(View.VISIBLE);
            }
            if (position == 1) {
                btnSkip.setVisibility(View.VISIBLE);
                btnPrev.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Each page's key is its inflated view: instantiateItem returns it, isViewFromObject matches
     * by identity, and destroyItem removes that same view.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
