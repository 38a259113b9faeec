/*
 * Declares one header setup per main screen plus a logged-out variant. It also lets the circle
 * screen's right icon be swapped by tab position.
 */
package com.evrovik.activity.i;

public interface IChangeMainHeader {
    /**
     * MainHome界面的头布局
     */
    void setMainHomeHeader();
    /**
     * MainIndex界面的头布局
     */
    void setMainIndexHeader();
    /**
     * 没有登录之前显示的头布局
     */
    void setMainUnLoginHeader();

    /**
     * MainCircle界面显示的头布局
     */
    void setMainCircleHeader(int position);

    /**
     * MainMe界面显示的头布局
     */
    void setMainMeHeader();
    /**
     * MainRecord界面显示的头布局
     */
    void setMainRecordHeader();
    /**
     * 主界面健康圈改变右边图标
     * 0显示主界面的发布，1显示编辑
     */
    void changeCicleRightIcon(int position);
}
