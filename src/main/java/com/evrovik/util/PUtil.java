/*
 * Thin wrapper over one SharedPreferences file. Getters return the given default when a key is
 * absent, and every save is a one-key edit committed on the calling thread. The name passed to the
 * protected constructor picks the file, which lets subclasses keep a separate store.
 */
package com.evrovik.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one private SharedPreferences file. Every save is applied at once, so
 * values survive a restart.
 */
public class PUtil {

	private static final String NAME = "evrovik_pref";

	private final SharedPreferences sp;

	protected PUtil(Context context, String name) {
		// The application context means no activity is held by the wrapper.
		sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The framework caches the file, so a new wrapper each time is cheap and never stale. */
	public static PUtil getInstance(Context context) {
		return new PUtil(context, NAME);
	}

	public String getString(String key, String def) {
		// SharedPreferences throws ClassCastException when the key holds a value of another type.
		return sp.getString(key, def);
	}

	/** The same as getString(key, def); the context is not needed. */
	public String getString(Context context, String key, String def) {
		return getString(key, def);
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void saveString(String key, String value) {
		// commit writes synchronously and returns whether it succeeded; that result is dropped
		// here.
		sp.edit().putString(key, value).commit();
	}

	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void saveFloat(String key, float value) {
		sp.edit().putFloat(key, value).commit();
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		// Removing a key that is absent does nothing.
		sp.edit().remove(key).commit();
	}

}
