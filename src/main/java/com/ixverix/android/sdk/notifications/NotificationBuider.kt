/*
 * Builds a notification with the caller's message, icon and channel that plays the default
 * notification sound, closes itself when tapped and opens the given intent.
 */
package com.ixverix.android.sdk.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri

import androidx.core.app.NotificationCompat

object NotificationBuider {
    fun getNotification(
        message: String?,
        intent: Intent,
        context: Context,
        icon: Int,
        channelId: String
    ): android.app.Notification {

        // If the target activity is already in the task, the activities above it are closed
        // instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // With FLAG_ONE_SHOT this pending intent can be sent only once, and FLAG_IMMUTABLE keeps
        // its contents fixed.
        val contentIntent =
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

        val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle("GCM Message")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(contentIntent)
                .setColor(Color.BLACK)
        // Create the notification
        return builder.build()
    }
}
