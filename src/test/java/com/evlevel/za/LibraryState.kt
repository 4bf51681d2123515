package com.evlevel.za

import androidx.lifecycle.MutableLiveData
import com.ralnerel.ralnerel_notification.NotificationData
import com.ralnerel.ralnerel_notification.PushHandle
import com.ralnerel.ralnerel_notification.network.models.InboxRequestData
import stubs.ShadowFirebaseMessaging

/** The library's shared state as a new process has it, so that each test starts the app afresh. */
fun resetLibraryState() {
    InboxRequestData.inboxCounter = MutableLiveData(0)
    InboxRequestData.inboxNotificationResponse = MutableLiveData()
    InboxRequestData.firebaseToken = null
    NotificationData.pushServiceTypeEnabled = null
    PushHandle.refreshContent = MutableLiveData(false)
    ShadowFirebaseMessaging.token = null
}
