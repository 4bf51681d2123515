// Stand-in for Huawei Mobile Services (HMS Core), which no registry here serves: only the members
// that the project calls. HMS counts as there when its core package is installed on the device.
package com.huawei.hms.api

import android.content.Context

class HuaweiApiAvailability private constructor() {
    companion object {
        const val HMS_CORE_PACKAGE = "com.huawei.hwid"
        private val instance = HuaweiApiAvailability()

        fun getInstance() = instance
    }

    /** 0 (success) where HMS Core is installed, else 1 (missing). */
    fun isHuaweiMobileServicesAvailable(context: Context): Int = try {
        context.packageManager.getPackageInfo(HMS_CORE_PACKAGE, 0)
        0
    } catch (e: Exception) {
        1
    }
}
