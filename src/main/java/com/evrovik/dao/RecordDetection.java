/*
 * Holds the result of one check for one user as a serializable bean. It carries the year and
 * date-time, a score, a result title and description, a medicine-use value, a check type, and the
 * user code and id. Every field is a boxed or reference type, so each can be null when unset. The
 * full constructor sets all ten fields, while the one-argument form sets only the id.
 */
package com.evrovik.dao;

import java.io.Serializable;

public class RecordDetection implements Serializable {

    private Long id;
    private String year;
    private String datetime;
    /**
     * A boxed Integer, null when no score was given. Unboxing it into an int without a null check
     * throws NullPointerException.
     */
    private Integer score;
    private String usercode;
    private String resulttitle;
    private String resultdesc;
    private Integer usemedicine;
    /**
     * Kept as a plain number, and this class does not check its range.
     */
    private Integer checktype;
    private String userId;

    public RecordDetection() {
    }

    public RecordDetection(Long id) {
        this.id = id;
    }

    /**
     * The argument order follows the field order. Several neighbouring arguments share a type, so
     * swapping two of them still compiles.
     */
    public RecordDetection(Long id, String year, String datetime, Integer score, String usercode, String resulttitle, String resultdesc, Integer usemedicine, Integer checktype, String userId) {
        this.id = id;
        this.year = year;
        this.datetime = datetime;
        this.score = score;
        this.usercode = usercode;
        this.resulttitle = resulttitle;
        this.resultdesc = resultdesc;
        this.usemedicine = usemedicine;
        this.checktype = checktype;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getResulttitle() {
        return resulttitle;
    }

    public void setResulttitle(String resulttitle) {
        this.resulttitle = resulttitle;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public void setResultdesc(String resultdesc) {
        this.resultdesc = resultdesc;
    }

    public Integer getUsemedicine() {
        return usemedicine;
    }

    public void setUsemedicine(Integer usemedicine) {
        this.usemedicine = usemedicine;
    }

    public Integer getChecktype() {
        return checktype;
    }

    public void setChecktype(Integer checktype) {
        this.checktype = checktype;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
