package com.ralnerel.ralnerel_notification

import com.ralnerel.ralnerel_notification.network.models.PushNotification

/** A received push message, whichever service delivered it. */
data class MyRemoteMessage(val notification: PushNotification?, val data: Map<String, String>)
