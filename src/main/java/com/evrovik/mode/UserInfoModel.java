/*
 * Flat public profile fields: height, weight and birthday are kept as strings like the rest, while
 * fev1 and pefstandard are doubles defaulting to 0.0 and pefchange is a flag defaulting to false.
 */
package com.evrovik.mode;

public class UserInfoModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String area;
	public String diseaseName;
	public String email;
	public String grandpaAllergy;
	public String grandpaAsthma;
	public String nickName;
	public String parentAllergy;
	public String parentAsthma;
	public String phone;
	public String pimageurl;
	public String realname;
	public String sex;
	public String birthday;
	public String height;
	public String weight;
	public String userId;
	public String note;
	public String systemtime;
	public double fev1;
	public double pefstandard;
	public boolean pefchange;

}
