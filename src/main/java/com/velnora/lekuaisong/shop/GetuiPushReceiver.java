/*
 * Handles broadcasts from the Getui push SDK, switching on the integer action extra. For a
 * pass-through message (10001) it sends a receipt to the SDK. Then, if sound is enabled, it parses
 * the payload as JSON and posts a notification whose text and sound file depend on its type field.
 * For a client ID broadcast (10002) it stores the ID in AppState, marks it received and calls
 * AppState.login so a due push binding can be sent. The context of each broadcast is kept in a
 * field because playSound reads it.
 */
package com.velnora.lekuaisong.shop;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;

import java.io.IOException;

import org.json.JSONObject;

public class GetuiPushReceiver extends BroadcastReceiver {

	/**
	 * Context of the latest onReceive; playSound needs it set first.
	 */
	private Context context;
	private MediaPlayer mediaPlayer;

	/**
	 * Opens the asset by path relative to assets. Each call creates a new MediaPlayer and replaces
	 * the field; the player is released once it has played. Open or prepare failures are only
	 * printed.
	 */
	private void playSound(String soundFile) {
		try {
			AssetManager assetManager = context.getAssets();
			AssetFileDescriptor afd = assetManager.openFd(soundFile);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * What Notification.setLatestEventInfo did before it left the SDK: title, text and the
	 * intent that a tap on the notification sends.
	 */
	private static void setLatestEventInfo(Notification notification, Context context,
			CharSequence title, CharSequence text, PendingIntent intent) {
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = intent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Assumes the intent carries extras; bundle is used without a null check.
		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用"
					+ (result ? "成功" : "失败"));

			if (payload != null){
				// Decodes with the platform default charset, UTF-8 on Android.
				String data = new String(payload);
				// With sound turned off, no notification is posted either, only the receipt.
				if (AppState.soundEnabled) {
					try {
						// A payload that is not JSON or lacks "type" throws here and is caught
						// below, so nothing is shown.
						JSONObject json = new JSONObject(data);
						String type = json.getString("type");
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.icon = R.drawable.logo;
						notification.tickerText = "乐快送订单状态提醒";
						notification.when = System.currentTimeMillis();
						// The system default sound plays besides the asset started by playSound.
						notification.defaults = Notification.DEFAULT_SOUND;

						Intent it = new Intent(context, MainActivity.class);
						it.putExtra("is_from_receiver", true);
						// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
						// refreshes its extras; a tap opens MainActivity with is_from_receiver set
						// to true.
						PendingIntent pit = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
						// type is compared as text: for example {"type":"2"} picks the success
						// message and order_succeed.wav.
						if (type.equalsIgnoreCase("1")){
							setLatestEventInfo(notification, context, "乐快送订单状态提醒", "您有一笔订单已有快送骑士接单", pit);
							playSound("accept_order.wav");
						} else if (type.equalsIgnoreCase("2")){
							setLatestEventInfo(notification, context, "乐快送订单状态提醒", "您有一笔订单已交易成功", pit);
							playSound("order_succeed.wav");
						} else if (type.equalsIgnoreCase("3")){
							setLatestEventInfo(notification, context, "乐快送订单状态提醒", "您有一笔订单交易失败", pit);
							playSound("order_defeated.wav");
						} else if (type.equalsIgnoreCase("4")){
							setLatestEventInfo(notification, context, "乐快送订单状态提醒", "您有一笔订单已超时无人接单", pit);
							playSound("order_timeout.wav");
						}
						// A fixed notification ID of 0 means each new alert replaces the previous
						// one instead of stacking.
						notificationManager.notify(0, notification);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.d("Getui", "clientid:" + cid);
			// The ID is stored and the flag set before login, because login reads both.
			AppState.clientId = cid;
			AppState.clientIdReceived = true;
			AppState.login();
			break;

		default:
			break;
		}
	}
}
