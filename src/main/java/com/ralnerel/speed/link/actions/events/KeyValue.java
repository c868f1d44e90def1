/*
 * Holds one immutable key string and its value string, set only by the constructor.
 */
package com.ralnerel.speed.link.actions.events;

public class KeyValue {

	private String value;
	private String key;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public String getKey() {
		return this.key;
	}

}
