/*
 * Routes an app's push traffic: it picks Firebase or Huawei push at start-up, fetches tokens,
 * subscribes to server topics, listens on a SignalR hub for inbox messages, and turns incoming
 * pushes into system notifications or in-app dialogs. State is shared through static holders
 * (NotificationData.pushServiceTypeEnabled, InboxRequestData and GetCurrentContext.context). So
 * init should run before initSignalR and initScoreEventSignalR, which branch on the service type
 * it sets, and inbox data must be set before topics are built from it. handlePushMessage routes
 * each message by its data keys, and the instance's callBackIntent is the tap target shared by
 * SignalR and score notifications.
 */
package com.ralnerel.ralnerel_notification

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.MutableLiveData
import com.ralnerel.ralnerel_notification.network.ApiRepo
import com.ralnerel.ralnerel_notification.network.ApiRoute
import com.ralnerel.ralnerel_notification.network.enums.PushType
import com.ralnerel.ralnerel_notification.network.models.InboxRequestData
import com.ralnerel.ralnerel_notification.network.models.InboxRequestDataObject
import com.ralnerel.ralnerel_notification.network.models.PushNotification
import com.ralnerel.ralnerel_notification.network.models.SegmentedPushResponse
import com.ralnerel.ralnerel_notification.network.models.inbox.InboxNotificationResponse
import com.ralnerel.ralnerel_notification.network.models.inbox.NotificationEvent
import com.ralnerel.ralnerel_notification.objects.Preferences
import com.ralnerel.ralnerel_notification.ui.dialogs.PushNotificationDialog
import com.ralnerel.ralnerel_notification.utils.NotificationUtils
import com.ralnerel.ralnerel_notification.utils.Utils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.huawei.hms.push.HmsMessaging
import com.microsoft.signalr.HubConnectionBuilder
import com.microsoft.signalr.HubConnectionState
import com.microsoft.signalr.OnClosedCallback
import com.microsoft.signalr.TransportEnum
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Random
import kotlin.jvm.internal.Ref
import retrofit2.Call

class PushHandle {

    private var apiGetNotification: Call<InboxNotificationResponse>? = null
    /**
     * Tap target for SignalR inbox notifications; handleDataScoreEventMessage overwrites it with
     * an intent for the current context's class, so later inbox notifications open that intent
     * instead.
     */
    private var callBackIntent: Intent? = null
    private var isFirstOpenPref: SharedPreferences? = null

    companion object {
        /**
         * Static, so the last init call wins for every PushHandle instance.
         */
        var linkClickListener: PushNotificationDialog.OnOpenLinkClickListener? = null
        /**
         * Set to true by updateInboxRequestDataObject so observers know to reload after the inbox
         * request data changes.
         */
        var refreshContent: MutableLiveData<Boolean> = MutableLiveData(false)
        var pushAppId = ""
    }

