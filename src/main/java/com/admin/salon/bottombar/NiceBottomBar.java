package com.admin.salon.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.admin.salon.R;

/**
 * The dashboards' bottom bar: five icon items in a row, one of them highlighted. Tapping another
 * item highlights it and calls onItemSelect; tapping the highlighted one calls onItemReselect.
 * setActiveItem only moves the highlight.
 */
public class NiceBottomBar extends LinearLayout {

    /**
     * One icon per position: 0 notifications, 1 products or appointment history, 2 dashboard,
     * 3 bookings, 4 settings.
     */
    private static final int[] ICONS = {
            R.drawable.ic_menu_about,
            R.drawable.ic_menu_report,
            R.drawable.ic_menu_home,
            R.drawable.ic_menu_salon_timing,
            R.drawable.ic_menu_services
    };

    private final ImageView[] items = new ImageView[ICONS.length];
    private int activeItem;
    private BottomBarCallback callback;

    public NiceBottomBar(Context context) {
        super(context);
        init();
    }

    public NiceBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NiceBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < ICONS.length; i++) {
            final int position = i;
            ImageView item = new ImageView(getContext());
            item.setImageResource(ICONS[i]);
            item.setScaleType(ImageView.ScaleType.CENTER);
            item.setPadding(0, padding, 0, padding);
            item.setOnClickListener(v -> onItemClicked(position));
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            items[i] = item;
        }
        showActiveItem();
    }

    public void setBottomBarCallback(BottomBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Highlights the item at position without calling the callback.
     */
    public void setActiveItem(int position) {
        if (position < 0 || position >= items.length) {
            return;
        }
        activeItem = position;
        showActiveItem();
    }

    private void onItemClicked(int position) {
        if (position == activeItem) {
            if (callback != null) {
                callback.onItemReselect(position);
            }
            return;
        }
        setActiveItem(position);
        if (callback != null) {
            callback.onItemSelect(position);
        }
    }

    private void showActiveItem() {
        int activeColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        int inactiveColor = ContextCompat.getColor(getContext(), R.color.themeBlack);
        for (int i = 0; i < items.length; i++) {
            boolean active = i == activeItem;
            items[i].setSelected(active);
            items[i].setColorFilter(active ? activeColor : inactiveColor);
            items[i].setAlpha(active ? 1f : 0.5f);
        }
    }

    public interface BottomBarCallback {
        void onItemSelect(int pos);

        void onItemReselect(int pos);
    }
}
