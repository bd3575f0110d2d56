package com.admin.salon.utility;

import android.util.Patterns;

/**
 * Form checks. The CharSequence parameters take EditText.getText() directly.
 */
public class Validations {

    /**
     * Shortest password accepted.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private Validations() {
    }

    /**
     * Null or only blanks.
     */
    public static boolean isStringEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Null or only blanks.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * Null or only blanks.
     */
    public static boolean isTextViewEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * 7 to 13 digits.
     */
    public static boolean isValidMobileNumber(CharSequence mobile) {
        return mobile != null && mobile.toString().trim().matches("[0-9]{7,13}");
    }

    public static boolean isValidPassword(CharSequence password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }
}
