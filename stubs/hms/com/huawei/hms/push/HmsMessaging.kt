// Stand-in for Huawei's HMS push kit, which no registry here serves: only the members that the
// project calls, keeping the device's push state and topic subscriptions.
package com.huawei.hms.push

import android.content.Context

class HmsMessaging private constructor() {
    companion object {
        private val instance = HmsMessaging()

        fun getInstance(context: Context) = instance
    }

    var isAutoInitEnabled = false
    var isPushOn = true
        private set
    val topics: MutableSet<String> = LinkedHashSet()

    fun subscribe(topic: String) {
        topics.add(topic)
    }

    fun turnOnPush() {
        isPushOn = true
    }

    fun turnOffPush() {
        isPushOn = false
    }
}
