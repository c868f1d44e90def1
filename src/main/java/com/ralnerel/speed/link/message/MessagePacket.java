/*
 * One message with an id, a timestamp, a type text and a data payload. It is either created fresh
 * for sending or parsed from a received string. Its toTaggedString output is what BigMessage
 * measures against its size limit.
 */
package com.ralnerel.speed.link.message;

import android.content.Context;

import com.ralnerel.speed.smartwearapp.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePacket {


	    private String messageId;
		private String messageTime;
		private String messageText;
		private String messageData;
		
		
		/**
		 * New packets get a generated id and the current timestamp.
		 */
		public MessagePacket(Context context, String messageText, String messageData) {
			this.messageId = AppUtils.newMessageId(context);
			this.messageText = messageText;
			this.messageData = messageData;
			this.messageTime = AppUtils.getTimestamp();

		}


		/**
		 * A string containing ::MessageTime:: is read as the tagged form that toTaggedString
		 * writes; anything else is read as JSON with the keys id, MessageTime, MessageText and
		 * MessageData. On a JSON error all fields stay null.
		 */
		public MessagePacket(Context context, String smessage) {
			if (smessage.contains("::MessageTime::")) {
				this.messageId =  AppUtils.getTagValue(smessage, "id");
				this.messageTime =  AppUtils.getTagValue(smessage, "MessageTime");
				this.messageText =  AppUtils.getTagValue(smessage, "MessageText");
				this.messageData =  AppUtils.getTagContent(smessage, "MessageData");
			} else {
			try {
				JSONObject json = new JSONObject(smessage); 
				this.messageId =   json.getString("id");
				this.messageTime =  json.getString("MessageTime");
				this.messageText =  json.getString("MessageText");
				this.messageData =  json.getString("MessageData");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			}		
		}
	



		public String getMessageId() {
			return messageId;
		}


		public String getMessageTime() {
			return messageTime;
		}


		/** The wire format carries no sender: a packet always comes from the peer device. */
		public String getSender() {
			return "";
		}


		/**
		 * The type is the message text field.
		 */
		public String getType() {
			return messageText;
		}


		public String getData() {
			return messageData;
		}


		public String toTaggedString() {
			return "::id::"+messageId+"::id::::MessageTime::"+messageTime+"::MessageTime::::MessageText::"+messageText+"::MessageText::::MessageData::"+messageData+"::MessageData::";
		}
	
    

}
