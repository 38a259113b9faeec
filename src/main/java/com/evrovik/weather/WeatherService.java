/*
 * Reads the city_table and town_table rows of the weather SQLite database through WeatherDBHelper
 * and maps them into City and Town objects, adding a lowercase pinyin spelling produced by
 * CnToSpell. Each query opens a readable database, runs rawQuery with "?" bindings, copies values
 * by fixed column position, and closes the cursor and then the database before returning. The list
 * queries are sorted in Java by that pinyin with the two inner comparators, which replaces any SQL
 * ordering. Calls share only the helper and the converter.
 */
package com.evrovik.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovik.EvroVikApplication;
import com.evrovik.dao.service.DAOService;
import com.evrovik.util.CnToSpell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WeatherService implements DAOService {

	/**
	 * The helper is created from the application context each time a WeatherService is
	 * constructed.
	 */
	private WeatherDBHelper weatherDBHelper = new WeatherDBHelper(EvroVikApplication.getContext());
	private CnToSpell cnToSpell = CnToSpell.getInstance();

	/**
	 * Returns the first row whose city matches, narrowed by town only when townName is not null;
	 * with no match the City keeps its defaults (id 0, null strings).
	 */
	public City getCityBy(String townName, String cityName) {
		City city = new City();
		SQLiteDatabase dataBase = weatherDBHelper.getReadableDatabase();
		String sql = "select * from city_table where city=? ";
		// String.valueOf on a null cityName binds the text "null".
		String[] args = new String[] { String.valueOf(cityName) };
		if (townName != null) {
			sql += " and town=? ";
			args = new String[] { String.valueOf(cityName), townName };
		}
		Cursor cursor = dataBase.rawQuery(sql, args);
		if (cursor.moveToNext()) {
			// Columns are read by position from "select *": 0 id, 2 province, 4 town, 6 city, 7
			// weather id, so this depends on the table's column order.
			city.id = cursor.getInt(0);
			city.province = cursor.getString(2);
			city.town = cursor.getString(4);
			city.city = cursor.getString(6);
			city.cityPinyin = toPinYin(city.city);
			city.weatherId = cursor.getString(7);
		}
		cursor.close();
		dataBase.close();
		return city;
	}

	/**
	 * True when at least one row has a city equal to district that also contains letter as a
	 * substring; the LIKE only narrows rows already selected by the equality.
	 */
	public boolean hasQuXianLetter(String letter, String district) {
		boolean f = false;
		SQLiteDatabase dataBase = weatherDBHelper.getReadableDatabase();
		String sql = "select count(*) c from city_table where city like ? and city=?";
		Cursor cursor = dataBase.rawQuery(sql, new String[] { "%" + letter + "%", String.valueOf(district) });
		if (cursor.moveToNext()) {
			int c = cursor.getInt(0);
			if (c > 0)
				f = true;
		}
		cursor.close();
		dataBase.close();
		return f;
	}

	/**
	 * Returns null input unchanged. Otherwise tokens of type PINYIN contribute their target
	 * spelling and all others their source text, and the joined result is lowercased with the
	 * default locale; an empty or null token list gives "".
	 */
	private String toPinYin(String v) {
		if (v == null || v.trim() == "")
			return v;
		StringBuilder sb = new StringBuilder();
		List<CnToSpell.Token> arrPinYin = cnToSpell.get(v);
		if (arrPinYin != null && arrPinYin.size() > 0) {
			for (CnToSpell.Token token : arrPinYin) {
				if (token.type == CnToSpell.Token.PINYIN) {
					sb.append(token.target);
				} else
					sb.append(token.source);
			}
		}
		return sb.toString().toLowerCase(Locale.getDefault());
	}

	public List<City> queryAllCitys() {
		List<City> citys = new ArrayList<City>();
		// The SQL "order by city" is superseded by the pinyin sort below.
		String sql = "select * from city_table order by city asc";
		SQLiteDatabase dataBase = weatherDBHelper.getReadableDatabase();
		Cursor cursor = dataBase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			City city = new City();
			city.id = cursor.getInt(0);
			city.province = cursor.getString(2);
			city.town = cursor.getString(4);
			city.city = cursor.getString(6);
			// Lowercases with the default locale, while the other queries use Locale.CHINA.
			city.cityPinyin = toPinYin(city.city).toLowerCase(Locale.getDefault());
			city.weatherId = cursor.getString(7);
			citys.add(city);
		}
		cursor.close();
		dataBase.close();
		// Sorts by cityPinyin with String.compareTo, i.e. by UTF-16 code units.
		Collections.sort(citys, new CityPinyinComparator());
		return citys;
	}

	/**
	 * Substring match: the keyword is wrapped as "%keyword%", so "an" finds any city whose name
	 * contains "an".
	 */
	public List<City> queryCitys(String keyword) {
		List<City> citys = new ArrayList<City>();
		String sql = "select * from city_table where city like ?";
		SQLiteDatabase dataBase = weatherDBHelper.getReadableDatabase();
		Cursor cursor = dataBase.rawQuery(sql, new String[] { "%" + keyword + "%" });
		while (cursor.moveToNext()) {
			City city = new City();
			city.id = cursor.getInt(0);
			city.province = cursor.getString(2);
			city.town = cursor.getString(4);
			city.city = cursor.getString(6);
			city.cityPinyin = toPinYin(city.city).toLowerCase(Locale.CHINA);
			city.weatherId = cursor.getString(7);
			citys.add(city);
		}
		cursor.close();
		dataBase.close();
		Collections.sort(citys, new CityPinyinComparator());
		return citys;
	}

	/**
	 * Builds one placeholder per name, e.g. three names give "?,?,?"; setLength then drops the
	 * trailing comma. An empty array would make setLength(-1) throw, so the array needs at least
	 * one element.
	 */
	public List<City> queryCitys(String[] citys) {
		StringBuffer sb = new StringBuffer();
		String[] args = new String[citys.length];
		for (int i = 0; i < citys.length; i++) {
			sb.append("?").append(",");
			args[i] = String.valueOf(citys[i]);
		}
		sb.setLength(sb.length() - 1);

		List<City> cityss = new ArrayList<City>();
		String sql = "select * from city_table where city in (" + sb.toString() + ")";
		SQLiteDatabase dataBase = weatherDBHelper.getReadableDatabase();
		Cursor cursor = dataBase.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			City city = new City();
			city.id = cursor.getInt(0);
			city.province = cursor.getString(2);
			city.town = cursor.getString(4);
			city.city = cursor.getString(6);
			city.cityPinyin = toPinYin(city.city).toLowerCase(Locale.CHINA);
			city.weatherId = cursor.getString(7);
			cityss.add(city);
		}
		cursor.close();
		dataBase.close();
		Collections.sort(cityss, new CityPinyinComparator());
		return cityss;

	}

	/**
	 * Town rows use only columns 0, 2 and 4, so cityWeatherId is left null on every returned Town.
	 */
	public List<Town> queryAllTowns() {
		List<Town> citys = new ArrayList<Town>();
		String sql = "select * from town_table";
		SQLiteDatabase dataBase = weatherDBHelper.getReadableDatabase();
		Cursor cursor = dataBase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Town city = new Town();
			city.id = cursor.getInt(0);
			city.province = cursor.getString(2);
			city.town = cursor.getString(4);
			city.townPinyin = toPinYin(city.town).toLowerCase(Locale.CHINA);
			citys.add(city);
		}
		cursor.close();
		dataBase.close();
		Collections.sort(citys, new TownPinyinComparator());
		return citys;
	}

	/**
	 * Same "%keyword%" substring match as queryCitys, applied to the town column.
	 */
	public List<Town> queryTowns(String keyword) {
		List<Town> citys = new ArrayList<Town>();
		String sql = "select * from town_table where town like ?";
		SQLiteDatabase dataBase = weatherDBHelper.getReadableDatabase();
		Cursor cursor = dataBase.rawQuery(sql, new String[] { "%" + keyword + "%" });
		while (cursor.moveToNext()) {
			Town city = new Town();
			city.id = cursor.getInt(0);
			city.province = cursor.getString(2);
			city.town = cursor.getString(4);
			city.townPinyin = toPinYin(city.town).toLowerCase(Locale.CHINA);
			citys.add(city);
		}
		cursor.close();
		dataBase.close();
		Collections.sort(citys, new TownPinyinComparator());
		return citys;
	}

	/**
	 * Same placeholder building as queryCitys(String[]), including the need for a non-empty array.
	 */
	public List<Town> queryTowns(String[] towns) {
		StringBuffer sb = new StringBuffer();
		String[] args = new String[towns.length];
		for (int i = 0; i < towns.length; i++) {
			sb.append("?").append(",");
			args[i] = String.valueOf(towns[i]);
		}
		sb.setLength(sb.length() - 1);

		List<Town> citys = new ArrayList<Town>();
		String sql = "select * from town_table where town in (" + sb.toString() + ")";
		SQLiteDatabase dataBase = weatherDBHelper.getReadableDatabase();
		Cursor cursor = dataBase.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			Town city = new Town();
			city.id = cursor.getInt(0);
			city.province = cursor.getString(2);
			city.town = cursor.getString(4);
			city.townPinyin = toPinYin(city.town).toLowerCase(Locale.CHINA);
			citys.add(city);
		}
		cursor.close();
		dataBase.close();
		Collections.sort(citys, new TownPinyinComparator());
		return citys;
	}

	/**
	 * Compares already-lowercased pinyin, so case does not affect the order.
	 */
	public class TownPinyinComparator implements Comparator<Town> {
		@Override
		public int compare(Town o1, Town o2) {
			String p1 = o1.townPinyin;
			String p2 = o2.townPinyin;
			int flag = p1.compareTo(p2);
			return flag;
		}

	}

	public class CityPinyinComparator implements Comparator<City> {
		@Override
		public int compare(City o1, City o2) {
			String py1 = o1.cityPinyin;
			String py2 = o2.cityPinyin;
			int flag = py1.compareTo(py2);
			return flag;
		}

	}
}
