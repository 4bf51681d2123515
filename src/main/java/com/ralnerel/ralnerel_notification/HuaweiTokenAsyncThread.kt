package com.ralnerel.ralnerel_notification

import android.util.Log
import com.huawei.hms.aaid.HmsInstanceId
import kotlin.jvm.internal.Ref

/** HMS hands out its token only off the main thread: this thread gets it into result.element. */
class HuaweiTokenAsyncThread(private val result: Ref.ObjectRef<String>) : Thread() {
    override fun run() {
        try {
            result.element = HmsInstanceId.getInstance(GetCurrentContext.context).getToken(PushHandle.pushAppId, "HCM")
            Log.d("onTokenReceived", result.element.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
