/*
 * Stand-in for IndexFastScrollRecyclerView of the AlphabetIndex-Fast-Scroll-RecyclerView library
 * (in.myinnos.alphabetsindexfastscrollrecycler), which no registry here serves: only the members
 * this app calls. A RecyclerView that draws the sections of its adapter (when the adapter is a
 * SectionIndexer) in a bar along the right edge; touching a letter scrolls to its section.
 */
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a rounded index bar inside the right edge of the list, one equal-height slot per section
 * of the adapter, and turns touches on it into scrolls. Each draw, hit test and scroll calls
 * loadSections again, so the bar follows the adapter's current sections with no refresh call, and
 * shows nothing when the adapter is not a SectionIndexer or has no sections. updateBarRect places
 * barRect from the view's size and the dp settings before drawing and hit testing. A down event
 * inside the bar is taken from the children; moves then scroll to the slot under the finger,
 * highlighted in the highlight colour, until up or cancel clears it.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    private boolean indexBarVisible = true;
    private float indexbarWidthDp = 20;
    private float indexbarMarginDp = 5;
    private int indexTextSizeSp = 12;
    private int indexBarCornerRadiusDp = 5;
    private float indexBarTransparentValue = 0.6f;
    private int indexBarColor = Color.BLACK;
    private int indexBarStrokeColor = Color.BLACK;
    private int indexBarTextColor = Color.WHITE;
    private int indexbarHighLightTextColor = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private Object[] sections;
    private int currentSection = -1;
    private boolean touchingBar;

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndexTextSize(int sizeSp) {
        indexTextSizeSp = sizeSp;
        invalidate();
    }

    public void setIndexBarTextColor(String color) {
        indexBarTextColor = Color.parseColor(color);
        invalidate();
    }

    public void setIndexBarColor(int colorResId) {
        indexBarColor = ContextCompat.getColor(getContext(), colorResId);
        invalidate();
    }

    public void setIndexBarStrokeColor(String color) {
        indexBarStrokeColor = Color.parseColor(color);
        invalidate();
    }

    public void setIndexBarCornerRadius(int radiusDp) {
        indexBarCornerRadiusDp = radiusDp;
        invalidate();
    }

    /** Opacity of the bar background, from 0 (clear) to 1 (opaque). */
    public void setIndexBarTransparentValue(float value) {
        indexBarTransparentValue = value;
        invalidate();
    }

    public void setIndexbarWidth(float widthDp) {
        indexbarWidthDp = widthDp;
        invalidate();
    }

    public void setIndexbarMargin(float marginDp) {
        indexbarMarginDp = marginDp;
        invalidate();
    }

    /** Colour of the letter under the finger while the bar is touched. */
    public void setIndexbarHighLightTextColor(int colorResId) {
        indexbarHighLightTextColor = ContextCompat.getColor(getContext(), colorResId);
        invalidate();
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBarVisible = visible;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!indexBarVisible || !loadSections()) {
            return;
        }
        updateBarRect();
        float radius = dp(indexBarCornerRadiusDp);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indexBarColor);
        paint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, indexBarTransparentValue))));
        canvas.drawRoundRect(barRect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(indexBarStrokeColor);
        canvas.drawRoundRect(barRect, radius, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, indexTextSizeSp,
                getResources().getDisplayMetrics()));
        float sectionHeight = barRect.height() / sections.length;
        float baselineOffset = (sectionHeight - paint.ascent() - paint.descent()) / 2;
        for (int i = 0; i < sections.length; i++) {
            paint.setColor(i == currentSection ? indexbarHighLightTextColor : indexBarTextColor);
            canvas.drawText(String.valueOf(sections[i]), barRect.centerX(),
                    barRect.top + sectionHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isInBar(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isInBar(event)) {
                    touchingBar = true;
                    scrollToSectionAt(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchingBar) {
                    scrollToSectionAt(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchingBar) {
                    touchingBar = false;
                    currentSection = -1;
                    invalidate();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isInBar(MotionEvent event) {
        if (!indexBarVisible || !loadSections()) {
            return false;
        }
        updateBarRect();
        return barRect.contains(event.getX(), event.getY());
    }

    /**
     * Reads the sections from the adapter (the app's SectionIndexer fills its positions in
     * getSections); false when there are none to show.
     */
    private boolean loadSections() {
        sections = getAdapter() instanceof SectionIndexer ? ((SectionIndexer) getAdapter()).getSections() : null;
        return sections != null && sections.length > 0;
    }

    private void scrollToSectionAt(float y) {
        if (!loadSections()) {
            return;
        }
        int section = (int) ((y - barRect.top) / (barRect.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        currentSection = section;
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        invalidate();
    }

    private void updateBarRect() {
        float margin = dp(indexbarMarginDp);
        float right = getWidth() - margin;
        barRect.set(right - dp(indexbarWidthDp), margin, right, getHeight() - margin);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
