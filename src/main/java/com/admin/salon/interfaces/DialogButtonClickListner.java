/*
 * Callbacks for a dialog's positive and negative buttons, optionally carrying a type and
 * parameters.
 */
package com.admin.salon.interfaces;

import java.util.Map;

public interface DialogButtonClickListner {

        void positiveButtonClicked();

        void negativeButtonClicked();

        void positiveButtonWithParamsClicked(String type, Map<String, String> params);

}
