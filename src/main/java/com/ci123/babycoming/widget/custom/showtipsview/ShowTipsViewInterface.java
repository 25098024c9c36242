/*
 * Declares a single no-argument callback, gotItClicked, for implementers to provide.
 */
package com.ci123.babycoming.widget.custom.showtipsview;

public interface ShowTipsViewInterface {
    public void gotItClicked();
}
