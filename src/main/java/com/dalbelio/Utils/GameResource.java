/*
 * Looks up resource values by name at run time and keeps the game's settings in one private
 * preferences file. Every typed getter resolves the name through getId and falls back to the
 * caller's default when the id is zero. Settings reads go through getAll, so a key reads back as
 * text or as a boolean whichever way it was written.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * The game's resource values looked up by name (strings, bools, integers, drawables), and its
 * settings, which persist across launches.
 */
public class GameResource {
	/**
	 * Name of the preferences file; preferences opened under the same name share one store, so
	 * settings written through one instance are seen by all.
	 */
	private static final String SETTINGS = "GameSettings";

	private final Context mContext;
	private final SharedPreferences mSettings;

	public GameResource(Context context) {
		mContext = context;
		mSettings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	}

	private int getId(String name, String type) {
		// Resolves only against this app's own package; 0 is the platform's not-found value that
		// the getters test for.
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	public String getString(String name, String defaultValue) {
		int id = getId(name, "string");
		return id == 0 ? defaultValue : mContext.getString(id);
	}

	public boolean getBoolean(String name) {
		return getBoolean(name, false);
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		int id = getId(name, "bool");
		return id == 0 ? defaultValue : mContext.getResources().getBoolean(id);
	}

	public int getInteger(String name, int defaultValue) {
		int id = getId(name, "integer");
		return id == 0 ? defaultValue : mContext.getResources().getInteger(id);
	}

	public int getDrawableId(String name, int defaultValue) {
		int id = getId(name, "drawable");
		return id == 0 ? defaultValue : id;
	}

	public String getSetting(String name, String defaultValue) {
		// getAll avoids the ClassCastException a typed getter would throw, so a boolean stored by
		// setSetting(String, boolean) comes back here as "true" or "false".
		Object value = mSettings.getAll().get(name);
		return value == null ? defaultValue : String.valueOf(value);
	}

	public boolean getSetting(String name, boolean defaultValue) {
		return getSettingBoolean(name, defaultValue);
	}

	/**
	 * Reads a setting stored either as a boolean or as the text "true" / "false".
	 */
	public boolean getSettingBoolean(String name, boolean defaultValue) {
		Object value = mSettings.getAll().get(name);
		return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
	}

	/**
	 * A null value removes the setting.
	 */
	public void setSetting(String name, String value) {
		if (value == null) {
			mSettings.edit().remove(name).commit();
		} else {
			mSettings.edit().putString(name, value).commit();
		}
	}

	public void setSetting(String name, boolean value) {
		mSettings.edit().putBoolean(name, value).commit();
	}
}
