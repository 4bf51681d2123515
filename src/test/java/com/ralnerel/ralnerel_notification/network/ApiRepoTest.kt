package com.ralnerel.ralnerel_notification.network

import android.net.ConnectivityManager
import androidx.appcompat.app.AppCompatActivity
import com.ralnerel.ralnerel_notification.GetCurrentContext
import com.ralnerel.ralnerel_notification.network.models.ErrorResponse
import com.ralnerel.ralnerel_notification.network.models.InboxRequestData
import com.ralnerel.ralnerel_notification.ui.dialogs.NoActionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import stubs.NotificationServer
import stubs.runMainLooper

/** API errors with no inbox on screen: error replies, transport failures and being offline. */
@RunWith(RobolectricTestRunner::class)
class ApiRepoTest {
    private val server = NotificationServer().start()
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        GetCurrentContext.context = activity
        InboxRequestData.publicAPIBase = server.url
        InboxRequestData.accessToken = "player-token"
    }

    /**
     * Returns the call so that the offline test can check whether it was ever executed.
     */
    private fun getInbox(callback: (Any?, Int?, ErrorResponse?, Boolean) -> Unit): Call<*> {
        val route = ApiRoute.GetInboxNotification(0, 10, "en-ZA")
        val call = ApiRepo(route.baseUrl).apiService.getInboxNotification(route.headers, route.queryString)
        ApiRepo(route.baseUrl).apiCall(call, callback)
        return call
    }

    @Test
    fun aRequestWithoutAccessTokenReachesOnErrorWithTheServersError() {
        // The server answers 401 with "No access token" when the bearer token is missing, empty or
        // the text "null".
        InboxRequestData.accessToken = null
        var error: ErrorResponse? = null
        getInbox { _, _, errorResponse, _ -> error = errorResponse }
        runMainLooper(5000) { error != null }
        assertEquals(ErrorResponse(401, "No access token"), error)
    }

    @Test
    fun aTransportFailureShowsTheNoActionDialogAndReachesTheCallerAsAFailure() {
        // With the server shut down the connection fails, so the request ends in a transport
        // failure rather than an error reply.
        server.stop()
        var isFailure = false
        getInbox { _, _, _, failure -> isFailure = failure }
        runMainLooper(5000) { isFailure }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("NoActionDialog") is NoActionDialog)
        assertTrue(isFailure)
    }

    @Test
    fun offlineTheCallIsNotSent() {
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        var isFailure = false
        val call = getInbox { _, _, _, failure -> isFailure = failure }
        // No looper run is needed here, because offline the callback has already run before
        // getInbox returns.
        assertTrue(isFailure)
        assertFalse(call.isExecuted)
    }
}
