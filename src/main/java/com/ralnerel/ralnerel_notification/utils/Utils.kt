/*
 * Static helpers test whether the app is in the foreground and recolour shape drawables. Instance
 * helpers check Google Play or Huawei Mobile Services availability and turn a relative path into a
 * full URL using InboxRequestData.cmsUrl. The companion methods need no instance, while the other
 * three need a Utils object.
 */
package com.ralnerel.ralnerel_notification.utils

import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.webkit.URLUtil

import com.ralnerel.ralnerel_notification.network.models.InboxRequestData
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.huawei.hms.api.HuaweiApiAvailability

class Utils {
    companion object {
        fun isAppIsInBackground(context: Context): Boolean {
            var isInBackground = true
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // An empty or null process list counts as background and returns at once.
            if (am.runningAppProcesses.isNullOrEmpty() || am.runningAppProcesses == null) {
                return isInBackground
            }
            val runningProcesses = am.runningAppProcesses
            for (processInfo in runningProcesses) {
                // Any foreground process whose package list holds this package makes the result
                // false.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
            return isInBackground
        }

        /**
         * Recolours the first child of a StateListDrawable, which must be a GradientDrawable.
         * color is either a colour int or a string Color.parseColor accepts, such as "#FF0000".
         * With forStroke set, a 2 px stroke gets the colour; otherwise the fill does. Any other
         * type of color leaves hexColor null, and the !! then throws NullPointerException.
         */
        fun changeSolidOrStroke(drawable: StateListDrawable, color: Any, forStroke: Boolean) {
            val state = drawable.constantState as DrawableContainer.DrawableContainerState
            val container = state.children
            val gradientDrawable: GradientDrawable = container[0] as GradientDrawable
            val hexColor = if (color is Int) {
                color
            } else if (color is String) {
                Color.parseColor(color)
            } else {
                null
            }
            if (forStroke) {
                gradientDrawable.setStroke(2, hexColor!!)
            } else if (!forStroke) {
                gradientDrawable.setColor(hexColor!!)
            }
        }

        fun changeSolidOrStrokeGradientDrawable(drawable: GradientDrawable, color: String) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            val hexColor = Color.parseColor(color)
            drawable.setColor(hexColor)
        }

    }

    fun isGooglePlayServicesAvailable(context: Context): Boolean {
        // Only ConnectionResult.SUCCESS counts as available; missing, disabled or outdated
        // services give false.
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    fun isHuaweiMobileServicesAvailable(context: Context): Boolean {
        return HuaweiApiAvailability.getInstance()
            .isHuaweiMobileServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * A string that URLUtil does not see as a valid URL is treated as a path and appended to
     * cmsUrl with no separator added, so "news/1" becomes cmsUrl followed by "news/1".
     */
    fun getFullUrl(url: String): String {
        return if (!URLUtil.isValidUrl(url)) {
            InboxRequestData.cmsUrl + url
        } else{
            url
        }
    }

}
