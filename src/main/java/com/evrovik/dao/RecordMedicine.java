/*
 * Holds one medicine entry of an attack record: a numeric id, a medicine code and name, and a time
 * count. Unlike the other records, its id and time are primitives, so they read 0 rather than null
 * when never set.
 */
package com.evrovik.dao;

import java.io.Serializable;

public class RecordMedicine implements Serializable {
    private long id;
    private String medicinecode;
    private String medicinename;
    private int time;

    public void setId(long id) {
        this.id = id;
    }

    public void setMedicinename(String medicinename) {
        this.medicinename = medicinename;
    }

    public void setMedicinecode(String medicinecode) {
        this.medicinecode = medicinecode;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    public String getMedicinecode() {
        return medicinecode;
    }

    public String getMedicinename() {
        return medicinename;
    }
}
