/*
 * Builds and posts status-bar notifications whose tap sends an app-scoped broadcast carrying a
 * ToviewModel. sendNotification checks the text, takes the next id from the shared static counter
 * and registers the channel on Android O and later. It then builds a PendingIntent from the id,
 * builds the notification and posts it. createNotification uses a reflection-based legacy path or
 * the Builder path, choosing icons, vibration and sound from the SoundType and from any sound
 * stored by setNotificationSound.
 */
package com.brabevel.duibusiness.utils;

import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabevel.net.business.toview.ToviewModel;

import java.lang.reflect.Method;

public class NotificationUtil {
	private static final String TAG = "NotificationUtil";
	/**
	 * Next id to hand out, one per sent notification (5000, then 5001); removeAllNotification
	 * resets it to 5000.
	 */
	private static int NOTIFICATION_ID = 5000;
	/**
	 * Custom sound shared by all later notifications; when set and non-empty it replaces the
	 * SoundType sound and defaults.
	 */
	private static Uri mSound;

	private enum SoundType {
		DEFAULT(0), SILENT(1), VOIP(2);

		int value;

		SoundType(int v) {
			value = v;
		}
	}

	/**
	 * Returns null only when the legacy path fails, and the caller then posts nothing. DEFAULT
	 * uses the default sound, SILENT uses only default lights with no vibration pattern, and VOIP
	 * uses the ringtone URI with default vibration and lights.
	 */
	@SuppressWarnings({ "deprecation" })
	private static Notification createNotification(Context context, String title, PendingIntent intent, String value,
			SoundType soundType) {
		String appName = (String) context.getPackageManager()
				.getApplicationLabel(context.getApplicationInfo());
		Notification notification = null;
		int icon = 0;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			try {
				notification = new Notification(context.getApplicationInfo().icon, appName,
						System.currentTimeMillis());

				// The legacy setter is looked up by reflection, and any exception from lookup or
				// invocation is printed and yields null.
				Method methodSetLast = notification.getClass()
						.getMethod("setLatestEventInfo", new Class[] { Context.class, CharSequence.class,
								CharSequence.class, PendingIntent.class });
				methodSetLast.invoke(notification, new Object[] { context, title, value, intent });
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_ALL;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		} else {
			boolean isUseIconLib = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				isUseIconLib = true;
			}

			String packageName = context.getPackageName();
			Resources resources = context.getResources();
			// getIdentifier returns 0 when the drawable is missing, and the app icon is used then
			// and also below Lollipop.
			int iconId = resources.getIdentifier("notification_small_icon", "drawable", packageName);

			if (iconId > 0 && isUseIconLib) {
				icon = iconId;
			} else {
				icon = context.getApplicationInfo().icon;
			}
			int defaults = Notification.DEFAULT_SOUND;
			if (soundType.equals(SoundType.SILENT)) {
				defaults = Notification.DEFAULT_LIGHTS;
			}

			Uri soundUri = null;
			if (soundType.equals(SoundType.VOIP)) {
				soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
			}

			// 使用AdaptiveIcon，API >= 26的时候不能用通知System.err: java.lang.ClassCastException:
			// android.graphics.drawable.AdaptiveIconDrawable cannot be cast to
			// android.graphics.drawable.BitmapDrawable
			Bitmap bitmap = null;
			Drawable drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
			try {
				// Adaptive icons are drawn onto an ARGB_8888 bitmap at their intrinsic size. Other
				// drawables are cast, and if the cast fails the large icon stays null.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable) {
					bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
							Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					drawable.draw(canvas);
				} else {
					bitmap = ((BitmapDrawable) drawable).getBitmap();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Builder builder = new Builder(context);
			builder.setLargeIcon(bitmap);
			if (!soundType.equals(SoundType.SILENT)) {
				// Milliseconds: start at once, vibrate 200, pause 250, vibrate 200.
				builder.setVibrate(new long[] { 0, 200, 250, 200 });
			}

			builder.setSmallIcon(icon);
			builder.setTicker(appName);
			builder.setContentTitle(title);
			builder.setContentText(value);
			builder.setContentIntent(intent);
			builder.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Must match the channel id registered in sendNotification.
				builder.setChannelId("rc_notification_id");
			}
			// With a custom sound only that sound is set, and the SoundType sound and defaults are
			// skipped.
			if (mSound != null && !TextUtils.isEmpty(mSound.toString())) {
				builder.setSound(mSound);
			} else {
				builder.setSound(soundUri);
				builder.setDefaults(defaults);
			}

			notification = builder.getNotification();
		}

		return notification;
	}

	private static PendingIntent createPendingIntent(Context context, int id, ToviewModel toview) {
		Intent notifyIntent = new Intent();

		notifyIntent.setAction("com.brabevel.intent.NOTIFICATION_CLICKED");
		notifyIntent.putExtra("toview", (Parcelable) toview);
		notifyIntent.setPackage(context.getPackageName());

		// The notification id doubles as the request code, so each notification gets its own
		// PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when an id is reused after a
		// reset.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		return pendingIntent;
	}

	public static void removeAllNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancelAll();
		NOTIFICATION_ID = 5000;
	}

	public static void removeNotification(Context context, int id) {
		// Negative ids are ignored.
		if (id >= 0) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(id);
		}
	}

	public static void sendNotification(Context context, String title, String value, ToviewModel toview) {
		// An empty title falls back to the app label. If that or the text is still empty, nothing
		// is posted and the counter does not advance.
		if (TextUtils.isEmpty(title)) {
			title = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
		}
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(value))
			return;

		SoundType soundType = SoundType.DEFAULT;

		// Post-increment: this notification takes the current value, such as 5000, and the next
		// gets 5001.
		int id = NOTIFICATION_ID++;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel name comes from the string resource rc_notification_channel_name.
			// Re-creating a channel with an existing id updates it rather than adding another.
			String channelName = context.getResources().getString(context.getResources().getIdentifier(
					"rc_notification_channel_name", "string", context.getPackageName()));
			NotificationChannel channel = new NotificationChannel("rc_notification_id", channelName,
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}
		PendingIntent pendingIntent = createPendingIntent(context, id, toview);
		Notification notification = createNotification(context, title, pendingIntent, value, soundType);
		if (notification != null) {
			notificationManager.notify(id, notification);
		}

	}

	public static void setNotificationSound(Uri soundUri) {
		mSound = soundUri;
	}

}
