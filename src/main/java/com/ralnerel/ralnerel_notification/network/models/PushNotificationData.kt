package com.ralnerel.ralnerel_notification.network.models

/** What the push dialog's open-link button hands the app. */
data class PushNotificationData(
    val url: String,
    val component: String?,
    val segmentedPushData: SegmentedPushResponse?
)
