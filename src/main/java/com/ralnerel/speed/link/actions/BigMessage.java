/*
 * Splits a long string into numbered StringBox parts small enough to send one at a time, and on
 * the receiving side collects the parts and joins them back. Each part carries four values in
 * order: source id, part index, part count and chunk text. The receiving constructor reads
 * positions 0 and 2, and joinParts reads position 3.
 */
package com.ralnerel.speed.link.actions;

import com.ralnerel.speed.link.message.MessagePacket;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.MyApp;

import java.util.ArrayList;

public class BigMessage {

	public String getSourceId() {
		return sourceId;
	}

	ArrayList<StringBox> parts = new ArrayList<StringBox>();
	String logTag = "ItemBigMessage";
	int partCount;
	String sourceId;
	int maxSize;
	
	public BigMessage (StringBox sbox ) {
		sourceId = sbox.getValueAt(0);
		partCount = Integer.parseInt(sbox.getValueAt(2));
		parts.add(sbox);
	}
	
	public BigMessage (String longMessage, int msize ) {
		// The id must be set before splitting because every part embeds it.
		sourceId = AppUtils.getTimestamp();
		maxSize = msize;
		splitMessage(longMessage,msize);
		

	    
	    
	}
	
	/**
	 * maxSize keeps the original limit while msize shrinks. If any wrapped packet exceeds maxSize,
	 * the whole split restarts at 80% of the chunk size, e.g. 1000, then 800, then 640, and parts
	 * is rebuilt from scratch each time.
	 */
	private void splitMessage(String longMessage, int msize) {
		AppUtils.logInt(logTag, "splitMessage msize", msize);
		ArrayList<String> chunks = AppUtils.splitBySize(longMessage, msize);
		partCount = chunks.size();
		Boolean ok = true;
		parts = new ArrayList<StringBox>();
	    for (int i = 0 ; i < partCount; i++) {
	    	StringBox m = new StringBox("info",sourceId);
	    	m.addValues(String.valueOf(i), String.valueOf(partCount), chunks.get(i) ) ; 
	    	
	    	AppUtils.logInt(logTag, "ItemBigMessage i", i);
	    	AppUtils.logInt(logTag, "ItemBigMessage sbox length", m.toJsonString().getBytes().length);
	    	MessagePacket mp = new MessagePacket(MyApp.appContext,"BigMessagePart",m.toJsonString());
	    	AppUtils.logInt(logTag, "ItemBigMessage mess length", mp.toTaggedString().getBytes().length);
	    
	    	if (mp.toTaggedString().getBytes().length > maxSize) {
	    		ok = false;
	    	}
	    	parts.add(m);
	    }
	    // a packet was too large: split again with smaller chunks
	    if (!ok) {
	    	splitMessage(longMessage, (int)(msize * 0.8F));
	    }
	}
	
	public void sendPart(int i) {
		AppUtils.logInt(logTag, "send i", i);
		AppUtils.logString(logTag, "send liste.get(i).getData()", parts.get(i).toJsonString());
		AppUtils.logInt(logTag, "send size", parts.get(i).toJsonString().getBytes().length);
		AppUtils.sendToWear("BigMessagePart", parts.get(i).toJsonString());
	}

	public void addPart(StringBox sbox) {
		parts.add(sbox);		
	}

	/**
	 * Concatenates chunk text in list order, so parts must have been added in index order.
	 */
	public String joinParts() {
		String result = "";
		for (StringBox part : parts) {
		result = result + part.getValueAt(3);
		}
		return result;
	}
	
}
