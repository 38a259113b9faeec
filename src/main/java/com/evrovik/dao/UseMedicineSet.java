/*
 * Holds one medicine reminder setting for one user as a serializable bean. It carries the medicine
 * name, a reminder start and end time, a frequency, five use slots from firstUse to firveUse, the
 * user id, and a list of UseMedicineState entries. The full constructor sets the eleven scalar
 * fields in declaration order. useMedicineStates is set only through its setter.
 */
package com.evrovik.dao;

import java.io.Serializable;
import java.util.List;

public class UseMedicineSet implements Serializable {

    private Long id;
    private String medicineName;
    private String startRemindTime;
    private String endRemindTime;
    /**
     * A boxed Integer, null when unset. Unboxing it into an int without a check throws
     * NullPointerException.
     */
    private Integer frequency;
    /**
     * Each of the five slots holds one String. Nothing in this class ties the number of filled
     * slots to frequency.
     */
    private String firstUse;
    private String twoUse;
    private String thirdUse;
    private String fourUse;
    private String firveUse;
    private String userId;
    /**
     * No constructor sets this, so it stays null rather than empty until setUseMedicineStates is
     * called.
     */
    private List<UseMedicineState> useMedicineStates;

    public UseMedicineSet() {
    }

    public UseMedicineSet(Long id) {
        this.id = id;
    }

    /**
     * The arguments run in field order, from firstUse through firveUse and then userId. Ten of the
     * arguments are Strings, so swapping two of them compiles without complaint.
     */
    public UseMedicineSet(Long id, String medicineName, String startRemindTime, String endRemindTime, Integer frequency, String firstUse, String twoUse, String thirdUse, String fourUse, String firveUse, String userId) {
        this.id = id;
        this.medicineName = medicineName;
        this.startRemindTime = startRemindTime;
        this.endRemindTime = endRemindTime;
        this.frequency = frequency;
        this.firstUse = firstUse;
        this.twoUse = twoUse;
        this.thirdUse = thirdUse;
        this.fourUse = fourUse;
        this.firveUse = firveUse;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getStartRemindTime() {
        return startRemindTime;
    }

    public void setStartRemindTime(String startRemindTime) {
        this.startRemindTime = startRemindTime;
    }

    public String getEndRemindTime() {
        return endRemindTime;
    }

    public void setEndRemindTime(String endRemindTime) {
        this.endRemindTime = endRemindTime;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public String getFirstUse() {
        return firstUse;
    }

    public void setFirstUse(String firstUse) {
        this.firstUse = firstUse;
    }

    public String getTwoUse() {
        return twoUse;
    }

    public void setTwoUse(String twoUse) {
        this.twoUse = twoUse;
    }

    public String getThirdUse() {
        return thirdUse;
    }

    public void setThirdUse(String thirdUse) {
        this.thirdUse = thirdUse;
    }

    public String getFourUse() {
        return fourUse;
    }

    public void setFourUse(String fourUse) {
        this.fourUse = fourUse;
    }

    public String getFirveUse() {
        return firveUse;
    }

    public void setFirveUse(String firveUse) {
        this.firveUse = firveUse;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to that list also show
     * up in this object.
     */
    public List<UseMedicineState> getUseMedicineStates() {
        return useMedicineStates;
    }

    public void setUseMedicineStates(List<UseMedicineState> useMedicineStates) {
        this.useMedicineStates = useMedicineStates;
    }
}
