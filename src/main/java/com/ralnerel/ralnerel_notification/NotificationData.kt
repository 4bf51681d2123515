package com.ralnerel.ralnerel_notification

import androidx.lifecycle.MutableLiveData
import com.ralnerel.ralnerel_notification.network.enums.PushType

/**
 * Set by PushHandle.init: the dialogs' button colour and the push service chosen, null when
 * neither Firebase nor HMS can be used.
 */
object NotificationData {
    var colourChange: MutableLiveData<String> = MutableLiveData("#439539")
    var pushServiceTypeEnabled: PushType? = null
}
