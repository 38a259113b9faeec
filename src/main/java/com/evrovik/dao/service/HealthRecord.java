/*
 * Serializable data holder for one dated set of health values, mostly ints plus a few strings and
 * one Double. The long constructor fills date and the fourteen values after it. The remaining
 * fields, from oxygencure to heartrate, start at their defaults and are set only through setters.
 * No field is checked or derived from another.
 */
package com.evrovik.dao.service;

import java.io.Serializable;

public class HealthRecord implements Serializable{

	
	/**
	 * Returns mMrcLevel, which no constructor sets, so it stays null until setmMrcLevel is called.
	 */
	public String getmMrcLevel() {
		return mMrcLevel;
	}

	private String date;
	private int morning;
	private int night;
	private int pefstandard;
	/**
	 * Declared as a boxed Double, unlike the int fields, so it can be null; it is null after the
	 * no-arg constructor and whatever the caller passes otherwise.
	 */
	private Double aberrancelevel;
	private int statewell;
	private int gasp;
	private int chestdistress;
	private int cough;
	private int breathedicfficult;
	private int limitation;
	private int nightwake;
	private int other;
	private int controlmedicine;
	private int acutemedicine;
	//一种血氧疗法
	private String oxygencure;
	//一些症状记录
	private String symptomrecord;
	//一个运动目的
	private int exerciseaim;
	//一个运动量
	private int exerciseamount;
	//一个服药情况
	private int usemedicine;
	//一个发作次数
	private int attacktime;
	
	private String mMrcLevel;
	private String borgtestresult;
	
	/**
	 * bloodoxygen and heartrate are primitive ints, so a record that never had them set reads 0,
	 * which cannot be told apart from a stored 0.
	 */
	private int  bloodoxygen;
			
			
	private int  heartrate;
	
	
	public int getHeartrate() {
		return heartrate;
	}

	public void setHeartrate(int heartrate) {
		this.heartrate = heartrate;
	}

	public int getBloodoxygen() {
		return bloodoxygen;
	}

	public void setBloodoxygen(int bloodoxygen) {
		this.bloodoxygen = bloodoxygen;
	}

	public int getExerciseaim() {
		return exerciseaim;
	}

	public void setExerciseaim(int exerciseaim) {
		this.exerciseaim = exerciseaim;
	}

	public int getExerciseamount() {
		return exerciseamount;
	}

	public void setExerciseamount(int exerciseamount) {
		this.exerciseamount = exerciseamount;
	}

	public String getOxygencure() {
		return oxygencure;
	}

	public void setOxygencure(String oxygencure) {
		this.oxygencure = oxygencure;
	}

	public String getSymptomrecord() {
		return symptomrecord;
	}

	public void setSymptomrecord(String symptomrecord) {
		this.symptomrecord = symptomrecord;
	}

	public int getAttacktime() {
		return attacktime;
	}

	public void setAttacktime(int attacktime) {
		this.attacktime = attacktime;
	}

	public int getUsemedicine() {
		return usemedicine;
	}

	public void setUsemedicine(int usemedicine) {
		this.usemedicine = usemedicine;
	}




	/**
	 * Leaves every field at its default, the ints at 0 and date, aberrancelevel and the other
	 * strings at null, to be filled through setters.
	 */
	public HealthRecord()
	{
		
	}
	

	/**
	 * Arguments are positional and mostly int, so swapping two of them still compiles; passing
	 * cough's value in gasp's slot, for example, raises no error, so call sites must keep this
	 * exact order.
	 */
	public HealthRecord(String date, int morning, int night, int pefstandard,
			Double aberrancelevel, int statewell, int gasp, int chestdistress,
			int cough, int breathedicfficult, int limitation, int nightwake,
			int other, int controlmedicine, int acutemedicine) {
		this.date = date;
		this.morning = morning;
		this.night = night;
		this.pefstandard = pefstandard;
		this.aberrancelevel = aberrancelevel;
		this.statewell = statewell;
		this.gasp = gasp;
		this.chestdistress = chestdistress;
		this.cough = cough;
		this.breathedicfficult = breathedicfficult;
		this.limitation = limitation;
		this.nightwake = nightwake;
		this.other = other;
		this.controlmedicine = controlmedicine;
		this.acutemedicine = acutemedicine;
	}




	public void setmMrcLevel(String mMrcLevel) {
		this.mMrcLevel = mMrcLevel;
	}




	/**
	 * date is kept as text exactly as given; nothing here parses or checks it.
	 */
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getMorning() {
		return morning;
	}
	public void setMorning(int morning) {
		this.morning = morning;
	}
	public int getNight() {
		return night;
	}
	public void setNight(int night) {
		this.night = night;
	}
	public int getPefstandard() {
		return pefstandard;
	}
	public void setPefstandard(int pefstandard) {
		this.pefstandard = pefstandard;
	}
	/**
	 * Returns the boxed value, so unboxing it into a double throws NullPointerException when it
	 * was never set.
	 */
	public Double getAberrancelevel() {
		return aberrancelevel;
	}
	public void setAberrancelevel(Double aberrancelevel) {
		this.aberrancelevel = aberrancelevel;
	}
	public int getStatewell() {
		return statewell;
	}
	public void setStatewell(int statewell) {
		this.statewell = statewell;
	}
	public int getGasp() {
		return gasp;
	}
	public void setGasp(int gasp) {
		this.gasp = gasp;
	}
	public int getChestdistress() {
		return chestdistress;
	}
	public void setChestdistress(int chestdistress) {
		this.chestdistress = chestdistress;
	}
	public int getCough() {
		return cough;
	}
	public void setCough(int cough) {
		this.cough = cough;
	}
	public int getBreathedicfficult() {
		return breathedicfficult;
	}
	public void setBreathedicfficult(int breathedicfficult) {
		this.breathedicfficult = breathedicfficult;
	}
	public int getLimitation() {
		return limitation;
	}
	public void setLimitation(int limitation) {
		this.limitation = limitation;
	}
	public int getNightwake() {
		return nightwake;
	}
	public void setNightwake(int nightwake) {
		this.nightwake = nightwake;
	}
	public int getOther() {
		return other;
	}
	public void setOther(int other) {
		this.other = other;
	}
	public int getControlmedicine() {
		return controlmedicine;
	}
	public void setControlmedicine(int controlmedicine) {
		this.controlmedicine = controlmedicine;
	}
	public int getAcutemedicine() {
		return acutemedicine;
	}
	public void setAcutemedicine(int acutemedicine) {
		this.acutemedicine = acutemedicine;
	}




	/**
	 * borgtestresult, like mMrcLevel, is outside the long constructor and set only by
	 * setBorgtestresult.
	 */
	public String getBorgtestresult() {
		return borgtestresult;
	}




	public void setBorgtestresult(String borgtestresult) {
		this.borgtestresult = borgtestresult;
	}
	
	
	
}
