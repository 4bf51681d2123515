/*
 * Holds the AppsFlyer library's shared instance, fetched when the object is first used.
 */
package com.evlevel.za.classes

import com.appsflyer.AppsFlyerLib

object AppsFlyer {
    val appsFlyerLib: AppsFlyerLib? = AppsFlyerLib.getInstance()
}
