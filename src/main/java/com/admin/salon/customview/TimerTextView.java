package com.admin.salon.customview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.admin.salon.interfaces.TimeCompletedListner;

import java.util.Locale;

/**
 * Shows the time left until an end time as "mm:ss", updated every second, and tells the
 * listener once when it reaches zero.
 */
public class TimerTextView extends AppCompatTextView {

    private static final long TICK_MILLIS = 1000;

    /**
     * The end as SystemClock.elapsedRealtime, so a change of the wall clock does not move it.
     */
    private long endRealtime;
    private boolean running;
    private TimeCompletedListner listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateTime();
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts, or restarts, the countdown to endTime (epoch milliseconds, as
     * System.currentTimeMillis).
     */
    public void setEndTime(long endTime) {
        this.endRealtime = SystemClock.elapsedRealtime() + (endTime - System.currentTimeMillis());
        removeCallbacks(tick);
        running = true;
        updateTime();
    }

    public void setListener(TimeCompletedListner listener) {
        this.listener = listener;
    }

    private void updateTime() {
        if (!running) {
            return;
        }
        long remaining = endRealtime - SystemClock.elapsedRealtime();
        if (remaining <= 0) {
            running = false;
            setText(format(0));
            if (listener != null) {
                listener.timeFinished();
            }
            return;
        }
        setText(format((remaining + TICK_MILLIS - 1) / TICK_MILLIS));
        // The next tick falls when the shown second changes.
        long delay = remaining % TICK_MILLIS;
        postDelayed(tick, delay == 0 ? TICK_MILLIS : delay);
    }

    private static String format(long seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            updateTime();
        }
    }
}
