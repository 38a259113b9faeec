/*
 * Doctor record that can move between Android components as a Parcelable or be held through
 * Serializable. The Parcel constructor and writeToParcel form a pair that must handle the same
 * fields in the same order: the id, nine strings, then the isChecked byte. CREATOR is how Android
 * rebuilds a Doctor from such a parcel.
 */
package com.evrovik.dao;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * A doctor of the "ask a doctor" picker. isChecked is the picker's selection and is not stored.
 */
public class Doctor implements Serializable, Parcelable {

	private long id;
	private String username;
	private String nickname;
	private String sex;
	private String title;
	private String department;
	private String introduction;
	private String mobile;
	private String usercode;
	private String userPhoto;
	/**
	 * Travels in the parcel as the last byte, so a Doctor passed through a Parcel keeps its
	 * checked state.
	 */
	public boolean isChecked;

	/**
	 * Needed next to the Parcel constructor so code can build an empty Doctor and fill it through
	 * the setters.
	 */
	public Doctor() {
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDepartment() { return department; }
	public void setDepartment(String department) { this.department = department; }
	public String getIntroduction() { return introduction; }
	public void setIntroduction(String introduction) { this.introduction = introduction; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getUsercode() { return usercode; }
	public void setUsercode(String usercode) { this.usercode = usercode; }
	public String getUserPhoto() { return userPhoto; }
	public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }

	protected Doctor(Parcel in) {
		// Reads in exactly the order writeToParcel writes; a new field must be added at the same
		// place in both methods.
		id = in.readLong();
		username = in.readString();
		nickname = in.readString();
		sex = in.readString();
		title = in.readString();
		department = in.readString();
		introduction = in.readString();
		mobile = in.readString();
		usercode = in.readString();
		userPhoto = in.readString();
		// Any nonzero byte counts as checked; writeToParcel only ever writes 1 or 0.
		isChecked = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		// 0 tells Android the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(username);
		dest.writeString(nickname);
		dest.writeString(sex);
		dest.writeString(title);
		dest.writeString(department);
		dest.writeString(introduction);
		dest.writeString(mobile);
		dest.writeString(usercode);
		dest.writeString(userPhoto);
		dest.writeByte(isChecked ? (byte) 1 : (byte) 0);
	}

	public static final Parcelable.Creator<Doctor> CREATOR = new Parcelable.Creator<Doctor>() {
		@Override
		public Doctor createFromParcel(Parcel source) {
			return new Doctor(source);
		}

		@Override
		public Doctor[] newArray(int size) {
			return new Doctor[size];
		}
	};
}
