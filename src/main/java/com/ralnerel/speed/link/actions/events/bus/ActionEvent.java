package com.ralnerel.speed.link.actions.events.bus;

/**
 * EventBus event for one action item: the item key names the action, the action says what to do
 * with it (for example "Update").
 */
public class ActionEvent {

	private final String itemKey;
	private final String action;

	public ActionEvent(String itemKey, String action) {
		this.itemKey = itemKey;
		this.action = action;
	}

	public String getItemKey() {
		return itemKey;
	}

	public String getAction() {
		return action;
	}

}