    @Suppress("unused")
    fun init(
        context: AppCompatActivity,
        appId: String,
        onOpenLinkClickListener: PushNotificationDialog.OnOpenLinkClickListener,
        activeColour: MutableLiveData<String> = MutableLiveData("#439539"),
        itHasHuawei: Boolean = true,
        callIntent: Intent? = null
    ) {

        // May stay null here; initSignalR replaces it with a non-null intent, which its
        // notification handler needs for the PendingIntent.
        this.callBackIntent = callIntent

        pushAppId = appId

        NotificationData.colourChange = activeColour

        linkClickListener = onOpenLinkClickListener

        GetCurrentContext.context = context

        FirebaseApp.initializeApp(context)
        // Both services start with auto-init off, so only the branch chosen below turns one of
        // them back on; if no branch matches, both stay off and pushServiceTypeEnabled keeps
        // whatever value it had.
        HmsMessaging.getInstance(context).isAutoInitEnabled = false
        FirebaseMessaging.getInstance().isAutoInitEnabled = false

        // Calls to getToken or topic methods read GetCurrentContext.context, which must already be
        // set, as it is a few lines above.
        isFirstOpenPref = Preferences.customPreference(context, "first_open")

        //check if both services are available
        if (Utils().isGooglePlayServicesAvailable(context) && Utils().isHuaweiMobileServicesAvailable(
                context
            )
        ) {

            HmsMessaging.getInstance(context).isAutoInitEnabled = false
            FirebaseMessaging.getInstance().isAutoInitEnabled = true

            NotificationData.pushServiceTypeEnabled = PushType.FIREBASE_MESSAGING_SERVICE
            getToken()

        }

        //check if only firebase service is available or enable
        else if (Utils().isGooglePlayServicesAvailable(context) && !Utils().isHuaweiMobileServicesAvailable(
                context
            )
        ) {

            HmsMessaging.getInstance(context).isAutoInitEnabled = false
            FirebaseMessaging.getInstance().isAutoInitEnabled = true

            NotificationData.pushServiceTypeEnabled = PushType.FIREBASE_MESSAGING_SERVICE
            getToken()
        }

        //check if only huawei service is available
        else if (!Utils().isGooglePlayServicesAvailable(context) && Utils().isHuaweiMobileServicesAvailable(
                context
            ) && itHasHuawei
        ) {

            FirebaseMessaging.getInstance().isAutoInitEnabled = false
            HmsMessaging.getInstance(context).isAutoInitEnabled = true

            NotificationData.pushServiceTypeEnabled = PushType.HMS_MESSAGING_SERVICE
            // This branch subscribes to the Huawei topic directly and does not call getToken,
            // unlike the Firebase branches.
            HmsMessaging.getInstance(context).subscribe(InboxRequestData.appName + "_Promos")
        }
    }

    @Suppress("unused")
    fun initInboxNotification(
        context: AppCompatActivity,
        inboxRequestDataObject: InboxRequestDataObject
    ): MutableLiveData<Int> {

        GetCurrentContext.context = context

        // Stores the request data in the static InboxRequestData before the fetch, because
        // getInboxNotification builds its route from InboxRequestData.cultureCode.
        InboxRequestData().setInboxRequestData(inboxRequestDataObject)

        getInboxNotification()

        // The returned LiveData is filled asynchronously by getInboxNotification and incremented
        // by SignalR events, so callers should observe it rather than read it once.
        return InboxRequestData.inboxCounter

    }

