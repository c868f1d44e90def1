/*
 * Holds one contact's name, photo flag, starred value and semicolon-separated numbers. It converts
 * to and from a ::tag::value::tag:: string using the tags nom, hasaphoto, numbers and starred.
 */
package com.ralnerel.speed.link.actions;

import com.ralnerel.speed.smartwearapp.AppUtils;

public class Contact {

	String name;
	String hasPhoto = "0";
	String starred = "0";
	String numbers = "";
	private String extra = "";

	
	/**
	 * Reads the same tags that toTaggedString writes, so the two round-trip.
	 */
	public Contact(String content) {
		this.name =  AppUtils.getTagValue(content, "nom");
		this.hasPhoto = AppUtils.getTagValue(content, "hasaphoto");
		this.numbers = AppUtils.getTagValue(content, "numbers");
		this.starred = AppUtils.getTagValue(content, "starred");
	}


	/**
	 * The photo flag is stored as the text "1" or "0"; numbers start empty and starred starts as
	 * "0".
	 */
	public Contact(String name1, Boolean photo) {
		this.name = name1;
		this.hasPhoto = photo ? "1" : "0"; 
	}


	public String toTaggedString() {
		String result = "::nom::"+name+"::nom::";
		result = result+"::hasaphoto::"+hasPhoto+"::hasaphoto::";
		result = result+"::numbers::"+numbers+"::numbers::";
		result = result+"::starred::"+starred+"::starred::";
		return result;
	}


	/**
	 * Appends only numbers not already present: "111;222" plus "222" stays unchanged, while
	 * "111;222" plus "333" becomes "111;222;333".
	 */
	public void addNumber(String snumber) {
		if ((numbers == null) || (numbers.equals(""))) {
			numbers = snumber;
		} else {
			String[] numberList = numbers.split(";");
			Boolean found = false;
			for(int i = 0;i < numberList.length;i++) {
				found = numberList[i].equals(snumber) ? true : found;
			}
			if (!found) {
				numbers = numbers+";"+snumber;
			}
		}
	}


	public void setHasPhoto(Boolean ophoto) {
		hasPhoto = ophoto ? "1" : "0";
	}


	public String getName() {
		return name;
	}


	public void setStarred(String strarred) {
		starred = strarred;
		
	}
	
	
}
