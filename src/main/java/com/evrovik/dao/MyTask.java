/*
 * Serializable bean for one task item inside a MyProject: title, content, image URL, end time, a
 * long detail id and two int fields, isover and apptype. It only stores values, so ints default to
 * 0 and Strings to null.
 */
package com.evrovik.dao;

import java.io.Serializable;

public class MyTask implements Serializable {
    private String content;
    private String title;
    private int isover;
    private int apptype;
    private long taskdetailid;
    private String imgurl;
    /**
     * Kept as a raw String; no date parsing or comparison happens in this class.
     */
    private String endtime;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setTaskdetailid(long taskdetailid) {
        this.taskdetailid = taskdetailid;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public void setIsover(int isover) {
        this.isover = isover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public long getTaskdetailid() {
        return taskdetailid;
    }

    public int getApptype() {
        return apptype;
    }

    public int getIsover() {
        return isover;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
