package com.solrotix.fantasy;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solrotix.fantasy.activity.MainActivity;
import com.solrotix.fantasy.lm.R;
import com.solrotix.onboarding.espnonboarding.EspnUserManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *This {@link IntentService} does the actual handling of the GCM message.
 *{@link GcmBroadcastReceiver} (a {@link WakefulBroadcastReceiver}) holds a partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the wake lock.
 */

public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	private static final String TAG = "GcmIntentService";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// the getMessagetType includes the metadata that can usually be useful
		// for debugging, e.g. RegistrationId, User & App data, Timestamp &
		// TTL.
		String messageType = gcm.getMessageType(intent);

		// Messages with empty extras show nothing, but the wake lock is still released below.
		if (!extras.isEmpty()) { 
			// has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				sendNotification("Send error: " + extras.toString(), null);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification("Deleted messages on server: " + extras.toString(), null);
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

				String alertSWID = extras.getString("u", null); //get swid or null if does not exist
				// The match ignores case. An alert that names a SWID is dropped when no user is
				// logged in.
				String loggedInSWID = EspnUserManager.getInstance(this.getApplicationContext()).getEspnCredentialSwid();

				//check if alert has a swid associated with it, and check if swid matches current logged in user's swid,
				//don't display notification if alert has swid, but swid does not match logged in user
				if((alertSWID == null || alertSWID.length() == 0) ||
						(loggedInSWID != null && loggedInSWID.equalsIgnoreCase(alertSWID))){

					//send notification
					JSONObject data = new JSONObject();
					try {
						// JSONObject.put with a null value stores no mapping, so missing extras
						// are simply absent from the payload. "message" is copied as "alert".
						data.put("l", extras.getString("l", null));
						data.put("t", extras.getString("t", null));
						data.put("c", extras.getString("c", null));
						data.put("alert", extras.getString("message", null));
					} catch (JSONException e) {
					}
					// In the foreground the payload is broadcast to the app instead of posting a
					// system notification.
					if(isForegroundApp())
					{
						sendForegroundNotification(data.toString());
						Log.d(TAG, "app is in foreground");
					}
					else
					{
						// Falls back to the text "FFL Notification" when the message extra is
						// missing.
						sendNotification(extras.getString("message", "FFL Notification"), data.toString());
						Log.d(TAG, "app is in background");
					}
				} else {
					Log.d(TAG, "SWID included in alert does not match the logged in user");
				}

				Log.i(TAG, "Received: " + extras.toString());
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	@SuppressWarnings("deprecation")
	private void sendNotification(String msg, String jsonDeepLinkString) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fresh id per call keeps notifications from replacing each other. It also serves as the
		// PendingIntent request code, so each one keeps its own deep link.
		int notificationId = getNextNotificationId(getBaseContext());
		Log.d(TAG, "notificationId = " + notificationId);

		Intent notificationIntent = new Intent(this.getBaseContext(),MainActivity.class);
		// If MainActivity is already on top, it receives the intent instead of a new instance
		// being created.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra(ESPNFantasyLMApplication.NOTIFICATION_DEEPLINK,jsonDeepLinkString);

		PendingIntent contentIntent = PendingIntent.getActivity(this.getBaseContext(), notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification notification = null;
		Bitmap largeNotificationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large);

		// Lollipop and later use a tinted small icon. Older versions show the large bitmap, which
		// is decoded in either case.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			  notification = new Notification.Builder(getBaseContext())
								.setSmallIcon(R.drawable.ic_notification_small)
								.setColor(getResources().getColor(R.color.app_bg))
								.setContentTitle(getString(R.string.alert_title))
								.setContentText(msg)
								.setStyle(new Notification.BigTextStyle().bigText(msg))
								.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.tap))
								.setWhen(System.currentTimeMillis())
								.setContentIntent(contentIntent)
								.build();
		} else {
			notification = new Notification.Builder(getBaseContext())
								.setSmallIcon(R.drawable.ic_notification_small)
								.setLargeIcon(largeNotificationIcon)
								.setContentTitle(getString(R.string.alert_title))
								.setContentText(msg)
								.setStyle(new Notification.BigTextStyle().bigText(msg))
								.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.tap))
								.setWhen(System.currentTimeMillis())
								.setContentIntent(contentIntent)
								.build();
		}

		// Tapping dismisses the notification. Default vibration is added alongside the custom
		// sound.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotificationManager.notify(notificationId, notification);
	}

	/**
	 * Returns the stored counter and saves counter + 1, so calls return 0, 1, 2 and so on. Past
	 * 2147483647 the int wraps to negative. IntentService handles one intent at a time, so the
	 * read and write do not interleave here.
	 */
	private int getNextNotificationId(Context context) {
		SharedPreferences settings = context.getApplicationContext()
				.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		String key = "notificationId";
		int result = settings.getInt(key, 0);

		int nextValue = result + 1;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, nextValue);
		editor.commit(); // save the value immediately

		return result;
	}

	private void sendForegroundNotification(String jsonDeepLinkString) {
		String packageName = this.getPackageName();
		// Broadcast action is "<package>.receiver", sent within the app only. A receiver must
		// register this action with LocalBroadcastManager to get the payload.
		String action = packageName + ".receiver";
		Intent intent = new Intent(action);
		intent.putExtra(ESPNFantasyLMApplication.BROADCAST_PAYLOAD, jsonDeepLinkString);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	private boolean isForegroundApp()
	{
		return MainActivity.isForegrounded;
	}
}
