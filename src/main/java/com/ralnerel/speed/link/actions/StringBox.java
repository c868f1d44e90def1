/*
 * An ordered list of tag/data string pairs used as a general message payload. Values are either
 * tagged and looked up by name, or untagged (tag "") and read by position. The box serializes to
 * JSON shaped {"liste":[{"tag":…,"data":…},…]}. It parses both that form and an older form joined
 * with ::StringBox:: markers.
 */
package com.ralnerel.speed.link.actions;

import com.ralnerel.speed.smartwearapp.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringBox {

	ArrayList<StringPair> pairs;

	public StringBox() {
		pairs = new ArrayList<StringPair>();
	}

	/**
	 * Returns null if the JSON library throws; an empty box gives an empty liste array.
	 */
	public String toJsonString() {
		String result = null;
		try { 

			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			if ( (pairs != null) && (pairs.size() > 0)) {
				for (StringPair m : pairs) {
					jsonArray.put(m.toJsonObject());
				}
			}
			jsonObject.put("liste" , jsonArray); 
			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A string containing ::StringBox:: is split into pair strings; anything else is parsed as
	 * JSON, and the text of each array element goes to StringPair's parser. On a JSON error the
	 * box keeps whatever pairs were added before the failure, and empty input gives an empty box.
	 */
	public StringBox(String data) {
		pairs = new ArrayList<StringPair>();
		if (!data.equals("")) {
			if (data.contains("::StringBox::")) {
				String[] list = AppUtils.splitTagged(data,"::StringBox::");
				for (int i = 0; i < list.length;i++) {
					AppUtils.logString("StringBox", "list[i]", list[i] );
					pairs.add( new StringPair(list[i]));
				}
			} else {
				try { 
					JSONObject jsonObject = new JSONObject(data);
					JSONArray jsonArray = jsonObject.getJSONArray("liste");
					for (int i = 0; i < jsonArray.length(); i++) {
						pairs.add(new StringPair(jsonArray.getString(i)));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public StringBox(String[] stringArray) {
		pairs = new ArrayList<StringPair>();
		for (int i = 0;i < stringArray.length;i++) {
			pairs.add(new StringPair("",stringArray[i]));
		}
	}
	
	public void addValues(String...strings ) {
		for (int i = 0;i < strings.length;i++) {
			pairs.add(new StringPair("",strings[i]));
		}
	}


	public int size() {
		return pairs.size();
	}

	/**
	 * For boxes of equal size, the result is true only when every position has the same tag; data
	 * is not compared.
	 */
	public Boolean sameAs(StringBox sbox) {
		Boolean result = true;
		if (this.size() == sbox.size()) {
			for (int i = 0;i < pairs.size();i++) {
				result = this.getPair(i).sameTagAs(sbox.getPair(i)) ? result : false; 
			}
		}
		return result;
	}

	public StringPair getPair(int i) {
		return pairs.get(i);
	}

	public Boolean isEmpty() {
		return pairs.size() == 0;
	}

	public StringBox(String tag, String string) {
		pairs = new ArrayList<StringPair>();
		pairs.add(new StringPair(tag,string));
	}

	public StringBox(String tag, String data, String key, String mdata) {
		pairs = new ArrayList<StringPair>();
		pairs.add(new StringPair(tag,data));
		if (key != null) {
			pairs.add(new StringPair(key,mdata));
		}
	}

	public String getValueAt(int i) {
		return pairs.get(i).getData();
	}

	public String getValue(String tag) {
		return findValue(tag);
	}

	public String getSecondMessage() {
		return findValue("Message2");
	}

	/**
	 * A missing tag counts as "0", so the result is true only for the exact value "1".
	 */
	public Boolean isEnabled(String tag) {
		String data = findValue(tag);
		data = data.equals("") ? "0" : data;				
		return data.equals("1");
	}

	public Boolean getBoolean(String tag, Boolean defaultValue) {
		String data = findValue(tag);
		if (data.equals("")) {
			data = defaultValue ? "1" : "0";
		}
		return data.equals("1");
	}

	/**
	 * A missing tag gives 0; a non-numeric value throws NumberFormatException.
	 */
	public int getInt(String tag) {
		String data = findValue(tag);
		data = data.equals("") ? "0" : data;				
		return Integer.parseInt(data);
	}

	public int getIntOrDefault(String tag, int defaultValue) {
		String data = findValue(tag);
		if (!data.equals("")) {
			defaultValue =  Integer.parseInt(data);
		}
		return defaultValue;
	}


	public void putInt(String tag, int value) {
		put(tag, String.valueOf(value));
	}

	public void putBoolean(String tag, Boolean value) {
		put(tag, value ? "1" : "0");
	}

	/**
	 * Scans every pair, so with duplicate tags the last one wins; returns "" when the tag is
	 * absent.
	 */
	public String findValue(String tag) {
		String result = "";
		for (StringPair p:pairs) {
			result = p.hasTag(tag) ? p.getData() : result;
		}
		return result;
	}

	/**
	 * Removes the last pair with this tag, if any, and appends the new one, so the entry moves to
	 * the end: [a, b] after put("a", x) becomes [b, a=x].
	 */
	public void put(String tag, String newValue) {
		int index = 0;
		int found = -1;
		for (StringPair p : pairs) {
			if (p.hasTag(tag)) {
				found = index;
			}
			index++;
		}
		if (found != -1) {
			pairs.remove(found);
		}
		pairs.add(new StringPair(tag,newValue));
	}

	/**
	 * Only the last pair with this tag is removed.
	 */
	public void remove(String tag) {
		int index = 0;
		int found = -1;
		for (StringPair p : pairs) {
			if (p.hasTag(tag)) {
				found = index;
			}
			index++;
		}

		if (found != -1) {
			pairs.remove(found);
		}
	}

	public void addValue(String data) {
		pairs.add(new StringPair("",data));
	}
}
