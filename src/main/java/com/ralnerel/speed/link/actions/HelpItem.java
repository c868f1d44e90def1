/*
 * Holds the id, subtitle and label of a help list entry, plus an optional key used to look up its
 * help text in string resources.
 */
package com.ralnerel.speed.link.actions;

import android.content.Context;

import com.ralnerel.speed.smartwearapp.AppUtils;

public class HelpItem {
	
	String itemId;
	String label;
	String subtitle;
	String helpKey;

	public HelpItem(String itemId, String subtitle, String label ) {
		this.itemId = itemId;
		this.label = label;
		this.subtitle = subtitle;
	}

	public HelpItem(String itemId, String subtitle, String label, String helpKey ) {
		this.itemId = itemId;
		this.label = label;
		this.helpKey = helpKey;
		this.subtitle = subtitle;
	}
	
	public String getItemId() {
		return itemId;
	}

	public String getLabel() {
		return label;
	}

	public String getSubtitle() {
		return subtitle;
	}

	
	/**
	 * Looks up the string resource named helpKey + "tip". It returns "" when no key was given, as
	 * with the three-argument constructor, or when the lookup throws, which is logged.
	 */
	public String getHelpText(Context context) {
		String result = "";
		if (helpKey != null) {
			try {
				result = AppUtils.getStringByName(context,this.helpKey + "tip");
			} catch (Exception e) {

				AppUtils.logError(context, "EditIconItem", "gethelp", "Exception");  
			}
		}
		return result;
	}
}
