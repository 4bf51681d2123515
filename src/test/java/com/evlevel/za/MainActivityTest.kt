/*
 * Robolectric tests of the app against a NotificationServer. Each test clears the library's shared
 * state, launches MainActivity and then calls runMainLooper until a condition holds or its limit
 * passes. The assertion after it then reports the value if the condition never held. The tests
 * cover the unread label and a culture switch, and live hub events reaching the tray, the counter
 * and the list. They also cover the topics subscribed under the Firebase token, and inbox paging,
 * marking read, deleting and date filtering. The last test checks that a transport failure stops
 * the loading bar.
 */
package com.evlevel.za

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralnerel.ralnerel_notification.PushHandle
import com.ralnerel.ralnerel_notification.network.models.InboxRequestData
import com.ralnerel.ralnerel_notification.network.models.InboxRequestDataObject
import com.ralnerel.ralnerel_notification.ui.inbox.InboxNotificationAdapter
import com.ralnerel.ralnerel_notification.ui.inbox.InboxNotificationFragment
import com.ralnerel.ralnerel_notification.ui.inbox.InboxNotificationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.NotificationServer
import stubs.launchApp
import stubs.runMainLooper

/** The app against the stand-in server: unread counter, topics, live events and the inbox screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own started server.
     */
    private val server = NotificationServer().start()

    @Before
    fun setUp() = resetLibraryState()

    private fun MainActivity.unreadCount() = findViewById<TextView>(R.id.unreadCount).text.toString()

    /**
     * Counts en-ZA's unread notifications on the server; !! fails the test if that culture is
     * missing.
     */
    private fun unreadOnServer() = server.notifications["en-ZA"]!!.count { !it.isRead }

    @Test
    fun showsTheServersUnreadCountAndAnotherCulturesAfterAnUpdate() {
        val activity = launchApp(server)
        runMainLooper(5000) { activity.unreadCount() == "25 unread" }
        assertEquals("25 unread", activity.unreadCount())

        // Switches to af-ZA with a login token: the label must drop from 25 to 3, and the cached
        // inbox must hold af-ZA messages only.
        PushHandle().updateInboxRequestDataObject(
            InboxRequestDataObject("ralnerelZAUAT", "ZA", "af-ZA", "1001", true, server.url + "hubs/notificationpanel", false, "player-token", server.url, null)
        )
        // False while the response is null, because of the == true.
        val reloaded = { InboxRequestData.inboxNotificationResponse.value?.notifications?.all { it.messageLanguage == "af-ZA" } == true }
        runMainLooper(5000) { activity.unreadCount() == "3 unread" && reloaded() }
        assertEquals("3 unread", activity.unreadCount())
        assertTrue(reloaded())
    }

    @Test
    fun aLiveNotificationInTheCultureReachesTrayCounterAndListWhileAnotherLanguageIsDropped() {
        val activity = launchApp(server)
        // Waits for the hub join and the first inbox load, so the added events arrive live and are
        // not part of the first page.
        runMainLooper(5000) { server.joined.isNotEmpty() && InboxRequestData.inboxNotificationResponse.value != null }
        // Only the en-ZA event counts: 25 becomes 26, the tray holds just "Goal!", and that event
        // heads the list.
        server.add("af-ZA", "Doel!", "Chiefs lei 1-0")
        val event = server.add("en-ZA", "Goal!", "Chiefs lead 1-0")
        runMainLooper(5000) { activity.unreadCount() == "26 unread" }

        assertEquals("26 unread", activity.unreadCount())
        val tray = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(listOf("Goal!"), tray.map { it.extras.getString(Notification.EXTRA_TITLE) })
        assertEquals(event, InboxRequestData.inboxNotificationResponse.value!!.notifications!![0])

        // The counter is null while updateInboxRequestDataObject reloads it.
        InboxRequestData.inboxCounter.value = null
        // The counter was null, so one more event shows 1 unread: a null counter is taken as 0.
        val next = server.add("en-ZA", "Full time", "Chiefs win 1-0")
        runMainLooper(5000) { activity.unreadCount() == "1 unread" }
        assertEquals(next, InboxRequestData.inboxNotificationResponse.value!!.notifications!![0])
        assertEquals("1 unread", activity.unreadCount())
    }

    @Test
    fun withFirebaseTheCultureAndPlayerTopicsAndScoreEventTopicsAreSubscribedUnderThePushToken() {
        val activity = launchApp(server, "com.google.android.gms")
        runMainLooper(5000) { InboxRequestData.firebaseToken != null }
        val pushToken = InboxRequestData.firebaseToken!!
        // Called again now that the token exists, so the topics are subscribed under it.
        PushHandle().initSignalR(activity, Intent(activity, MainActivity::class.java))
        runMainLooper(5000) { server.topics[pushToken]?.size == 2 }
        // The player topic carries player 1001, the other carries android, and both use the
        // lower-cased culture en-za.
        assertEquals(setOf("ralnerelZAUAT_za_player_1001_en-za_all", "ralnerelZAUAT_za_android_en-za_all"), server.topics[pushToken])

        val scoreTopic = "ralnerelZAUAT_event_scoreupdate_en-za_77"
        // true subscribes the event's score topic, ending in its id 77; false unsubscribes it.
        PushHandle().initScoreEventSignalR(true, "77")
        runMainLooper(5000) { scoreTopic in server.topics[pushToken]!! }
        assertTrue(scoreTopic in server.topics[pushToken]!!)
        PushHandle().initScoreEventSignalR(false, "77")
        runMainLooper(5000) { scoreTopic !in server.topics[pushToken]!! }
        assertFalse(scoreTopic in server.topics[pushToken]!!)
    }

    @Test
    fun theInboxPagesMarksReadDeletesMarksAllReadAndFiltersByDate() {
        val activity = launchApp(server)
        val list = activity.findViewById<RecyclerView>(R.id.inboxList)
        runMainLooper(5000) { list.adapter!!.itemCount > 0 }
        // The first page holds 20 of the culture's 25 notifications.
        assertEquals(20, list.adapter!!.itemCount)

        // Reaching the last row triggers the next page, which brings the list to all 25.
        list.scrollToPosition(19)
        runMainLooper(5000) { list.adapter!!.itemCount == 25 }
        assertEquals(25, list.adapter!!.itemCount)

        list.scrollToPosition(0)
        // Lets the list lay out again, so row 0 has a view holder to click.
        runMainLooper(200)
        val first = server.notifications["en-ZA"]!![0]
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A tap marks the row read, and the server sees the change.
        runMainLooper(3000) { first.isRead }
        assertTrue(first.isRead)

        val second = server.notifications["en-ZA"]!![1]
        (list.findViewHolderForAdapterPosition(1) as InboxNotificationAdapter.ViewHolder).delete.performClick()
        // The server loses the deleted row, and the list goes from 25 to 24.
        runMainLooper(3000) { second !in server.notifications["en-ZA"]!! }
        assertFalse(second in server.notifications["en-ZA"]!!)
        assertEquals(24, list.adapter!!.itemCount)

        activity.findViewById<Button>(R.id.inboxMarkAllRead).performClick()
        // Mark all read leaves nothing unread on the server.
        runMainLooper(3000) { unreadOnServer() == 0 }
        assertEquals(0, unreadOnServer())

        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<InboxNotificationFragment>().single()
        // Offset 0 with a three-day range replaces the cached list with that range's
        // notifications.
        ViewModelProvider(fragment)[InboxNotificationViewModel::class.java].getInboxNotification(0, "2026-12-10", "2026-12-12")
        runMainLooper(3000) { InboxRequestData.inboxNotificationResponse.value!!.notifications!!.size < 24 }
        val inRange = InboxRequestData.inboxNotificationResponse.value!!.notifications!!
        assertEquals(setOf("2026-12-10", "2026-12-11", "2026-12-12"), inRange.map { it.createdDate }.toSet())
        // Every in-range notification fits on one page, so the total equals the list size.
        assertEquals(inRange.size, InboxRequestData.inboxNotificationResponse.value!!.total)
    }

    @Test
    fun aTransportFailureWithTheInboxOnScreenStopsItsLoadingAndShowsNoDialog() {
        val activity = launchApp(server)
        runMainLooper(5000) { InboxRequestData.inboxNotificationResponse.value != null }
        // Stopped, so the next request fails in transport.
        server.stop()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<InboxNotificationFragment>().single()
        val viewModel = ViewModelProvider(fragment)[InboxNotificationViewModel::class.java]
        viewModel.getInboxNotification(0)
        // getInboxNotification sets isLoading before the request completes.
        assertEquals(true, viewModel.isLoading.value)
        runMainLooper(5000) { viewModel.isLoading.value == false }
        assertEquals(false, viewModel.isLoading.value)
        // The failure reached ApiFailure with the inbox resumed, so loading stopped and no
        // NoActionDialog was added.
        assertNull(activity.supportFragmentManager.findFragmentByTag("NoActionDialog"))
    }
}
