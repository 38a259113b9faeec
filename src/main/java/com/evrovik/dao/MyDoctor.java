/*
 * Serializable bean for one doctor entry: the doctor's user id, name, face image URL, position,
 * unit, department and expert text, plus three int fields (count, connectstate and haveadvice). It
 * has no persistence code. The no-argument constructor leaves every String null and every int 0,
 * and the full constructor sets each field in declaration order.
 */
package com.evrovik.dao;

import java.io.Serializable;

public class MyDoctor implements Serializable{
    /**
     * Plain int, so it reads 0 when never set; 0 cannot be told apart from unset.
     */
    private int count;
    private String faceImageurl;
    private String doctoruserid;
    private String doctorname;
    private String position;
    private String unit;
    private String department;
    private String expert;
    /**
     * connectstate and haveadvice are ints whose meaning comes from the callers; this class does
     * no range check on them.
     */
    private int connectstate;
    private int haveadvice;

    public MyDoctor() {
    }

    /**
     * Parameter order matches the field order, with count first and haveadvice last. Six adjacent
     * String parameters mean a swapped pair still compiles and silently stores values in the wrong
     * fields.
     */
    public MyDoctor(int count, String faceImageurl, String doctoruserid, String doctorname, String position, String unit, String department, String expert, int connectstate, int haveadvice) {
        this.count = count;
        this.faceImageurl = faceImageurl;
        this.doctoruserid = doctoruserid;
        this.doctorname = doctorname;
        this.position = position;
        this.unit = unit;
        this.department = department;
        this.expert = expert;
        this.connectstate = connectstate;
        this.haveadvice = haveadvice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFaceImageurl() {
        return faceImageurl;
    }

    public void setFaceImageurl(String faceImageurl) {
        this.faceImageurl = faceImageurl;
    }

    public String getDoctoruserid() {
        return doctoruserid;
    }

    public void setDoctoruserid(String doctoruserid) {
        this.doctoruserid = doctoruserid;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public int getConnectstate() {
        return connectstate;
    }

    public void setConnectstate(int connectstate) {
        this.connectstate = connectstate;
    }

    public int getHaveadvice() {
        return haveadvice;
    }

    public void setHaveadvice(int haveadvice) {
        this.haveadvice = haveadvice;
    }
}
