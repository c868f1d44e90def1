/*
 * Parses a notification received as a ::tag::value::tag:: string and keeps playback and read-aloud
 * status logs in its StringBox. The literal "space" builds a placeholder whose text fields are all
 * "space".
 */
package com.ralnerel.speed.link.message;

import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.link.actions.VoiceSettings;
import com.ralnerel.speed.smartwearapp.AppUtils;

public class WearNotification {

	private String appPackage;
	private String type;
	private String title;
	private String message;
	private Long time;
	private String contact;
	private String extraText;
	private String sentToWear;
	private String swapId;
	/**
	 * Stays empty unless the message carries a non-empty sbox tag; the status logs are stored
	 * here.
	 */
	StringBox stringBox = new StringBox();
	VoiceSettings itemSound;

	public WearNotification(String smessage) {
		// In the placeholder case, time, contact, sentToWear, swapId and itemSound stay null.
		if (smessage.equals("space")) {
			this.type = "space";
			this.appPackage = "space";
			this.title = "space";
			this.message = "space";
			this.extraText = "";

		} else {
			this.type =  AppUtils.getTagValue(smessage, "type");
			this.appPackage =  AppUtils.getTagValue(smessage, "apppkg");
			this.title =  AppUtils.getTagValue(smessage, "title");
			this.message =  AppUtils.getTagValue(smessage, "message");
			// A missing or non-numeric time throws NumberFormatException.
			this.time = Long.parseLong( AppUtils.getTagValue(smessage, "time"));
			this.contact =  AppUtils.getTagValue(smessage, "contact");
			this.sentToWear =  AppUtils.getTagValue(smessage, "senttowear");
			this.swapId =  AppUtils.getTagValue(smessage, "swappid");
			String sbox = AppUtils.getTagValue(smessage, "sbox");
			if (AppUtils.isNotEmpty(sbox)) {
				this.stringBox = new StringBox(sbox);
			}
			String vsetting = AppUtils.getTagValue(smessage, "itemSound" );
			if (AppUtils.isNotEmpty(vsetting)) {
				this.itemSound = new VoiceSettings(vsetting);
			}	
		}
	}
	
	/**
	 * Appends "HH:mm:ss : data", built from the box's time and data values, with ";" between
	 * entries: "10:00:01 : start" followed by a stop at 10:00:05 gives "10:00:01 : start;10:00:05
	 * : stop".
	 */
	public void appendPlayStatus(StringBox sbox) {
		String playStatus = getPlayStatus();
		if (!playStatus.equals("")) {
			playStatus = playStatus + ";";
		}
		playStatus = playStatus + AppUtils.formatTime(sbox.getValue("time"), "HH:mm:ss") + " : " + sbox.getValue("data");
		setPlayStatus(playStatus);
	}

	/**
	 * Uses the same log format as appendPlayStatus, kept under ReadAloudStatus.
	 */
	public void appendReadAloudStatus(StringBox sbox) {
		String readAloudStatus = getReadAloudStatus();
		if (!readAloudStatus.equals("")) {
			readAloudStatus = readAloudStatus + ";";
		}
		readAloudStatus = readAloudStatus + AppUtils.formatTime(sbox.getValue("time"), "HH:mm:ss") + " : " + sbox.getValue("data");
		setReadAloudStatus(readAloudStatus);
	}


	/**
	 * Replacing through put moves the entry to the end of the box.
	 */
	public void setPlayStatus(String status) {
		stringBox.put("PlayStatus",status);
	}
	

	public String getPlayStatus() {
		return stringBox.findValue("PlayStatus");
	}
	
	public void setReadAloudStatus(String status) {
		stringBox.put("ReadAloudStatus",status);
	}
	

	public String getReadAloudStatus() {
		return stringBox.findValue("ReadAloudStatus");
	}

	public String getSwapId() {
		return swapId;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

}
