/*
 * Stand-in for OtpView of the android-otpview-pinview library (com.mukesh), which no registry
 * here serves: the app only inflates it and uses the EditText members (getText, setText,
 * requestFocus), so this is a plain EditText taking the code as typed.
 */
package com.mukesh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {

    public OtpView(Context context) {
        super(context);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
