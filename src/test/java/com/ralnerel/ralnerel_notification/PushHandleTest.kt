package com.ralnerel.ralnerel_notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.evlevel.za.MessagingService
import com.evlevel.za.resetLibraryState
import com.google.firebase.messaging.RemoteMessage
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import com.ralnerel.ralnerel_notification.network.enums.PushType
import com.ralnerel.ralnerel_notification.network.models.InboxRequestData
import com.ralnerel.ralnerel_notification.utils.NotificationUtils
import java.io.File
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.NotificationServer
import stubs.ShadowFirebaseMessaging
import stubs.launchApp
import stubs.runMainLooper

/** Push service choice and tokens, push messages and the in-app dialogs, run from the app. */
@RunWith(RobolectricTestRunner::class)
class PushHandleTest {
    /**
     * JUnit builds a new instance for each test, so every test starts its own server with the
     * notifications loaded from notifications.json.
     */
    private val server = NotificationServer().start()

    @Before
    fun setUp() = resetLibraryState()

    /**
     * If no dialog has that tag, the cast throws, so a dialog that is missing fails the test at
     * this point.
     */
    private fun AppCompatActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    /**
     * requireView throws until the dialog has created its view, which is why the tests run the
     * main looper before reading texts.
     */
    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** A push message as Firebase hands it to the app's messaging service. */
    private fun receive(title: String, body: String, vararg data: Pair<String, String>) {
        // The data pairs are spread after the title and body keys, so "eventId" to "55", for
        // example, becomes part of the message's data.
        val message = bundleOf("gcm.n.e" to "1", "gcm.n.title" to title, "gcm.n.body" to body, *data)
        // Each message goes to a newly created service, and onMessageReceived is called directly
        // on the test thread rather than through Firebase.
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(RemoteMessage(message))
    }

    @Test
    fun withPlayServicesInitChoosesFirebaseAndTheTokenLandsAndTurnsOffAndOn() {
        val activity = launchApp(server, "com.google.android.gms")
        // The token reaches InboxRequestData through the main looper, so the looper runs for up to
        // 3 seconds until the token shows up.
        runMainLooper(3000) { InboxRequestData.firebaseToken != null }
        assertEquals(PushType.FIREBASE_MESSAGING_SERVICE, NotificationData.pushServiceTypeEnabled)
        assertEquals(ShadowFirebaseMessaging.token, InboxRequestData.firebaseToken)

        // With Firebase chosen, these calls act on the Firebase token. Turning off leaves the
        // shadow's token null, which only deleteToken does, and turning on makes getToken create a
        // new one.
        PushHandle().turnOffHmsPush(activity)
        assertNull(ShadowFirebaseMessaging.token)
        PushHandle().turnOnHmsPush(activity)
        assertNotNull(ShadowFirebaseMessaging.token)

        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("new-token")
        assertEquals("new-token", activity.getSharedPreferences("ah_firebase", 0).getString("regId", null))
    }

    @Test
    fun withOnlyHmsInitChoosesHmsSubscribesPromosAndTheThreadGetsAToken() {
        val activity = launchApp(server, "com.huawei.hwid")
        val hmsMessaging = HmsMessaging.getInstance(activity)
        assertEquals(PushType.HMS_MESSAGING_SERVICE, NotificationData.pushServiceTypeEnabled)
        assertTrue(hmsMessaging.isAutoInitEnabled)
        assertTrue("ralnerelZAUAT_Promos" in hmsMessaging.topics)

        val token = Ref.ObjectRef<String>()
        // Joining the thread after starting it makes the token it wrote into element visible here.
        HuaweiTokenAsyncThread(token).apply { start() }.join()
        assertEquals(HmsInstanceId.getInstance(activity).getToken(PushHandle.pushAppId, "HCM"), token.element)

        PushHandle().turnOffHmsPush(activity)
        assertFalse(hmsMessaging.isPushOn)
        PushHandle().turnOnHmsPush(activity)
        assertTrue(hmsMessaging.isPushOn)
    }

