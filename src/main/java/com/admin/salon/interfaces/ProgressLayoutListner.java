/*
 * Two callbacks for showing and hiding a progress indicator.
 */
package com.admin.salon.interfaces;

public interface ProgressLayoutListner {

    public void showProgress();

    public void hideProgress();
}
