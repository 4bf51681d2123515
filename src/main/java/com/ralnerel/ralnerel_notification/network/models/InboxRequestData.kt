/*
 * Keeps the library's request settings, the unread counter and the cached inbox in companion
 * properties shared across the whole process. setInboxRequestData copies an InboxRequestDataObject
 * into them. It leaves firebaseToken, inboxCounter and inboxNotificationResponse untouched, and
 * instances hold no state of their own.
 */
package com.ralnerel.ralnerel_notification.network.models

import androidx.lifecycle.MutableLiveData
import com.ralnerel.ralnerel_notification.network.models.inbox.InboxNotificationResponse

class InboxRequestData {

    /** Shared by the whole library: the request data last set, the unread counter and the inbox. */
    companion object {
        var appName = ""
        var regionCode: String? = null
        var cultureCode: String? = null
        var playerId: String? = null
        var isLoggedIn = false
        var signalRUrl = ""
        var isForJPC: Boolean? = null
        var accessToken: String? = null
        var publicAPIBase: String? = null
        var cmsUrl: String? = null
        var firebaseToken: String? = null
        /**
         * These are vars, and resetLibraryState replaces them; observers attached to the old
         * LiveData keep watching it and never see the replacement.
         */
        var inboxCounter = MutableLiveData(0)
        var inboxNotificationResponse = MutableLiveData<InboxNotificationResponse>()
    }

    /**
     * Copies field by field: a field added to InboxRequestDataObject must also be copied here, or
     * the shared value keeps its old setting.
     */
    fun setInboxRequestData(inboxRequestDataObject: InboxRequestDataObject) {
        inboxRequestDataObject.let {
            appName = it.appName
            regionCode = it.regionCode
            cultureCode = it.cultureCode
            playerId = it.playerId
            isLoggedIn = it.isLoggedIn
            signalRUrl = it.signalRUrl
            isForJPC = it.isForJPC
            accessToken = it.accessToken
            publicAPIBase = it.publicAPIBase
            cmsUrl = it.cmsUrl
        }
    }
}
