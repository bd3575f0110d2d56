/*
 * Stand-in for ElegantNumberButton of the ElegantNumberButton library
 * (com.cepheuen.elegantnumberbutton), which no registry here serves: only the members this app
 * calls. A "-" button, the number and a "+" button; the buttons count down (not below 1) and up.
 */
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {

    private static final int MIN_NUMBER = 1;

    private final TextView textView;
    private int number = MIN_NUMBER;

    public ElegantNumberButton(Context context) {
        this(context, null);
    }

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Button subtractButton = new Button(context);
        subtractButton.setText("-");
        subtractButton.setOnClickListener(v -> showNumber(Math.max(MIN_NUMBER, number - 1)));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setMinEms(2);

        Button addButton = new Button(context);
        addButton.setText("+");
        addButton.setOnClickListener(v -> showNumber(number + 1));

        addView(subtractButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(addButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showNumber(number);
    }

    /** Shows the given whole number (at least 1); text that is not a number is ignored. */
    public void setNumber(String number) {
        if (number == null) {
            return;
        }
        try {
            showNumber(Math.max(MIN_NUMBER, Integer.parseInt(number.trim())));
        } catch (NumberFormatException e) {
            // Keeps the number shown now.
        }
    }

    private void showNumber(int number) {
        this.number = number;
        textView.setText(String.valueOf(number));
    }
}
