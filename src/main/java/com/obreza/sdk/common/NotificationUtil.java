/*
 * Shows one notification with a download-progress layout and updates it in place. showNotification
 * builds the notification, posts it under notifyId and returns it. Callers pass that same object
 * to progress and onFinish, which change its RemoteViews and post it again under the same id. The
 * target activity is loaded by class name, and only the six-argument constructor sets that name.
 * With the other constructor the lookup throws, the exception is caught and null is returned, and
 * progress and onFinish then do nothing.
 */
package com.obreza.sdk.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.obreza.sdk.R;

import java.util.Date;

public class NotificationUtil {

	/**
	 * Defaults to 1; only the six-argument constructor changes it.
	 */
	private int notifyId = 1;
	private Context context;
	private NotificationManager notificationManager;
	private int iconDrawable;
	private String title;
	private String className;
	private int view_id;
	public static final int GO_DOWNLOAD = 1;

	public NotificationUtil(Context context, int drawable, int view_id,
			String title, String className, int notify_id) {
		this.context = context;
		this.className = className;
		this.iconDrawable = drawable;
		this.view_id = view_id;
		this.title = title;
		notifyId = notify_id;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public NotificationUtil(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public Notification showNotification() {
		try {
			Intent notificationIntent = new Intent(context,
					Class.forName(className));
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// Request code GO_DOWNLOAD without FLAG_UPDATE_CURRENT means every call matches the
			// same PendingIntent, so an existing one keeps its old extras. Android 12 and later
			// refuse one that is neither immutable nor mutable.
			PendingIntent contentItent = PendingIntent.getActivity(context,
					GO_DOWNLOAD, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

			// This notification is removed when tapped, while the progress variant below is marked
			// FLAG_NO_CLEAR instead.
			Notification notification = new Notification(iconDrawable, title,
					new Date().getTime());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// A view_id of 0 selects the SDK's default progress layout. A custom layout must still
			// contain the icon, text and bar ids used in this class.
			notification.contentView = new RemoteViews(context
					.getPackageName(),
					view_id == 0 ? R.layout.notify_download_progress : view_id);
			notification.contentView
					.setImageViewResource(
							R.id.notify_download_progress_icon,
							iconDrawable);
			notification.contentIntent = contentItent;
			notificationManager.notify(notifyId, notification);
			return notification;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return null;
	}

	public Notification showNotification(Bundle bundle, int progress) {

		try {
			Intent notificationIntent = new Intent(context,
					Class.forName(className));
			// The bundle's "path" string becomes the "file" extra. A null bundle throws here; the
			// exception is caught and null is returned.
			notificationIntent.putExtra("file", bundle.getString("path"));
			// This download's path replaces the extras of the PendingIntent already shown.
			PendingIntent contentItent = PendingIntent.getActivity(context,
					GO_DOWNLOAD, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Notification notification = new Notification(iconDrawable, title,
					new Date().getTime());
			notification.flags = Notification.FLAG_NO_CLEAR;
			notification.contentView = new RemoteViews(context
					.getPackageName(),
					view_id == 0 ? R.layout.notify_download_progress : view_id);
			notification.contentView.setImageViewResource(
					R.id.notify_download_progress_icon,
					iconDrawable);
			notification.contentIntent = contentItent;
			// progress also posts the notification, so this variant shows it with its first
			// percentage in one step.
			progress(notification, progress);
			return notification;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return null;

	}

	public void progress(Notification notification, int progress) {
		if (notification != null) {
			// progress is a percentage against a fixed maximum of 100. For example, 42 shows "42%"
			// and fills 42 of 100 on the bar.
			notification.contentView.setTextViewText(
					R.id.notify_download_progress_text,
					progress + "%");
			notification.contentView.setProgressBar(
					R.id.notify_download_progress_bar, 100, progress, false);
			notificationManager.notify(notifyId, notification);
		}
	}

	public void onFinish(Notification notification, String msg) {
		if (notification != null) {
			// Replaces the percentage text with msg but leaves the bar at its last value.
			notification.contentView.setTextViewText(
					R.id.notify_download_progress_text,
					msg);
			notificationManager.notify(notifyId, notification);
		}
	}

	public void cancel(int id) {
		// Cancels the id passed in, not notifyId, so the caller must supply the id the
		// notification was posted under.
		notificationManager.cancel(id);
	}

}
