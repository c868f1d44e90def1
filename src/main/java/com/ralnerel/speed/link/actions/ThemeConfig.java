/*
 * A theme description made of key/value settings, item settings and font entries, filled through
 * setters. It answers value lookups by key and loads a theme font from the app's assets.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;
import android.graphics.Typeface;

import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeConfig {

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public void setThemePath(String themePath) {
		this.themePath = themePath;
	}

	public void setThemeTitle(String themeTitle) {
		this.themeTitle = themeTitle;
	}


	public void setKeyValues(List<KeyValue> keyValues) {
		this.keyValues = keyValues;
	}

	public void setItemSettings(List<ItemSetting> itemSettings) {
		this.itemSettings = itemSettings;
	}

	public void setFonts(List<ThemeFont> fonts) {
		this.fonts = fonts;
	}

	String themeName;
	String themePath;
	String themeTitle;

	public ThemeConfig ( ) {
	}
	
	List<KeyValue> keyValues = new ArrayList<KeyValue>();
	List<ItemSetting> itemSettings  = new ArrayList<ItemSetting>();
	List<ThemeFont> fonts  = new ArrayList<ThemeFont>();

	/**
	 * The last entry with a matching key wins; the result is "" when none match.
	 */
	public String findValue(String tag) {
		String found = "";
		for (KeyValue b : keyValues) {
			found = b.key.equals(tag) ? b.value : found;
		}
		return found;
	}


	public Typeface loadTypeface(Context context, String fontTag) {
		String fontFile = "";
		for (ThemeFont ti : fonts) {
			fontFile = ti.fontName.equals(fontTag) ? ti.fontFile : fontFile;
		}
		String themeFolder;
		try {
			themeFolder = AppUtils.getStringPref(context ,"themepath", context.getString(R.string.themepath));
		} catch (NullPointerException e) {
			themeFolder = context.getString(R.string.themepath);
		}
		Typeface font = Typeface.createFromAsset(context.getAssets(), themeFolder 
				+ "texts/" + fontFile + ".ttf");
		return font;
	}
	
	
}
