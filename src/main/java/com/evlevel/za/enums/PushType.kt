package com.evlevel.za.enums

/** The app reads the push service that the notification library chose, under the library's type. */
typealias PushType = com.ralnerel.ralnerel_notification.network.enums.PushType
