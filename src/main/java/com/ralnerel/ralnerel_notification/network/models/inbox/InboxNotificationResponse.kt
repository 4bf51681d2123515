package com.ralnerel.ralnerel_notification.network.models.inbox

/** One page of the inbox: total counts every notification in the range, not just this page. */
data class InboxNotificationResponse(
    val notifications: MutableList<NotificationEvent>?,
    var total: Int?,
    val unreadNotificationsCount: Int
)
