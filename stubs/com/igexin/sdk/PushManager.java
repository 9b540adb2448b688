// Stand-in for the Getui push SDK: gives this install a client id and delivers pass-through messages
// to the app's receiver as broadcasts of action "com.igexin.sdk.PUSH", as the push service does.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {

	/** One feedback call on a delivered message. */
	public static class Receipt {
		public final String taskid;
		public final String messageid;
		public final int actionId;

		Receipt(String taskid, String messageid, int actionId) {
			this.taskid = taskid;
			this.messageid = messageid;
			this.actionId = actionId;
		}
	}

	private static final PushManager INSTANCE = new PushManager();

	private final Set<String> messageIds = new HashSet<String>();
	private final List<Receipt> receipts = new ArrayList<Receipt>();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Broadcasts this install's client id (action 10002), made once and kept in prefs "getui". */
	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		String clientId = prefs.getString("clientid", null);
		if (clientId == null) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b));
			}
			clientId = hex.toString();
			prefs.edit().putString("clientid", clientId).commit();
		}
		Intent intent = pushIntent(context, 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	/** Delivers a pass-through message (action 10001) with a fresh task id and message id. */
	public synchronized void sendPayload(Context context, byte[] payload) {
		String messageId = UUID.randomUUID().toString().replace("-", "");
		messageIds.add(messageId);
		Intent intent = pushIntent(context, 10001);
		intent.putExtra("payload", payload);
		intent.putExtra("taskid", UUID.randomUUID().toString().replace("-", ""));
		intent.putExtra("messageid", messageId);
		context.sendBroadcast(intent);
	}

	/** Records the receipt of a delivered message; false, and nothing recorded, for an unknown id. */
	public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionId) {
		if (!messageIds.contains(messageid)) {
			return false;
		}
		receipts.add(new Receipt(taskid, messageid, actionId));
		return true;
	}

	public synchronized List<Receipt> getReceipts() {
		return new ArrayList<Receipt>(receipts);
	}

	private static Intent pushIntent(Context context, int action) {
		Intent intent = new Intent("com.igexin.sdk.PUSH");
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", action);
		return intent;
	}
}
