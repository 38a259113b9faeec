/*
 * Serializable value object for one doctor visit: record id and date, hospital, doctor, diagnosis,
 * check results, medical-record images, doctor's orders, Fev1 and FVC readings, firstattackdate
 * and the inducing cause. Check results, record images and orders each have a base field plus
 * three numbered variants with their own getters and setters. The three base fields are also
 * public. The class only stores values and has no logic.
 */
package com.evrovik.dao.service;

import java.io.Serializable;

public class SeeDoctorRecord implements Serializable {

	// 当前就诊信息id
	private long treatmentrecordid;
	// 就诊日期
	private String treatmentdate;
	// 医院
	private String hospital;
	// 医生
	private String doctor;
	// 诊断结果
	public String checkresult;
	/**
	 * The numbered variants are independent fields, so setting checkresult leaves checkresult1 to
	 * checkresult3 unchanged.
	 */
	private String checkresult1;
	private String checkresult2;
	private String checkresult3;
	// 诊断图片用逗号分隔
	public String medicalrecord;
	/**
	 * Like the base field, each numbered record field is plain text; no splitting on commas
	 * happens in this class.
	 */
	private String medicalrecord1;
	private String medicalrecord2;
	private String medicalrecord3;
	// 首次就诊 1表示是首次就诊 0表示复诊
	private int firsttreament;

	// 就诊次数 计数就诊次数，首诊为0
	private int treatmentcounts;
	// 诊断
	private String diagnosis;
	// 医嘱
	public String doctororder;
	/**
	 * These order fields are independent of doctororder and of each other.
	 */
	private String doctororder1;
	private String doctororder2;
	private String doctororder3;
	// Fev1
	private Double fev1;
	// FVC
	private Double fvc;
	// 首次发作日期
	private String firstattackdate;
	// 发作诱因
	private String inducedcause;

	public String getDoctororder() {
		return doctororder;
	}

	public void setDoctororder(String doctororder) {
		this.doctororder = doctororder;
	}

	public String getCheckresult() {
		return checkresult;
	}

	public void setCheckresult(String checkresult) {
		this.checkresult = checkresult;
	}

	public String getMedicalrecord() {
		return medicalrecord;
	}

	public void setMedicalrecord(String medicalrecord) {
		this.medicalrecord = medicalrecord;
	}

	/**
	 * The getter and setter accept any int; only the field comment gives 1 and 0 their meaning.
	 */
	public int getFirsttreament() {
		return firsttreament;
	}

	public void setFirsttreament(int firsttreament) {
		this.firsttreament = firsttreament;
	}

	/**
	 * Sets only the id; strings and the Double readings stay null and the int counters stay 0.
	 */
	public SeeDoctorRecord(long treatmentrecordid) {
		super();
		this.treatmentrecordid = treatmentrecordid;
	}

	/**
	 * Leaves every field at its default, including null for fev1 and fvc.
	 */
	public SeeDoctorRecord() {
		super();
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public String getCheckresult1() {
		return checkresult1;
	}

	public void setCheckresult1(String checkresult1) {
		this.checkresult1 = checkresult1;
	}

	public String getCheckresult2() {
		return checkresult2;
	}

	public void setCheckresult2(String checkresult2) {
		this.checkresult2 = checkresult2;
	}

	public String getCheckresult3() {
		return checkresult3;
	}

	public void setCheckresult3(String checkresult3) {
		this.checkresult3 = checkresult3;
	}

	public String getDoctororder1() {
		return doctororder1;
	}

	public void setDoctororder1(String doctororder1) {
		this.doctororder1 = doctororder1;
	}

	public String getDoctororder2() {
		return doctororder2;
	}

	public void setDoctororder2(String doctororder2) {
		this.doctororder2 = doctororder2;
	}

	public String getDoctororder3() {
		return doctororder3;
	}

	public void setDoctororder3(String doctororder3) {
		this.doctororder3 = doctororder3;
	}



	/**
	 * Unboxes the Double field, so setFev1 must have run first; on a fresh object fev1 is null and
	 * this call throws NullPointerException.
	 */
	public double getFev1() {
		return fev1;
	}

	/**
	 * The double argument is boxed into the Double field, so once set the field is never null
	 * again.
	 */
	public void setFev1(double fev1) {
		this.fev1 = fev1;
	}

	/**
	 * Same unboxing rule as getFev1: a fresh object throws NullPointerException here until setFvc
	 * has been called.
	 */
	public double getFvc() {
		return fvc;
	}

	public void setFvc(double fvc) {
		this.fvc = fvc;
	}

	public String getFirstattackdate() {
		return firstattackdate;
	}

	public void setFirstattackdate(String firstattackdate) {
		this.firstattackdate = firstattackdate;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getInducedcause() {
		return inducedcause;
	}

	public void setInducedcause(String inducedcause) {
		this.inducedcause = inducedcause;
	}

	public String getMedicalrecord1() {
		return medicalrecord1;
	}

	public void setMedicalrecord1(String medicalrecord1) {
		this.medicalrecord1 = medicalrecord1;
	}

	public String getMedicalrecord2() {
		return medicalrecord2;
	}

	public void setMedicalrecord2(String medicalrecord2) {
		this.medicalrecord2 = medicalrecord2;
	}

	public String getMedicalrecord3() {
		return medicalrecord3;
	}

	public void setMedicalrecord3(String medicalrecord3) {
		this.medicalrecord3 = medicalrecord3;
	}

	/**
	 * The first visit counts as 0, so a third visit would be stored as 2; the setter does not
	 * check the value.
	 */
	public int getTreatmentcounts() {
		return treatmentcounts;
	}

	public void setTreatmentcounts(int treatmentcounts) {
		this.treatmentcounts = treatmentcounts;
	}

	public String getTreatmentdate() {
		return treatmentdate;
	}

	public void setTreatmentdate(String treatmentdate) {
		this.treatmentdate = treatmentdate;
	}

	/**
	 * Returns 0 when the object was made with the no-arg constructor and the id was never set.
	 */
	public long getTreatmentrecordid() {
		return treatmentrecordid;
	}

	public void setTreatmentrecordid(long treatmentrecordid) {
		this.treatmentrecordid = treatmentrecordid;
	}

}
