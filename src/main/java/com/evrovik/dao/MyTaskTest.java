/*
 * Holds one test question tied to a task detail: title, four choice texts selecta to selectd, the
 * right answer and its explanation, an image URL and an image link, plus test and task detail ids.
 * Unlike MyTask, it does not implement Serializable, so it cannot be passed where a Serializable
 * is required.
 */
package com.evrovik.dao;

public class MyTaskTest {
    private String selectc;
    private String selectb;
    private String imgurl;
    private String selecta;
    private String rightanswerdes;
    /**
     * taskdetailid and testid are ints and read 0 until set.
     */
    private int taskdetailid;
    private int testid;
    private String title;
    /**
     * A plain String; comparing it with a user's choice, as MyTaskTestResult holds the two side by
     * side, is left to callers.
     */
    private String rightanswer;
    private String selectd;
    private String imglink;

    public void setSelectc(String selectc) {
        this.selectc = selectc;
    }

    public void setSelectb(String selectb) {
        this.selectb = selectb;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setImglink(String imglink) {
        this.imglink = imglink;
    }

    public void setSelecta(String selecta) {
        this.selecta = selecta;
    }

    public void setRightanswerdes(String rightanswerdes) {
        this.rightanswerdes = rightanswerdes;
    }

    public void setTaskdetailid(int taskdetailid) {
        this.taskdetailid = taskdetailid;
    }

    public void setTestid(int testid) {
        this.testid = testid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRightanswer(String rightanswer) {
        this.rightanswer = rightanswer;
    }

    public void setSelectd(String selectd) {
        this.selectd = selectd;
    }

    public String getSelectc() {
        return selectc;
    }

    public String getSelectb() {
        return selectb;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getImglink() {
        return imglink;
    }

    public String getSelecta() {
        return selecta;
    }

    public String getRightanswerdes() {
        return rightanswerdes;
    }

    public int getTaskdetailid() {
        return taskdetailid;
    }

    public int getTestid() {
        return testid;
    }

    public String getTitle() {
        return title;
    }

    public String getRightanswer() {
        return rightanswer;
    }

    public String getSelectd() {
        return selectd;
    }
}
