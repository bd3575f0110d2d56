/*
 * Stand-in for SpinnerListener of the multispinnerfilter library
 * (com.androidbuts.multispinnerfilter), which no registry here serves: the two callbacks the
 * app's listeners implement.
 */
package com.androidbuts.multispinnerfilter;

public interface SpinnerListener {

    /** Called when the user confirms the choices of a MultiSpinnerSearch. */
    void onItemsSelected(MultiSpinnerSearch spinner);

    /** Called when the user picks an item of a SingleSpinnerSearch. */
    void onItemsSelected(SingleSpinnerSearch spinner, KeyPairBoolData selectedItem);
}
