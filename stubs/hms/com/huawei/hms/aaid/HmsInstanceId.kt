// Stand-in for HMS Core's token service, which no registry here serves: it makes one token per app
// id on this device and keeps it.
package com.huawei.hms.aaid

import android.content.Context
import java.util.UUID

class HmsInstanceId private constructor() {
    companion object {
        private val instance = HmsInstanceId()
        private val tokens = HashMap<String, String>()

        fun getInstance(context: Context?) = instance
    }

    fun getToken(appId: String, scope: String): String = synchronized(tokens) {
        tokens.getOrPut("$appId/$scope") { UUID.randomUUID().toString().replace("-", "") }
    }
}
