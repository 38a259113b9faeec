/*
 * Holds one recorded attack for one user as a serializable bean. It carries time fields, a user
 * code and id, a medicine-use value, a cause string, a state, and the list of RecordMedicine
 * entries taken. The constructors set only scalar fields, so the medicine list is filled
 * separately through setRecordMedicines.
 */
package com.evrovik.dao;

import java.io.Serializable;
import java.util.List;

public class RecordAttack implements Serializable {

    /**
     * A boxed Long, so a record not yet given an id can hold null here.
     */
    private Long id;
    private String year;
    private String datetime;
    private String attacktime;
    private String usercode;
    private Integer usemedicine;
    private String userId;
    private String inducement;
    private String state;
    /**
     * No constructor sets this, so it stays null rather than empty until setRecordMedicines is
     * called.
     */
    private List<RecordMedicine> recordMedicines;

    public String getInducement() {
        return inducement;
    }

    public void setInducement(String inducement) {
        this.inducement = inducement;
    }

    public List<RecordMedicine> getRecordMedicines() {
        return recordMedicines;
    }

    public void setRecordMedicines(List<RecordMedicine> recordMedicines) {
        this.recordMedicines = recordMedicines;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Leaves every field null. Fill the object through its setters.
     */
    public RecordAttack() {
    }

    public RecordAttack(Long id) {
        this.id = id;
    }

    /**
     * Copies id through state into the matching fields and leaves recordMedicines null.
     */
    public RecordAttack(Long id, String year, String datetime, String attacktime, String usercode, Integer pressnum, Integer usemedicine, String userId,String inducement,String state,String medicinecode,String medicinename) {
        this.id = id;
        this.year = year;
        this.datetime = datetime;
        this.attacktime = attacktime;
        this.usercode = usercode;
        this.usemedicine = usemedicine;
        this.userId = userId;
        this.inducement = inducement;
        this.state = state;

    }

    /**
     * Sets the same fields as the longer constructor except inducement and state, which stay null.
     */
    public RecordAttack(Long id, String year, String datetime, String attacktime, String usercode, Integer pressnum, Integer usemedicine, String userId) {
        this.id = id;
        this.year = year;
        this.datetime = datetime;
        this.attacktime = attacktime;
        this.usercode = usercode;
        this.usemedicine = usemedicine;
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

    public String getAttacktime() {
        return attacktime;
    }

    public void setAttacktime(String attacktime) {
        this.attacktime = attacktime;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }


    public Integer getUsemedicine() {
        return usemedicine;
    }

    public void setUsemedicine(Integer usemedicine) {
        this.usemedicine = usemedicine;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
