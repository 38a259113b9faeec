/*
 * Holds one vaccination reminder entry as a serializable bean. It carries a reminder flag, a
 * reminder hour, a description of the vaccine to give, a vaccine type number and an id. Its int
 * fields read 0 until set.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 * 儿童疫苗的时间安排
 */
public class Vaccine implements Serializable {
    // 是否接受提醒
    private int acceptreminder;
   // 提醒时间
    private String remindhour;
    // 需要接种的疫苗的描述
    private String vaccinate;

    private int vaccinetype;

    /**
     * Kept as an int rather than a boolean, and this class does not check which values it holds.
     */
    public int getAcceptreminder() {
        return acceptreminder;
    }

    public void setAcceptreminder(int acceptreminder) {
        this.acceptreminder = acceptreminder;
    }

    public String getRemindhour() {
        return remindhour;
    }

    public void setRemindhour(String remindhour) {
        this.remindhour = remindhour;
    }

    public String getVaccinate() {
        return vaccinate;
    }

    public void setVaccinate(String vaccinate) {
        this.vaccinate = vaccinate;
    }

    public int getVaccinetype() {
        return vaccinetype;
    }

    public void setVaccinetype(int vaccinetype) {
        this.vaccinetype = vaccinetype;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Declared after its accessors, which Java allows. It reads 0 until setId is called.
     */
    private int id;

}
