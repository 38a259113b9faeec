/*
 * Serializable bean for one medicine: id, name, code, unit name and unit code, specifications,
 * category and component, plus two boolean flags, isChecked and isMonitor. __setDaoSession
 * attaches a DaoSession and looks up its ControlMedicineDao once. Both of those fields are
 * transient, so they are not serialized and are null after deserialization until a session is set
 * again.
 */
package com.evrovik.dao;

import java.io.Serializable;

public class Medicine  implements Serializable {

    private String specifications;
    private String category;
    private String component;

    private String drugunitname;
    private boolean isMonitor;

    public String getDrugunitcode() {
        return drugunitcode;
    }

    public void setDrugunitcode(String drugunitcode) {
        this.drugunitcode = drugunitcode;
    }

    private String drugunitcode;

    /**
     * id is a primitive long, so a Medicine built with the no-argument constructor has id 0.
     */
    private long id;
    String medicinename;
    String medicinecode;
    /**
     * Starts false unless the four-argument constructor sets it. Both setIsChecked and direct
     * writes to this field change it.
     */
    public boolean isChecked;
    private transient DaoSession daoSession;

    private transient ControlMedicineDao myDao;


    public Medicine() {
    }

    public Medicine(long id) {
        this.id = id;
    }
    /**
     * The Long id is unboxed into the primitive field, so callers must pass a non-null id.
     */
    public Medicine(Long id, String medicinename, String medicinecode) {
        this.id = id;
        this.medicinecode = medicinecode;
        this.medicinename = medicinename;
    }

    /**
     * Same as the three-argument constructor, plus the initial checked state.
     */
    public Medicine(Long id, String medicinename, String medicinecode, boolean isChecked) {
        this.id = id;
        this.medicinecode = medicinecode;
        this.medicinename = medicinename;
        this.isChecked = isChecked;
    }

    public String getMedicinename() {
        return medicinename;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMedicinename(String medicinename) {
        this.medicinename = medicinename;
    }

    public String getMedicinecode() {
        return medicinecode;
    }

    public long getId() {
        return this.id;
    }

    public void setMedicinecode(String medicinecode) {
        this.medicinecode = medicinecode;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, detaching the entity. Otherwise the DAO is fetched
        // from the session here and kept.
        myDao = daoSession != null ? daoSession.getControlMedicineDao() : null;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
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
}
