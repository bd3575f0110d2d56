/*
 * Single no-argument callback signalling that a timed period has finished.
 */
package com.admin.salon.interfaces;

public interface TimeCompletedListner {

    public void timeFinished();
}
