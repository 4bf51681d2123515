/*
 * Builds the final URL the app loads by appending platform, tracking, version and language query
 * parameters to the given URL. Each parameter except r is added only if its name appears nowhere
 * in the string yet. Shared Data state is read and written: the first URL seen can fix
 * Data.bannerTag and Data.queryString for later calls.
 */
package com.evlevel.za.classes

import android.util.Log

import com.evlevel.za.BuildConfig
import com.evlevel.za.R
import com.evlevel.za.enums.PushType
import com.evlevel.za.utils.BiometricLogin

import java.util.Locale
import java.util.UUID

class AddQueryParams {
    fun addQueryParams(getUrl: String, isForDataFree: Boolean = false): String {
        var url = getUrl
        // Only appType uses this chosen separator; every later parameter is appended with "&".
        val paramType = if (url.contains("?")) "&" else "?"

        if (!url.contains("appType")) {
            url += if (Data.pushServiceTypeEnabled == PushType.HMS_MESSAGING_SERVICE) {
                "${paramType}appType=huawei"
            } else {
                "${paramType}appType=android"
            }
        }

        if (!url.contains("btagoverride")) {
            // An existing btag fills Data.bannerTag only while it is empty, e.g. "?btag=a1&x=2"
            // stores "a1"; the encoded form "btag%3D" is checked first.
            if (url.contains("btag")) {
                if(Data.bannerTag.isEmpty()) {
                    if (url.contains("btag%3D")) {
                        Data.bannerTag = url.substringAfter("btag%3D").substringBefore("&")
                    }
                    else Data.bannerTag = url.substringAfter("btag=").substringBefore("&")
                }
            } else {
                url += "&btag=${Data.bannerTag}"
            }
        }

        if (!url.contains("nogeoredirect") && !isForDataFree) {
            url += "&nogeoredirect=1"
        }

        if (!url.contains("ismobileapp")) {
            url += "&ismobileapp=1"
        }

        if (!url.contains("mobileappid")) {
            url += "&mobileappid=APP_ID_PLACEHOLDER"
        }

        if (!url.contains("mobileappversion")) {
            url += "&mobileappversion=${BuildConfig.VERSION_NAME}"
        }

        // The first eight hex characters of a random UUID are added on every call, even when r is
        // already present.
        url += "&r=${UUID.randomUUID().toString().substringBefore("-")}"

        if (!url.contains("IosRemoveElements") && !isForDataFree) {
            url += "&IosRemoveElements=true"
        }

        if (!url.contains("isIosApp") && !isForDataFree) {
            url += "&isIosApp=false"
        }

        if (!url.contains("IsNativeApp")) {
            url += "&IsNativeApp=true"
        }

        if (!url.contains("googleAdId")) {
            url += "&googleAdId=${BiometricLogin.advertId}"
        }

        if (!url.contains("fingerPrint")) {
            url += "&fingerPrint=${BiometricLogin.advertId}"
        }

        if (!url.contains("fbId")) {
            url += "&fbId=${Data.fbId}"
        }

        // Any exception, including a null context hitting !!, is swallowed, so afId is simply left
        // off.
        try {
            if (!url.contains("afId")) {
                url += "&afId=${AppsFlyer.appsFlyerLib?.getAppsFlyerUID(GetContext.context!!)}"
            }
        } catch (e: Exception) {
        }

        if (!url.contains("http")) {
            url = "https://" + GetContext.context?.getString(R.string.ralnerel_website_clean) + url
        }
        url = if (url.contains("lang")) {
            // Only the lang value changes: "&lang=en&x=1" with languageId "AF" becomes "&lang=af&x=1".
            url.replace(Regex("lang=[^&]*"), "lang=" + Data.languageId.lowercase(Locale.getDefault()))
        } else {
            url + "&lang=${Data.languageId.lowercase(Locale.getDefault())}"
        }

        if (url.contains("organic")) {
            // This removes every "organic" substring anywhere in the URL, not only in a parameter.
            url = url.replace("organic", "")
        }

        // One non-overlapping pass, so "&&&" becomes "&&".
        url = url.replace("&&", "&")

        // Data.queryString keeps everything after the first "?" from the first URL that has a
        // query.
        if (url.contains("?") && Data.queryString.isEmpty()) {
            Data.queryString = "?" + url.substringAfter("?")
        }

        Log.d("ReturnUrl", "URL: $url")
        return url
    }
}
