/*
 * Single callback taking an int to change the header's right-hand icon.
 */
package com.evrovik.activity.fragment.i;

public interface IChangeMainHeaderIcon {
    /**
     * 更改右边icon
     * @param icon
     */
    void changeIcon(int icon);
}
