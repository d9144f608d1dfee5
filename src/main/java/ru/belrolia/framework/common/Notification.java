/*
 * Posts system notifications that open an article by id, an article within a feed, or any URL.
 * Each Send method builds the notification with newNotification, may attach a bundled sound from
 * MAP_SOUNDS, sets a view intent as the tap action and posts it under the hash of the article id
 * or URL. A later notification for the same id or URL replaces the earlier one.
 */
package ru.belrolia.framework.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.net.URLEncoder;
import java.util.HashMap;

import ru.ixviria.main.ReaderApplication;

/**
 * APP_NAME and ICON must be set before any Send call. ICON is unboxed when the notification
 * is built, so a null value throws.
 */
public class Notification {
	public static String APP_NAME;
	public static Integer ICON;

	/**
	 * Maps a sound name to a raw resource id, used by tryPlaySound.
	 */
	public static HashMap<String, Integer> MAP_SOUNDS = new HashMap<String, Integer>();

	private static final String CHANNEL_ID = "push";

	/**
	 * On Android O and later the channel is created on every call; recreating an existing channel
	 * with the same values does nothing.
	 */
	private static android.app.Notification newNotification(NotificationManager notMgr, String title, long when) {
		Context ctx = ReaderApplication.Self();
		android.app.Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notMgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, APP_NAME, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new android.app.Notification.Builder(ctx, CHANNEL_ID);
		} else
			builder = new android.app.Notification.Builder(ctx);
		return builder.setSmallIcon(ICON).setTicker(title).setWhen(when).setContentTitle(APP_NAME).setContentText(title).build();
	}

	/**
	 * A null or unknown sound name leaves the notification's default sound.
	 */
	public static void tryPlaySound(android.app.Notification notification, String sound){
		if (sound != null && MAP_SOUNDS.containsKey(sound)){
			Integer rez = MAP_SOUNDS.get(sound);
			notification.sound = Uri.parse("android.resource://" + ReaderApplication.Self().getPackageName() + "/" + rez);
		}
	}


	public static void SendID(String title, String id){
		SendID(title, id, null);
	}

	public static void SendID(String title, String id, String sound){
		// The hash is both the notification id and the PendingIntent request code, so each article
		// keeps its own tap intent.
		int notificationid = id.hashCode();
		NotificationManager notMgr = (NotificationManager) ReaderApplication.Self().getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();	
		android.app.Notification notification = newNotification(notMgr, title, when);
		
		tryPlaySound(notification, sound);

		Context ctx = ReaderApplication.Self();
		String contentTitle = APP_NAME;
		
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShemeUtil.SHEME + "://article?id=" + id));
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, notificationid, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentIntent;
		// The notification is dismissed when tapped.
		notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
		notMgr.notify(notificationid, notification);
	}
	
	
	/**
	 * Same as SendID, plus feed_sid in the link, encoded as UTF-8. Errors, such as a null id or
	 * feedSid, are printed and nothing is posted.
	 */
	public static void SendIDSid(String title, String id, String feedSid, String sound){		
		try {
			int notificationid = id.hashCode();

			NotificationManager notMgr = (NotificationManager) ReaderApplication.Self().getSystemService(Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			android.app.Notification notification = newNotification(notMgr, title, when);

			tryPlaySound(notification, sound);
			
			Context ctx = ReaderApplication.Self();
			String contentTitle = APP_NAME;
			
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShemeUtil.SHEME + "://article?feed_sid=" + URLEncoder.encode(feedSid, "UTF-8") + "&id=" + id)); 
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, notificationid, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;
			
			notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
			notMgr.notify(notificationid, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Opens the given URL without the task flags used by the article variants.
	 */
	public static void SendUrl(String title, String url, String sound){
		int notificationid = url.hashCode();

		NotificationManager notMgr = (NotificationManager) ReaderApplication.Self().getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();	
		android.app.Notification notification = newNotification(notMgr, title, when);

		tryPlaySound(notification, sound);

		Context ctx = ReaderApplication.Self();
		String contentTitle = APP_NAME;
		
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, notificationid, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentIntent;
		notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
		notMgr.notify(notificationid, notification);
	}
	
	
}
