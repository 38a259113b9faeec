/*
 * Serializable row of the town table: id, province, town name, its pinyin and a city weather id.
 */
package com.evrovik.weather;

import java.io.Serializable;

public class Town implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public String province;
	public String town;
	public String cityWeatherId;
	public String townPinyin;
}
