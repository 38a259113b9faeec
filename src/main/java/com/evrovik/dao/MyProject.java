/*
 * Serializable bean for one task plan: id, start date, total days, type, banner and no-task
 * images, a custom flag, name, description, info text, and the list of MyTask items it contains.
 * It only stores values. With just the default constructor and no validation, every int starts at
 * 0 and every String and the list start at null.
 */
package com.evrovik.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class MyProject implements Serializable {
    private int taskid;
    private String startdate;
    /**
     * sumdays and startdate are independent fields; nothing here derives one from the other or
     * checks that they agree.
     */
    private int sumdays;
    private int type;
    private String bannerimage;
    private int iscoustom;
    private String notaskimage;
    private String taskname;
    private String taskdes;
    private String taskinfo;
    /**
     * Holds the very ArrayList passed to setMyTasks, not a copy, so changes made through either
     * reference are seen by both. Both ArrayList and MyTask are Serializable, so the plan
     * serializes together with its tasks.
     */
    private ArrayList<MyTask> myTasks;


    public ArrayList<MyTask> getMyTasks() {
        return myTasks;
    }

    public void setMyTasks(ArrayList<MyTask> myTasks) {
        this.myTasks = myTasks;
    }

    public void setSumdays(int sumdays) {
        this.sumdays = sumdays;
    }

    public void setTaskdes(String taskdes) {
        this.taskdes = taskdes;
    }

    public void setTaskinfo(String taskinfo) {
        this.taskinfo = taskinfo;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public void setNotaskimage(String notaskimage) {
        this.notaskimage = notaskimage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIscoustom(int iscoustom) {
        this.iscoustom = iscoustom;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public void setBannerimage(String bannerimage) {
        this.bannerimage = bannerimage;
    }

    public int getSumdays() {
        return sumdays;
    }

    public String getTaskdes() {
        return taskdes;
    }

    public String getTaskinfo() {
        return taskinfo;
    }

    public String getTaskname() {
        return taskname;
    }

    public String getNotaskimage() {
        return notaskimage;
    }

    public int getType() {
        return type;
    }

    public int getIscoustom() {
        return iscoustom;
    }

    public String getStartdate() {
        return startdate;
    }

    public int getTaskid() {
        return taskid;
    }

    public String getBannerimage() {
        return bannerimage;
    }
}
