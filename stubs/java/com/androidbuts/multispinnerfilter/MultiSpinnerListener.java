/*
 * Stand-in for MultiSpinnerListener of the multispinnerfilter library
 * (com.androidbuts.multispinnerfilter), which no registry here serves: the callback the app
 * implements (the library's plain multi-choice spinner reports one flag per item).
 */
package com.androidbuts.multispinnerfilter;

public interface MultiSpinnerListener {

    void onItemsSelected(boolean[] selected);
}
