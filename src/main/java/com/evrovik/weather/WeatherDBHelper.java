/*
 * A SQLiteOpenHelper at version 1 whose onCreate builds both tables and fills them in one pass.
 * Each CSV line becomes a city_table row through a single compiled insert that is reused for every
 * row. town_table is then derived from city_table with one grouped insert. onUpgrade drops both
 * tables and rebuilds them from the CSV.
 */
package com.evrovik.weather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.evrovik.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * The city database. On first open it is filled from res/raw/city_data.csv, whose lines are
 * province pinyin, province, town pinyin, town, city pinyin, city and the 9-digit China weather
 * id of the city's main station (the app sends it as "CN"+id). Column order matches the positions
 * WeatherService reads: 0 id, 2 province, 4 town, 6 city, 7 weather id. town_table holds each
 * town once, with the weather id of its main city.
 */
public class WeatherDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "city.db";
	private static final int VERSION = 1;
	private final Context mContext;

	public WeatherDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table city_table(id integer primary key autoincrement, province_pinyin text, province text,"
				+ " town_pinyin text, town text, city_pinyin text, city text, weather_id text)");
		db.execSQL("create table town_table(id integer primary key autoincrement, province_pinyin text, province text,"
				+ " town_pinyin text, town text, weather_id text)");
		SQLiteStatement st = db.compileStatement("insert into city_table(province_pinyin, province, town_pinyin, town,"
				+ " city_pinyin, city, weather_id) values(?,?,?,?,?,?,?)");
		BufferedReader r = new BufferedReader(new InputStreamReader(mContext.getResources().openRawResource(R.raw.city_data), Charset.forName("UTF-8")));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				// Because the split is on bare commas, no field may contain a comma. Lines with
				// fewer than seven fields, including blank lines, are skipped, and any fields
				// after the seventh are ignored.
				String[] f = line.trim().split(",");
				if (f.length < 7)
					continue;
				// The same statement serves every row, so the old bindings are cleared before the
				// next seven are bound, at indexes 1 to 7.
				st.clearBindings();
				for (int i = 0; i < 7; i++)
					st.bindString(i + 1, f[i].trim());
				st.executeInsert();
			}
		} catch (IOException e) {
			// The IOException is wrapped in an unchecked exception because onCreate cannot declare
			// it, so a read failure aborts the whole creation.
			throw new RuntimeException("city_data unreadable", e);
		} finally {
			try {
				r.close();
			} catch (IOException e) {
			}
		}
		db.execSQL("insert into town_table(province_pinyin, province, town_pinyin, town, weather_id)"
				+ " select province_pinyin, province, town_pinyin, town, min(weather_id) from city_table group by province, town");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists city_table");
		db.execSQL("drop table if exists town_table");
		onCreate(db);
	}
}
