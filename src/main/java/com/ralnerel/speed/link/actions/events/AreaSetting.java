/*
 * Pairs a label with a StringBox and forwards value and flag lookups by key to it; the no-argument
 * constructor leaves both fields null.
 */
package com.ralnerel.speed.link.actions.events;

import com.ralnerel.speed.link.actions.StringBox;

public class AreaSetting {

	private String label;
	private StringBox settings;

	public AreaSetting() {
	}
	
	public AreaSetting(String label, StringBox settings) {
		this.label = label;
		this.settings = settings;
	}

	public String getLabel() {
		return label;
	}

	public String lookupValue(String key) {
		return settings.getValue(key);
	}

	public Boolean lookupFlag(String key) {
		return settings.isEnabled(key);
	}

}
