/*
 * Starts the app's notification support and shows the inbox with its unread count. It registers a
 * notification channel, asks for the notification permission, and builds an InboxRequestDataObject
 * from the intent extras, falling back to BuildConfig values. That object goes to
 * PushHandle.initInboxNotification, whose LiveData feeds the unread label. PushHandle.init then
 * gets a listener that opens push links in a viewer, and initSignalR gets an Intent back to this
 * activity, in that order. The inbox fragment is added only on a fresh start.
 */
package com.evlevel.za

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.evlevel.za.classes.AddQueryParams
import com.evlevel.za.classes.GetContext
import com.ralnerel.ralnerel_notification.PushHandle
import com.ralnerel.ralnerel_notification.network.models.InboxRequestDataObject
import com.ralnerel.ralnerel_notification.network.models.PushNotificationData
import com.ralnerel.ralnerel_notification.ui.dialogs.PushNotificationDialog
import com.ralnerel.ralnerel_notification.ui.inbox.InboxNotificationFragment

/**
 * The app's start: sets the notification library going and shows the inbox with its unread count.
 * The extra API_BASE points the API and the hub at another server; the login hands over
 * ACCESS_TOKEN and PLAYER_ID.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Intent extra keys; the activity that starts this one passes these values under them.
     */
    companion object {
        const val API_BASE = "apiBase"
        const val ACCESS_TOKEN = "accessToken"
        const val PLAYER_ID = "playerId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Makes this activity the one GetContext hands out, before any library call below runs.
        GetContext.context = this

        // The channel id is the package name; creating it again on every onCreate is harmless,
        // because the platform keeps an existing channel with the same id and only updates its
        // name.
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(packageName, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
        )
        // The request code 0 is not read anywhere in this class; on Android 13 and later, posted
        // notifications stay hidden until the user grants this.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)

        // With no API_BASE extra, the API and hub urls come from BuildConfig. With one, it must
        // end in a slash, since the hub path is appended directly: "X/" gives
        // "X/hubs/notificationpanel".
        val apiBase = intent.getStringExtra(API_BASE)
        val accessToken = intent.getStringExtra(ACCESS_TOKEN)
        val pushHandle = PushHandle()
        // regionCode is the part after the first dash ("en-ZA" gives "ZA"); a code with no dash
        // yields the whole string. isLoggedIn is true exactly when an access token was passed.
        val unreadCount = pushHandle.initInboxNotification(
            this, InboxRequestDataObject(
                appName = BuildConfig.FLAVOR,
                regionCode = BuildConfig.CULTURE_CODE.substringAfter("-"),
                cultureCode = BuildConfig.CULTURE_CODE,
                playerId = intent.getStringExtra(PLAYER_ID),
                isLoggedIn = accessToken != null,
                signalRUrl = apiBase?.let { it + "hubs/notificationpanel" } ?: BuildConfig.SIGNALR_API,
                isForJPC = false,
                accessToken = accessToken,
                publicAPIBase = apiBase ?: BuildConfig.API_API,
                cmsUrl = BuildConfig.CMS_API
            )
        )
        // Bound to this activity's lifecycle, so updates stop when it is destroyed; a null count
        // shows as 0.
        unreadCount.observe(this) { count ->
            findViewById<TextView>(R.id.unreadCount).text = getString(R.string.unread_count, count ?: 0)
        }

        // The dialog's open-link button calls this; the push url first gets the app's query
        // parameters from AddQueryParams, then opens through ACTION_VIEW.
        pushHandle.init(this, BuildConfig.APPLICATION_ID, object : PushNotificationDialog.OnOpenLinkClickListener {
            override fun onLinkClick(pushNotificationData: PushNotificationData) {
                val url = AddQueryParams().addQueryParams(pushNotificationData.url)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        })
        pushHandle.initSignalR(this, Intent(this, MainActivity::class.java))

        // A recreated activity gets its inbox fragment back from the fragment manager, so it is
        // added only when there is no saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.inboxContainer, InboxNotificationFragment())
                .commit()
        }
    }
}
