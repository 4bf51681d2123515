/*
 * Hands each Firebase message to the library as a MyRemoteMessage, and stores each new Firebase
 * token through PushHandle. A message's visible notification part becomes a PushNotification, and
 * its data map passes through unchanged.
 */
package com.evlevel.za

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ralnerel.ralnerel_notification.MyRemoteMessage
import com.ralnerel.ralnerel_notification.PushHandle
import com.ralnerel.ralnerel_notification.network.models.PushNotification

/** Hands every push message and new token that Firebase delivers to the notification library. */
class MessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        // A data-only message has no notification part, so notification is null.
        val notification = message.notification?.let { PushNotification(it.title, it.body, it.imageUrl) }
        PushHandle().handlePushMessage(MyRemoteMessage(notification, message.data))
    }

    override fun onNewToken(token: String) {
        PushHandle().storeRegIdInPref(token)
    }
}
