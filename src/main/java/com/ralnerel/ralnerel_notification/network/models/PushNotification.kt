package com.ralnerel.ralnerel_notification.network.models

import android.net.Uri

/** The notification part of a push message. */
data class PushNotification(val title: String?, val body: String?, val imageUrl: Uri?)
