/*
 * A serializable data holder for one COPD diary entry. It stores integer readings such as blood
 * oxygen, heart rate, attack count, exercise amount, longest exercise, exercise target, mMRC
 * assessment and the inhospital flag. Text fields hold oxygen therapy, mood, symptoms, the Borg
 * test result and its description, and the creation time. A haveDate flag sits alongside these.
 * Every value passes through plain getters and setters without validation.
 */
package com.evrovik.dao;

import java.io.Serializable;

/** 
 * CopdDirary copd日志
 *
 */
public class CopdDirary implements Serializable{
    /**
     * Primitive int fields default to 0 until set, so an unset reading and a stored 0 look the
     * same to callers.
     */
    private int bloodoxygen;   //血氧
    private int heartrate;
    //使用氧疗的多少
    private String oxygencure;
    //数据体中的”inhospital“表示是否住院
    private int inhospital;
    
    /**
     * Nothing in this class sets the flag itself; it changes only through setHaveDate.
     */
    private boolean haveDate;
    
    public void setBorgtestresult(String borgtestresult) {
        this.borgtestresult = borgtestresult;
    }

    public void setBorgtestresultdes(String borgtestresultdes) {
        this.borgtestresultdes = borgtestresultdes;
    }

    public String getBorgtestresult() {
        return borgtestresult;
    }

    public String getBorgtestresultdes() {
        return borgtestresultdes;
    }

    /**
     * These fields are declared after the accessors that use them, which Java allows because field
     * placement within a class does not matter.
     */
    private String borgtestresult;
    private String borgtestresultdes;
    //次数
    private int attacktime;
    //次数
    private int exerciseamount;
    //时间
    private int exercisemost;
    //更新时间
    private String createtime;
    //mmrc评定情况
    private int mMRCcomplete;
    private int exerciseaim;
    private String mood;
    //症状记录
    private String symptomrecord;

    public void setAttacktime(int attacktime) {
        this.attacktime = attacktime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setExerciseaim(int exerciseaim) {
        this.exerciseaim = exerciseaim;
    }

    public void setExerciseamount(int exerciseamount) {
        this.exerciseamount = exerciseamount;
    }

    public void setExercisemost(int exercisemost) {
        this.exercisemost = exercisemost;
    }

    public void setInhospital(int inhospital) {
        this.inhospital = inhospital;
    }

    public int getBloodoxygen() {
        return bloodoxygen;
    }

    public void setBloodoxygen(int bloodoxygen) {
        this.bloodoxygen = bloodoxygen;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public int getHeartrate() {
        return heartrate;
    }

    /**
     * The accessor names keep the field's lowercase leading m, so tools that derive property names
     * from getters and setters see the name as written here.
     */
    public void setmMRCcomplete(int mMRCcomplete) {
        this.mMRCcomplete = mMRCcomplete;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setOxygencure(String oxygencure) {
        this.oxygencure = oxygencure;
    }

    public void setSymptomrecord(String symptomrecord) {
        this.symptomrecord = symptomrecord;
    }

    public int getAttacktime() {
        return attacktime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getExerciseaim() {
        return exerciseaim;
    }

    public int getExerciseamount() {
        return exerciseamount;
    }

    public int getExercisemost() {
        return exercisemost;
    }

    public int getInhospital() {
        return inhospital;
    }

    public int getmMRCcomplete() {
        return mMRCcomplete;
    }

    public String getMood() {
        return mood;
    }

    public String getOxygencure() {
        return oxygencure;
    }

    public String getSymptomrecord() {
        return symptomrecord;
    }

    public void setHaveDate(boolean haveDate) {
        this.haveDate = haveDate;
    }

    /**
     * A boolean property uses the is prefix instead of get for its getter.
     */
    public boolean isHaveDate() {
        return haveDate;
    }
}
