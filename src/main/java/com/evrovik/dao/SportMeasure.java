/*
 * Holds one step-count sample for one user, stored as a row of the SPORT_MEASURE table by
 * SportMeasureDao. It carries a record date-time, the step date, time and hour, a step count, a
 * distance in kilometres and the user id.
 */
package com.evrovik.dao;

import java.io.Serializable;

public class SportMeasure implements Serializable {

    /**
     * Null until the row is inserted. SportMeasureDao then writes the new row id back through
     * setId.
     */
    private Long id;
    private String datetime;
    private String stepdate;
    private String steptime;
    private Integer stephour;
    private Integer steps;
    /**
     * A Float that SportMeasureDao stores in a REAL column and reads back with getFloat.
     */
    private Float kilometer;
    private String userId;

    public SportMeasure() {
    }

    public SportMeasure(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the column order that SportMeasureDao.readEntity passes in.
     * Reordering the parameters here without changing that call would put values into the wrong
     * fields.
     */
    public SportMeasure(Long id, String datetime, String stepdate, String steptime, Integer stephour, Integer steps, Float kilometer, String userId) {
        this.id = id;
        this.datetime = datetime;
        this.stepdate = stepdate;
        this.steptime = steptime;
        this.stephour = stephour;
        this.steps = steps;
        this.kilometer = kilometer;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getStepdate() {
        return stepdate;
    }

    public void setStepdate(String stepdate) {
        this.stepdate = stepdate;
    }

    public String getSteptime() {
        return steptime;
    }

    public void setSteptime(String steptime) {
        this.steptime = steptime;
    }

    public Integer getStephour() {
        return stephour;
    }

    public void setStephour(Integer stephour) {
        this.stephour = stephour;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Float getKilometer() {
        return kilometer;
    }

    public void setKilometer(Float kilometer) {
        this.kilometer = kilometer;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
