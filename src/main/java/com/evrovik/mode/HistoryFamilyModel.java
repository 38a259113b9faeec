/*
 * Stores family history answers as asthma and allergy strings for the parent and grandparent
 * generations, and each generation has its own written flag. The flags are independent booleans
 * that start false. Setting an asthma or allergy string never updates them, so code that fills in
 * a generation must also call setParentIsWritten or setGrandpaIsWritten itself.
 */
package com.evrovik.mode;

public class HistoryFamilyModel extends BaseModel {
	private String parentAsthma;
	private String grandpaAsthma;
	private String parentAllergy;
	private String grandpaAllergy;
	private boolean parentIsWritten;
	private boolean grandpaIsWritten;

	public String getParentAsthma() {
		return parentAsthma;
	}

	public void setParentAsthma(String parentAsthma) {
		this.parentAsthma = parentAsthma;
	}

	public String getGrandpaAsthma() {
		return grandpaAsthma;
	}

	public void setGrandpaAsthma(String grandpaAsthma) {
		this.grandpaAsthma = grandpaAsthma;
	}

	public String getParentAllergy() {
		return parentAllergy;
	}

	public void setParentAllergy(String parentAllergy) {
		this.parentAllergy = parentAllergy;
	}

	public String getGrandpaAllergy() {
		return grandpaAllergy;
	}

	public void setGrandpaAllergy(String grandpaAllergy) {
		this.grandpaAllergy = grandpaAllergy;
	}

	public boolean isParentIsWritten() {
		return parentIsWritten;
	}

	public void setParentIsWritten(boolean parentIsWritten) {
		this.parentIsWritten = parentIsWritten;
	}

	public boolean isGrandpaIsWritten() {
		return grandpaIsWritten;
	}

	public void setGrandpaIsWritten(boolean grandpaIsWritten) {
		this.grandpaIsWritten = grandpaIsWritten;
	}

	
	

}
