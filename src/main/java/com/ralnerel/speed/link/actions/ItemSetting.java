/*
 * A mutable name, value and extra holder; its fields are package-private and are filled through
 * setters.
 */
package com.ralnerel.speed.link.actions;

public class ItemSetting {

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	String name;
	String value;
	String extra;
	
}
