package com.evlevel.za.classes

import com.ralnerel.ralnerel_notification.NotificationData

/** The app's state that the site's urls carry. */
object Data {
    /** The push service that PushHandle.init chose. */
    val pushServiceTypeEnabled get() = NotificationData.pushServiceTypeEnabled
    var bannerTag = ""
    var fbId = ""
    var languageId = "en"
    var queryString = ""
}
