/*
 * One tag/data pair, built directly or parsed from a ::pairetag:: tagged string or from a JSON
 * object with tag and data keys, and written back as JSON.
 */
package com.ralnerel.speed.link.actions;

import com.ralnerel.speed.smartwearapp.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StringPair {
	String pairMarker = "paire";

	String tag;
	String data;

	public StringPair(String message) {
		// The tagged form first tries pairetag/pairedata; if the data comes back empty, it
		// re-reads using plain tag/data markers.
		if (message.contains("::pairetag::")) {
			this.tag = AppUtils.getTagValue(message, "pairetag");
			this.data = AppUtils.getTagContent(message, "pairedata");
			if (this.data.equals("")) {
				this.tag = AppUtils.getTagValue(message, "tag");
				this.data = AppUtils.getTagContent(message, "data");
			}
		} else {
			try { 
				JSONObject json = new JSONObject( message);

				this.tag =  json.getString("tag");
				this.data =  json.getString("data");
			} catch (JSONException e) {
				// A parse failure leaves tag and data null.
				e.printStackTrace();
			}
		}
	}
	


	public StringPair(String tag, String data) {
		this.tag = tag;
		this.data = data;
	}
	
	
	/**
	 * Returns null if the JSON library throws.
	 */
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("tag", tag);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	public Boolean sameTagAs(StringPair pair) {
		return tag.equals(pair.getTag());
	}

	public String getTag() {
		return tag;
	}

	public String getData() {
		return data;
	}

	public Boolean hasTag(String intag) {
		return tag.equals(intag);
	}

}
