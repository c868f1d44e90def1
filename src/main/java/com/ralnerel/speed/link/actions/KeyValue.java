/*
 * A mutable key and value pair; ThemeConfig.findValue reads its fields directly.
 */
package com.ralnerel.speed.link.actions;

public class KeyValue {
	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	String key;
	String value;
}