    fun initSignalR(context: AppCompatActivity, callIntent: Intent) {

        this.callBackIntent = callIntent

        GetCurrentContext.context = context

        // Topics are only subscribed through the backend when Firebase is the active service; the
        // SignalR hub below is connected either way.
        if (NotificationData.pushServiceTypeEnabled == PushType.FIREBASE_MESSAGING_SERVICE) {

            // For example appName "app", regionCode "GB" and cultureCode "en-GB" give
            // "app_gb_android_en-gb_all"; a null cultureCode becomes the text "null" through the
            // safe call.
            val topicCode =
                InboxRequestData.appName +
                        "_" + InboxRequestData.regionCode.toString().lowercase() +
                        "_android_" + InboxRequestData.cultureCode?.lowercase() +
                        "_all"

            // With playerId 123 and the same values this gives "app_gb_player_123_en-gb_all"; it
            // is only subscribed while the player is logged in.
            val topicPlayerId =
                InboxRequestData.appName +
                        "_" + InboxRequestData.regionCode.toString().lowercase() +
                        "_player_" + InboxRequestData.playerId +
                        "_" + InboxRequestData.cultureCode?.lowercase() +
                        "_all"

            if (InboxRequestData.isLoggedIn) {
                subscribeToTopic(topicPlayerId)
            }

            subscribeToTopic(topicCode)
        }

        Log.d("testSignlaR", "url::" + InboxRequestData.signalRUrl)

        // Negotiation is skipped, so the hub URL must accept a direct WebSocket connection.
        val connection = HubConnectionBuilder.create(InboxRequestData.signalRUrl)
            .shouldSkipNegotiate(true)
            .withTransport(TransportEnum.WEBSOCKETS)
            .build()

        // Start runs on the io scheduler; the observer only logs failures and does not retry.
        connection.start().subscribeOn(Schedulers.io()).subscribe(object :
            CompletableObserver,
            OnClosedCallback {

            override fun onSubscribe(d: Disposable) {
                Log.d("SignalRConnection", "On Subscribe")
            }

            override fun onError(e: Throwable) {
                Log.d("SignalRConnection", "On Error: ${e.message}")
            }

            // JoinGroup is invoked only once the connection reports CONNECTED, and the same
            // observer is then registered as the onClosed callback, so a later close is just
            // logged.
            override fun onComplete() {
                Log.d("SignalRConnection", "On Complete")
                if (connection.connectionState == HubConnectionState.CONNECTED) {
                    connection.invoke("JoinGroup")
                    Log.d("SignalRConnection", "On Complete Connection")
                } else {
                    Log.d("SignalRConnection", "Not Connected")
                }
                connection.onClosed(this)
            }

            override fun invoke(e: Exception?) {
                Log.d("SignalRConnection", "On Invoke: ${e?.message}")
            }
        })


        // Handlers are registered right after start is requested, so events arriving on this
        // connection are received as soon as it is up.
        connection.on("NotificationPanelMessage", { inboxNotificationEvent: NotificationEvent ->
            Log.d("testSignlaR", inboxNotificationEvent.toString())

            // Events in other languages are ignored entirely: no notification, no counter change
            // and no inbox insert.
            if (inboxNotificationEvent.messageLanguage.equals(
                    InboxRequestData.cultureCode,
                    ignoreCase = true
                )
            ) {
                this.callBackIntent?.putExtra("fromInboxNotification", true)

                val notificationDefault = if (InboxRequestData.isForJPC == true) {
                    R.drawable.ic_notification_default_jpc
                } else {
                    R.drawable.ic_notification_default
                }

                val html = HtmlCompat.fromHtml(
                    inboxNotificationEvent.messageBody,
                    HtmlCompat.FROM_HTML_MODE_LEGACY,
                )

                // Request code 0 with FLAG_UPDATE_CURRENT means every inbox notification shares
                // one PendingIntent, so the newest extras apply to all of them.
                val pendingIntent: PendingIntent =
                    PendingIntent.getActivity(
                        GetCurrentContext.context,
                        0, this.callBackIntent!!,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                val mBuilder: NotificationCompat.Builder =
                    NotificationCompat.Builder(
                        GetCurrentContext.context!!,
                        GetCurrentContext.context!!.packageName
                    ).setSmallIcon(notificationDefault)
                        .setContentTitle(inboxNotificationEvent.messageHeader)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(html))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent).setAutoCancel(true)

                val notificationManager = NotificationManagerCompat.from(GetCurrentContext.context!!)

                // Without POST_NOTIFICATIONS the handler returns here, which also skips the
                // counter increment and the inbox list update below.
                if (ActivityCompat.checkSelfPermission(
                        GetCurrentContext.context!!,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return@on
                }
                // The event's notificationId is the notification id, so a repeated event replaces
                // its earlier notification instead of stacking.
                notificationManager.notify(
                    inboxNotificationEvent.notificationId.toInt(),
                    mBuilder.build()
                );

                // Read and raised on the main thread, so events in quick succession each count;
                // a counter still null while it reloads counts from 0.
                Handler(Looper.getMainLooper()).post {
                    InboxRequestData.inboxCounter.value = (InboxRequestData.inboxCounter.value ?: 0) + 1
                }

                // The cached inbox is only updated when one was already loaded; contains relies on
                // NotificationEvent equality, so an equal event is not added twice.
                if (InboxRequestData.inboxNotificationResponse.value != null) {
                    val inboxNotificationResponse = InboxRequestData.inboxNotificationResponse.value
                    val notifications: MutableList<NotificationEvent>? =
                        inboxNotificationResponse?.notifications

                    val isNewEvent = inboxNotificationResponse != null &&
                            notifications != null &&
                            !notifications.contains(inboxNotificationEvent)

                    if (isNewEvent) {
                        // Inserted at index 0 so the newest event heads the list; postValue is
                        // used because this handler is not known to run on the main thread.
                        inboxNotificationResponse?.notifications?.add(0, inboxNotificationEvent)
                        InboxRequestData.inboxNotificationResponse.postValue(
                            inboxNotificationResponse
                        )
                    }
                }
            }
        }, NotificationEvent::class.java)
    }

