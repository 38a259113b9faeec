/*
 * Single no-argument callback that is fired when the go button is clicked.
 */
package com.evrovik.activity.fragment.i;

public   interface ISixMiniteGoButtonClickListener{
    public void onGoButtonClickListener();
}
