/*
 * Shows in-app notification dialogs over an activity and maps notification categories to drawable
 * icons. Both dialog methods return silently when the activity is finishing or destroyed, or when
 * Utils.isAppIsInBackground reports the app in the background. Otherwise they build a
 * DialogFragment from the given data and show it on the activity's supportFragmentManager under a
 * fixed tag. The companion object holds its own copy of the foreground process scan.
 */
package com.ralnerel.ralnerel_notification.utils

import android.app.ActivityManager
import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.ralnerel.ralnerel_notification.R
import com.ralnerel.ralnerel_notification.ScoreEventResponse
import com.ralnerel.ralnerel_notification.network.models.SegmentedPushResponse
import com.ralnerel.ralnerel_notification.ui.dialogs.PushNotificationDialog
import com.ralnerel.ralnerel_notification.ui.dialogs.ScoreEventNotificationDialog

import java.util.Locale

class NotificationUtils {

    fun inAppPushNotificationDialog(
        context: AppCompatActivity,
        title: String?,
        description: String?,
        imageUrl: String? = null,
        url: String = "",
        component: String? = null,
        segmentedPushData: SegmentedPushResponse? = null
    ) {
        // A fragment cannot be shown on an activity that is finishing or destroyed, so nothing is
        // shown.
        if (context.isFinishing || context.isDestroyed) { // or call isFinishing() if min sdk version < 17
            return
        }
        // This calls the Utils version of the check, not the companion copy in this class.
        if(Utils.isAppIsInBackground(context)){
            return;
        }else {
            // A missing title, imageUrl or description is passed on empty.
            val dialog: DialogFragment = PushNotificationDialog.newInstance(
                title.orEmpty(),
                imageUrl.orEmpty(),
                description.orEmpty(),
                url,
                component,
                "Sampleco",
                segmentedPushData
            )
            dialog.show(context.supportFragmentManager, "PushNotificationDialog")
        }
    }

    /**
     * Uses the same guards as the push dialog; a null response is passed to the dialog factory
     * unchanged.
     */
    fun inAppScoreEventNotificationDialog(context: AppCompatActivity, scoreEventResponseData: ScoreEventResponse? = null){
        if (context.isFinishing || context.isDestroyed) { // or call isFinishing() if min sdk version < 17
            return
        }
        if(Utils.isAppIsInBackground(context)){
            return;
        }else {
            val dialog: DialogFragment = ScoreEventNotificationDialog.newInstanceScoreEvent(
                "Sampleco",
                scoreEventResponseData
            )
            dialog.show(context.supportFragmentManager, "ScoreEventNotificationDialog")
        }
    }

    /**
     * Maps a category to a drawable named ic_notif_ plus the lowercased category with dashes and
     * spaces as underscores, e.g. "Horse-Racing Live" gives ic_notif_horse_racing_live.
     * A category with no such drawable gives ic_notification_default.
     */
    fun loadLocalIcons(context: Context, category: String): Int {
        var finalName = category
        return try {
            finalName = category.replace("-", "_")
            finalName = finalName.replace(" ", "_").lowercase()
            finalName = "ic_notif_$finalName"
            // getIdentifier returns 0 when no drawable has that name, and takeIf turns that 0 into
            // the default icon.
            context.resources.getIdentifier(finalName, "drawable", context.packageName)
                .takeIf { it != 0 } ?: R.drawable.ic_notification_default
        } catch (e: Exception) {
            e.printStackTrace()
            R.drawable.ic_notification_default
        }
    }

    companion object {
        /**
         * Returns false only if some process at IMPORTANCE_FOREGROUND lists this app's package.
         * The scan goes on after a match, and a result of true means no such process was found.
         */
        fun isAppIsInBackground(context: Context): Boolean {
            var isInBackground = true
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningProcesses = am.runningAppProcesses
            for (processInfo in runningProcesses) {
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
    }

    /**
     * A single-method callback that receives a URL string.
     */
    interface OnButtonClickListenerInterface{
        fun onButtonClick(url: String)
    }

}