    @Test
    fun withNeitherServiceNoneIsEnabled() {
        launchApp(server)
        assertNull(NotificationData.pushServiceTypeEnabled)
    }

    @Test
    fun messagesWithoutDataOrWithAnEventIdGoToTheTrayAndOthersOpenTheDialogThatHandsTheLinkToTheApp() {
        val activity = launchApp(server)
        val tray = shadowOf(activity.getSystemService(NotificationManager::class.java))
        // The first message has no data and the next two carry an eventId, so all three should
        // land in the tray.
        receive("Welcome", "Hello")
        receive("Goal", "Chiefs 1-0", "eventId" to "55", "scoringTeam" to "home")
        receive("Try", "Bulls 7-0", "eventId" to "56", "scoringTeam" to "home")
        val byTitle = tray.allNotifications.associateBy { it.extras.getString(Notification.EXTRA_TITLE) }
        assertEquals(setOf("Welcome", "Goal", "Try"), byTitle.keys)
        val scoreIntent = shadowOf(byTitle["Goal"]!!.contentIntent).savedIntent
        assertTrue(scoreIntent.getBooleanExtra("fromEventNotification", false))
        assertEquals("55", scoreIntent.getStringExtra("eventId"))

        // An 8 by 8 PNG on disk gives the dialog an image it can load through a file URI.
        val image = File.createTempFile("promo", ".png")
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        receive(
            "Promo", "<b>Double</b> odds", "gcm.n.image" to image.toURI().toString(),
            "url" to "/promotions", "component" to "promo", "messageLanguage" to "en-ZA"
        )
        runMainLooper(500)
        val dialog = activity.dialog("PushNotificationDialog")
        assertEquals("Promo", dialog.text(R.id.notificationTitle))
        // The bold tags in the body are rendered as styling, so the plain text reads "Double
        // odds".
        assertEquals("Double odds", dialog.text(R.id.notificationBody))
        val imageView = dialog.requireView().findViewById<ImageView>(R.id.notificationImage)
        // The image arrives asynchronously, so the looper runs for up to 5 seconds until the view
        // has a drawable.
        runMainLooper(5000) { imageView.drawable != null }
        assertNotNull(imageView.drawable)
        dialog.requireView().findViewById<TextView>(R.id.notificationOpenLink).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // Only the prefix is checked: "/promotions" joined to the site base, with appType=android
        // added to the query.
        assertTrue(opened.dataString!!.startsWith("https://uat.sportsbook.example/promotions?appType=android"))
    }

    @Test
    fun theScoreEventDialogShowsWhoScoredAndTheScoreAndFollowsTheActiveColour() {
        val activity = launchApp(server)
        NotificationUtils().inAppScoreEventNotificationDialog(
            activity, ScoreEventResponse("9", "Home", "man-utd", "chelsea", "Goal", "2", "1")
        )
        runMainLooper(300)
        val dialog = activity.dialog("ScoreEventNotificationDialog")
        // Worked example: "man-utd" becomes "Man Utd" and "Goal" fills the title. The scores "2"
        // and "1" give "Man Utd 2 - 1 Chelsea".
        assertEquals("Man Utd scored a Goal", dialog.text(R.id.notificationTitle))
        assertEquals("Man Utd 2 - 1 Chelsea", dialog.text(R.id.notificationBody))

        NotificationData.colourChange.value = "#FF0000"
        val button = dialog.requireView().findViewById<TextView>(R.id.notificationOpenLink)
        // The first state of the button's StateListDrawable holds the GradientDrawable that takes
        // the active colour; 0xFFFF0000 is opaque red.
        val shape = (button.background as StateListDrawable).getStateDrawable(0) as GradientDrawable
        assertEquals(0xFFFF0000.toInt(), shape.color!!.defaultColor)
    }
}
