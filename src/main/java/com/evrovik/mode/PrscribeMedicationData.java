/*
 * Holds one prescribed medication entry as a plain bean: string codes, name, dosage and unit
 * fields plus two boolean flags. Each field has its own getter and setter with no checks or
 * defaults, so every String starts null and both flags start false. The as-needed value is kept as
 * raw text, and isAsNeed turns it into a boolean.
 */
package com.evrovik.mode;

public class PrscribeMedicationData {
    private String asneed;
    private String dosage;
    private String notitime;
    private String prescribedcode;
    private String medicinecode;
    private String medicinename;
    private boolean isMonitor;
    private String drugunitname;
    private boolean isNotify;
    private String drugunitcode;

    public String getAsneed() {
        return asneed;
    }

    public void setAsneed(String asneed) {
        this.asneed = asneed;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getNotitime() {
        return notitime;
    }

    public void setNotitime(String notitime) {
        this.notitime = notitime;
    }

    public String getPrescribedcode() {
        return prescribedcode;
    }

    public void setPrescribedcode(String prescribedcode) {
        this.prescribedcode = prescribedcode;
    }

    public String getMedicinecode() {
        return medicinecode;
    }

    public void setMedicinecode(String medicinecode) {
        this.medicinecode = medicinecode;
    }

    public String getMedicinename() {
        return medicinename;
    }

    public void setMedicinename(String medicinename) {
        this.medicinename = medicinename;
    }

    public boolean isMonitor() {
        return isMonitor;
    }

    public void setMonitor(boolean monitor) {
        isMonitor = monitor;
    }

    public String getDrugunitname() {
        return drugunitname;
    }

    public void setDrugunitname(String drugunitname) {
        this.drugunitname = drugunitname;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    public String getDrugunitcode() {
        return drugunitcode;
    }

    public void setDrugunitcode(String drugunitcode) {
        this.drugunitcode = drugunitcode;
    }

    /**
     * True only when asneed is exactly "1"; null, empty or any other text, such as "0" or " 1",
     * gives false. Calling equals on the literal means a null asneed returns false instead of
     * throwing.
     */
    public boolean isAsNeed(){
        return "1".equals(asneed);
    }
}
