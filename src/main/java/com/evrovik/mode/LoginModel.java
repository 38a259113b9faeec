/*
 * Holds login result fields as public strings and numbers; age, weight and height default to zero.
 */
package com.evrovik.mode;

public class LoginModel extends BaseModel {

	public String nickName;
	public String sex;
	public String diseasename;
	public String userId;
	public boolean hasfullinfo;
	
	// 年龄
	public int age = 0;
	// 体重
	public float weight = 0;
	// 身高
	public int height = 0;
}