    // The method subscribe to a Particular Notification
    @Suppress("unused")
    fun initScoreEventSignalR(isSubscribe: Boolean, eventId: String) {
        // Score topics are only handled under Firebase; with Huawei or no service this method does
        // nothing.
        if (NotificationData.pushServiceTypeEnabled == PushType.FIREBASE_MESSAGING_SERVICE) {

            // For example appName "app", cultureCode "en-GB" and eventId "99" give
            // "app_event_scoreupdate_en-gb_99".
            val topicSportEvent =
                InboxRequestData.appName + "_event_scoreupdate_" +
                        InboxRequestData.cultureCode.toString().lowercase() + "_" + eventId

            // Subscribing requires both a logged-in player and isSubscribe; any other combination
            // unsubscribes, so logging out and calling again removes the topic.
            if (InboxRequestData.isLoggedIn && isSubscribe) {
                subscribeToTopic(topicSportEvent)

            } else {
                unSubscribeToTopic(topicSportEvent)
            }
        }
    }

    @Suppress("unused")
    private fun getInboxNotification() {

        // The route is built from InboxRequestData, so it must be populated first, as
        // initInboxNotification and updateInboxRequestDataObject do.
        val apiRoute = ApiRoute.GetInboxNotification(
            0,
            10,
            InboxRequestData.cultureCode.toString(),
        )

        val apiRepo = ApiRepo(apiRoute.baseUrl)

        apiRepo.apiCall(
            ApiRepo(apiRoute.baseUrl).apiService.getInboxNotification(
                apiRoute.headers,
                apiRoute.queryString
            )
        ) { inboxNotification, _, _, _ ->

            if (inboxNotification != null) {
                // Only the unread count is kept from the response; a null response leaves the
                // counter unchanged.
                InboxRequestData.inboxCounter.postValue(inboxNotification.unreadNotificationsCount)
            }
        }
    }

    fun updateInboxRequestDataObject(inboxRequestDataObject: InboxRequestDataObject) {
        InboxRequestData().setInboxRequestData(inboxRequestDataObject)
        // Posting null first marks the counter as reloading until the new unread count arrives;
        // the SignalR handler counts from 0 while it is null.
        InboxRequestData.inboxCounter.postValue(null)
        getInboxNotification()
        refreshContent.postValue(true)
    }

    fun storeRegIdInPref(token: String) {
        // Needs GetCurrentContext.context set by an earlier init call, or the !! throws.
        val pref: SharedPreferences =
            GetCurrentContext.context!!.getSharedPreferences(
                "ah_firebase",
                Context.MODE_PRIVATE
            )
        val editor: SharedPreferences.Editor = pref.edit()
        editor.putString("regId", token)
        editor.apply()
    }

