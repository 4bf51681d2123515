/*
 * One inbox notification; isRead is mutable, so the inbox marks it read or unread in place.
 */
package com.ralnerel.ralnerel_notification.network.models.inbox

data class NotificationEvent(
    val notificationId: String,
    val messageHeader: String?,
    val messageBody: String,
    val messageLanguage: String?,
    val createdDate: String?,
    var isRead: Boolean
)
