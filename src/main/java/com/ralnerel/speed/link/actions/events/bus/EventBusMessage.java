package com.ralnerel.speed.link.actions.events.bus;

import com.ralnerel.speed.link.actions.StringBox;

/**
 * EventBus message for one component, named by the target: tagged values (for example "Message"
 * and "Message2") plus a data box for the receiver.
 */
public class EventBusMessage {

	private final String target;
	private final StringBox values;
	private final StringBox data;

	public EventBusMessage(String target, StringBox values, StringBox data) {
		this.target = target;
		this.values = values;
		this.data = data;
	}

	public String getTarget() {
		return target;
	}

	public String getValue(String key) {
		return values.getValue(key);
	}

	public StringBox getData() {
		return data;
	}

}