    fun handlePushMessage(remoteMessage: MyRemoteMessage) {
        try {

            val notificationMessage = remoteMessage.notification
            if (notificationMessage != null) {
                // Messages with a notification but no data are treated as score events with no
                // event data; messages without a notification part are dropped.
                if (remoteMessage.data.isNotEmpty()) {

                    var segmentedPushData: SegmentedPushResponse? = null

                    // Keys are wrapped in quotes and plain values JSON-encoded. For example
                    // eventId "42" becomes "eventId"="42" in the map's text, which Gson's lenient
                    // reader accepts with = as a separator.
                    val map: MutableMap<String, String?> = HashMap()
                    try {
                        // quote keys, and write plain values as JSON strings, so the map's
                        // toString() reads as JSON
                        for ((key, oldValue) in remoteMessage.data) {
                            var newValue = oldValue
                            // Values that start with "[" are kept raw so they parse as JSON arrays
                            // rather than strings.
                            if (!newValue.startsWith("[")) {
                                newValue = Gson().toJson(newValue)
                            }
                            map["\"$key\""] = newValue
                        }
                        Gson().fromJson(
                            map.toString(),
                            ScoreEventResponse::class.java
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // An eventId key marks a score update, which becomes a system notification;
                    // anything else goes to the foreground dialog path.
                    if (remoteMessage.data.containsKey("eventId")) {

                        try {
                            val scoreEventResponse =
                                Gson().fromJson(
                                    map.toString(),
                                    ScoreEventResponse::class.java
                                )
                            handleDataScoreEventMessage(
                                remoteMessage.notification,
                                scoreEventResponse
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {

                        val data = remoteMessage.data

                        // Segmented data is parsed only when messageLanguage is present, and a
                        // parse failure leaves it null, so the dialog still shows without it.
                        if (remoteMessage.data.containsKey("messageLanguage")) {
                            try {

                                segmentedPushData =
                                    Gson().fromJson(
                                        map.toString(),
                                        SegmentedPushResponse::class.java
                                    )
                            } catch (e: Exception) {
                            }
                        }
                        // A missing component or url key becomes the text "null" through toString,
                        // not a Kotlin null.
                        handleDataMessage(
                            remoteMessage.notification,
                            data["component"].toString(),
                            data["url"].toString(),
                            segmentedPushData
                        )
                    }
                } else {
                    handleDataScoreEventMessage(remoteMessage.notification)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleDataMessage(
        notificationMessage: PushNotification,
        component: String? = null,
        url: String = "",
        segmentedPushData: SegmentedPushResponse? = null
    ) {
        try {
            val title = notificationMessage.title
            val message = notificationMessage.body
            val imageUrl = notificationMessage.imageUrl?.toString()
            // The dialog is only shown while the app is in the foreground; background messages
            // produce nothing here.
            if (!NotificationUtils.isAppIsInBackground(GetCurrentContext.context!!)) {

                val notificationUtils = NotificationUtils()
                notificationUtils.inAppPushNotificationDialog(
                    GetCurrentContext.context!!,
                    title,
                    message,
                    imageUrl,
                    url = url,
                    component = component,
                    segmentedPushData = segmentedPushData
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleDataScoreEventMessage(
        notificationMessage: PushNotification,
        scoreEventResponseData: ScoreEventResponse? = null
    ) {
        try {
            // The intent targets whatever class the stored context is, so tapping reopens that
            // activity with the event extras.
            val intent = Intent(
                GetCurrentContext.context!!,
                GetCurrentContext.context!!.javaClass
            )

            this.callBackIntent = intent

            this.callBackIntent?.putExtra("fromEventNotification", true)
            // Without score data, such as a notification-only message, eventId is stored as the
            // text "null".
            this.callBackIntent?.putExtra("eventId", scoreEventResponseData?.eventId.toString())

            val notificationDefault = if (InboxRequestData.isForJPC == true) {
                R.drawable.ic_notification_default_jpc
            } else {
                R.drawable.ic_notification_default
            }

            val html = HtmlCompat.fromHtml(
                notificationMessage.body.toString(),
                HtmlCompat.FROM_HTML_MODE_LEGACY,
            )

            // A random request code gives each score notification its own PendingIntent, so an
            // older one keeps its eventId.
            val pendingIntent: PendingIntent =
                PendingIntent.getActivity(
                    GetCurrentContext.context,
                    Random().nextInt(),
                    this.callBackIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

            val mBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(
                    GetCurrentContext.context!!,
                    GetCurrentContext.context!!.packageName
                )
                    .setSmallIcon(notificationDefault)
                    .setContentTitle(notificationMessage.title)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(html))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent).setAutoCancel(true)

            val notificationManager =
                NotificationManagerCompat.from(GetCurrentContext.context!!)

            if (ActivityCompat.checkSelfPermission(
                    GetCurrentContext.context!!,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            // A random id keeps each score notification separate instead of replacing the previous
            // one.
            notificationManager.notify(Random().nextInt(), mBuilder.build())

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun subscribeToTopic(topic: String) {
        // The subscription request always uses "en-us", whatever the topic's own culture code is.
        val route =
            ApiRoute.SubscriptionTopics("en-us", arrayListOf(topic))

        val apiRepo = ApiRepo(route.baseUrl)

        // The response is ignored, so a failed subscription goes unnoticed here.
        apiRepo.apiCall(
            ApiRepo(route.baseUrl).apiService.subscribeToTopics(
                route.headers,
                route.body!!
            )
        ) { _, _, _, _ -> }
    }

    private fun unSubscribeToTopic(topic: String) {
        val route = ApiRoute.SubscriptionTopics("en-us", arrayListOf(topic))

        val apiRepo = ApiRepo(route.baseUrl)

        // Only a non-null response body is logged; failures are not reported.
        apiRepo.apiCall(
            ApiRepo(route.baseUrl).apiService.unSubscribeToTopics(
                route.headers,
                route.body!!
            )
        ) { body, _, _, _ ->

            if (body != null) {
                Log.d("EventScore", body.toString())
            }
        }
    }

    fun turnOffHmsPush(context: Context) {
        if (NotificationData.pushServiceTypeEnabled == PushType.HMS_MESSAGING_SERVICE) {
            // Huawei push is switched off through its own API, while Firebase instead deletes its
            // token; the method name covers both cases.
            HmsMessaging.getInstance(context).turnOffPush()
        } else if (NotificationData.pushServiceTypeEnabled == PushType.FIREBASE_MESSAGING_SERVICE) {
            FirebaseMessaging.getInstance().deleteToken()
        }
    }

    fun turnOnHmsPush(context: Context) {
        if (NotificationData.pushServiceTypeEnabled == PushType.HMS_MESSAGING_SERVICE) {
            HmsMessaging.getInstance(context).turnOnPush()
        } else if (NotificationData.pushServiceTypeEnabled == PushType.FIREBASE_MESSAGING_SERVICE) {
            // Reading token after deleteToken makes Firebase issue a new token; the returned Task
            // is not observed here, so the new value is not stored.
            FirebaseMessaging.getInstance().token
        }
    }

    /**
     * Starts the fetch for the active service and returns null; the Firebase token reaches callers
     * only through InboxRequestData.firebaseToken once the listener runs.
     */
    fun getToken(): String? {
        when (NotificationData.pushServiceTypeEnabled) {
            PushType.FIREBASE_MESSAGING_SERVICE -> {
                getFirebaseToken()
            }
            PushType.HMS_MESSAGING_SERVICE -> {
                getHuaweiTokenAsync()
            }
            else -> {}
        }
        return null
    }

    private fun getFirebaseToken(): String? {
        var result: String? = null

        FirebaseMessaging.getInstance().token.addOnCompleteListener(object : OnCompleteListener<String> {

            override fun onComplete(task: Task<String>) {
                if (task.isSuccessful) {
                    // The token is stored in InboxRequestData.firebaseToken when the task
                    // completes successfully; the local result is assigned from the callback.
                    result = task.result
                    Log.d("onTokenReceived", result.toString())
                    Log.i("onTokenReceived", result.toString())
                    Log.e("onTokenReceived", result.toString())
                    System.out.println("onTokenReceived " + result)
                    InboxRequestData.firebaseToken = result!!
                }
            }
        })
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    e.printStackTrace()
                }
            })

        return result
    }

    private fun getHuaweiTokenAsync(): String? {
        // The same reference is passed to HuaweiTokenAsyncThread, and its element is read right
        // after the thread starts.
        val result = Ref.ObjectRef<String>()
        result.element = null
        val thread = HuaweiTokenAsyncThread(result)
        thread.start()
        return result.element
    }
}
