/*
 * Receives local broadcasts sent to SendMessageService and dispatches on the Message extra. Send
 * passes the Data text to SendMessageService.sendMessage, while testimage and sendWebPage call the
 * owning service. Any other value does nothing.
 */
package com.ralnerel.speed.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnerel.speed.link.actions.StringBox;
import com.ralnerel.speed.smartwearapp.AppUtils;

class SendMessageReceiver extends BroadcastReceiver {
	final SendMessageService service;

	SendMessageReceiver(SendMessageService sendMessageService) {
		service = sendMessageService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("Message");
		String sboxstring = intent.getStringExtra("sbox");
		if (AppUtils.hasValue(sboxstring)) {
			StringBox text = new StringBox(sboxstring);
		}
		// Every intent needs a Message extra; without one, message is null and equals throws.
		if (message.equals("Send")) {
			String s = intent.getStringExtra("Data");
			// Logs at most the first 10 characters, since Math.min keeps substring within shorter
			// texts; Data must be present.
			AppUtils.logEvent(context, SendMessageService.logTag, "Send", s.substring(0, Math.min(10, s.length())));
			SendMessageService.sendMessage(s);
		} else if (message.equals("testimage")) {
			service.sendTestImage();
		} else if (message.equals("sendWebPage")) {
			service.sendWebPageData();
		}
	}
}
