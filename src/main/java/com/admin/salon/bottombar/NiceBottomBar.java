package com.admin.salon.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.admin.salon.R;

/**
 * The dashboards' bottom bar: five icon items in a row, one of them highlighted. Tapping another
 * item highlights it and calls onItemSelect; tapping the highlighted one calls onItemReselect.
 * setActiveItem only moves the highlight. Each icon keeps its own colour, with the word
 * setItemTitles gives it under it.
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

    private final TextView[] items = new TextView[ICONS.length];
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
        int padding = Math.round(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < ICONS.length; i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[i], 0, 0);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            item.setPadding(0, padding, 0, 0);
            item.setOnClickListener(v -> onItemClicked(position));
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            items[i] = item;
        }
        showActiveItem();
    }

    public void setBottomBarCallback(BottomBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows a word under each icon: titles is a string array with one item per position.
     */
    public void setItemTitles(int titles) {
        String[] words = getResources().getStringArray(titles);
        for (int i = 0; i < items.length; i++) {
            items[i].setText(words[i]);
        }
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
            items[i].setTextColor(active ? activeColor : inactiveColor);
            items[i].setBackgroundResource(active ? R.color.themeLightGray : R.color.transparent);
        }
    }

    public interface BottomBarCallback {
        void onItemSelect(int pos);

        void onItemReselect(int pos);
    }
}
