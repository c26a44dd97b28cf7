package com.ixverix.android.cardfreecomponents.pushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.deeplinks.DeepLinkData;
import com.ixverix.android.cardfreecomponents.events.ShowInAppMessageEvent;
import com.ixverix.android.cardfreecomponents.util.CAFEventBus;
import com.ixverix.android.cardfreecomponents.util.DeepLinkUtil;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the app's push messages. A message that names an in-app message is shown as that
 * in-app message by the screen in front, while the app is in the foreground; every other
 * message becomes a notification that opens the app and, when the message carries a deep link,
 * the screen it leads to.
 *
 * Data keys: "title" and "body" (or the message's notification part), "deepLink" (a link that
 * DeepLinkUtil parses), "merchantInAppMessagePublicId" (an in-app message of the merchant
 * settings).
 */
public class CAFFCMNotificationsHandler extends FirebaseMessagingService {

    public static final String TITLE_KEY = "title";
    public static final String BODY_KEY = "body";
    public static final String DEEP_LINK_KEY = "deepLink";
    public static final String IN_APP_MESSAGE_KEY = "merchantInAppMessagePublicId";
    /**
     * Marks the intent of a notification built here as coming from a push (DeepLinkUtil reads it).
     */
    public static final String PUSH_KEY = "fcm_push_key";

    /**
     * The deep link of a tapped push, from the extras of the intent that opened the app; null
     * when it carries none or one that isn't the app's.
     */
    public static DeepLinkData getDeepLink(Context context, Bundle data) {
        String link = data != null ? data.getString(DEEP_LINK_KEY) : null;
        if (link == null || link.isEmpty()) {
            return null;
        }
        return DeepLinkUtil.parseDeepLink(context, Uri.parse(link));
    }

    /**
     * A new token for this device: registered for the signed-in user as CAFUtility.initFirebase
     * does at sign-in.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        if (OauthManager.INSTANCE.isLoggedIn()) {
            com.ixverix.android.sdk.notifications.NotificationManager.INSTANCE.registerDeviceForPush(token, token, null);
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Map<String, String> data = message.getData();
        CAFApplication application = CAFApplication.getInstance();

        String inAppMessageId = data.get(IN_APP_MESSAGE_KEY);
        if (inAppMessageId != null && application != null && application.isInForeground()) {
            CAFEventBus.post(new ShowInAppMessageEvent(inAppMessageId), application.getCFComponentsInjector().bus());
            return;
        }

        String title = data.get(TITLE_KEY);
        String body = data.get(BODY_KEY);
        if (message.getNotification() != null) {
            if (title == null) {
                title = message.getNotification().getTitle();
            }
            if (body == null) {
                body = message.getNotification().getBody();
            }
        }
        if (title == null && body == null) {
            return;
        }
        showNotification(title != null ? title : getString(R.string.app_name), body, data);
    }

    private void showNotification(String title, String body, Map<String, String> data) {
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Creating a channel that exists already changes nothing.
        notificationManager.createNotificationChannel(new NotificationChannel(channelId, "CAFNotifications", NotificationManager.IMPORTANCE_HIGH));

        // The launcher activity, with the message's data as extras for DeepLinkUtil. It starts a
        // fresh task, so that CAFApplication reads the link when the activity is created.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra(PUSH_KEY, true);
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(getColor(R.color.primary1))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);
        notificationManager.notify(id, builder.build());
    }
}
