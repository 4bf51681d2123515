/*
 * The two push services the library can use; NotificationData holds the one chosen.
 */
package com.ralnerel.ralnerel_notification.network.enums

enum class PushType {
    FIREBASE_MESSAGING_SERVICE,
    HMS_MESSAGING_SERVICE
}
