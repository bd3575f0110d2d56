/*
 * Stand-in for RatingBar of the chaek rating bar library (com.chaek.android), which no registry
 * here serves: only the members this app calls. A read-only bar of five stars whose score counts
 * half stars (a score of 7 shows three and a half stars).
 */
package com.chaek.android;

import android.content.Context;
import android.util.AttributeSet;

public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setMax(5);
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    /** Score in half stars, from 0 to 10. */
    public void setScore(float score) {
        setRating(score / 2);
    }
}
