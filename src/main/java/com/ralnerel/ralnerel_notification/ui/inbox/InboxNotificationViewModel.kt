/*
 * Sends the inbox screen's network calls and keeps fetched notifications in the shared
 * InboxRequestData.inboxNotificationResponse LiveData. getInboxNotification fetches a page of 20,
 * merges it with the held list and toggles isLoading around the request. loadMoreNotifications
 * appends the next page straight into the held list and tells the adapter about each insert. The
 * update, delete and mark-all methods ignore the reply, so local state is left as it was.
 */
package com.ralnerel.ralnerel_notification.ui.inbox

import android.view.View
import android.widget.ProgressBar

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ralnerel.ralnerel_notification.network.ApiRepo
import com.ralnerel.ralnerel_notification.network.ApiRoute
import com.ralnerel.ralnerel_notification.network.models.InboxRequestData

class InboxNotificationViewModel : ViewModel() {
    /**
     * True while getInboxNotification waits for a reply, and set back to false in its callback on
     * both success and failure.
     */
    var isLoading = MutableLiveData<Boolean>()

    fun getInboxNotification(skip: Int, startDate: String = "", endDate: String = "") {
        isLoading.value = true
        // Requests a page of 20 starting at skip, with the culture code taken from the shared
        // InboxRequestData.
        val route = ApiRoute.GetInboxNotification(
            skip, 20,
            cultureCode = InboxRequestData.cultureCode.toString(),
            startDate = startDate,
            endDate = endDate
        )

        ApiRepo(route.baseUrl).apiCall(
            apiCall = ApiRepo(route.baseUrl).apiService.getInboxNotification(
                headers = route.headers,
                queryParams = route.queryString),
            callback = { response, errorCode, errorResponse, isNetworkError ->
                isLoading.value = false
                if (response != null) {
                    //if there is previous data, put the previous notifications that also appear in the new response on top of it
                    if (InboxRequestData.inboxNotificationResponse.value?.notifications?.isNotEmpty() == true) {
                        // Each held notification whose id also occurs in the new page (compared
                        // ignoring case) is inserted at index 0, and total grows by one. Matches
                        // therefore stack in reverse order: held [A,B] and new [B,C,A] with total
                        // 3 give [B,A,B,C,A] and total 5. A null total stays null.
                        InboxRequestData.inboxNotificationResponse.value?.let { responseValue ->
                            responseValue.notifications?.forEach { oldValue ->
                                if (response.notifications?.any { newValue -> newValue?.notificationId.equals(oldValue?.notificationId,ignoreCase = true) } == true) {
                                    response.notifications?.add(0, oldValue)
                                    response.total = response.total?.plus(1)
                                }
                            }
                        }
                    }

                    // postValue delivers the merged page to observers on the main thread.
                    InboxRequestData.inboxNotificationResponse.postValue(response)
                } else {
                    // On failure the current value is posted again, so observers still get an
                    // update.
                    InboxRequestData.inboxNotificationResponse.postValue(InboxRequestData.inboxNotificationResponse.value)
                }
            }
        )
    }


    /**
     * Mutates the held list in place instead of posting a new value, so LiveData observers get no
     * update; only the adapter learns of the new rows.
     */
    fun loadMoreNotifications(skip: Int, loadMore: ProgressBar, adapter: InboxNotificationAdapter?){

        loadMore.visibility = View.VISIBLE
        val route = ApiRoute.GetInboxNotification(
            skip,
            20,
            InboxRequestData.cultureCode.toString(),
            "",
            ""
        )

        ApiRepo(route.baseUrl).apiCall(
            apiCall = ApiRepo(route.baseUrl).apiService.getInboxNotification(
                headers = route.headers,
                queryParams = route.queryString),
            callback = { response, errorCode, errorResponse, isNetworkError ->
                loadMore.visibility = View.GONE
                if (response != null) {
                    val previousData = InboxRequestData.inboxNotificationResponse.value?.notifications
                    response.notifications?.forEach {
                        previousData?.add(it)
                        // The position is the last index after the add: a list of 20 grows to 21,
                        // and item 20 is announced.
                        adapter?.notifyItemInserted((previousData?.size ?: 0) - 1)
                    }
                }
            }
        )
    }

    fun updateInboxNotificationStatus(notificationIds: ArrayList<String>, isRead: Boolean) {
        val route = ApiRoute.UpdateInboxNotification(isRead, notificationIds)
        // route.body!! throws if this route carries no body.
        ApiRepo(route.baseUrl).apiCall(
            apiCall = ApiRepo(route.baseUrl).apiService.updateInboxNotificationStatus(
                headers = route.headers,
                body = route.body!!,
                queryParams = route.queryString),
            callback = { response, errorCode, errorResponse, _ ->

            }
        )
    }

    fun deleteInboxNotification(notificationIds: ArrayList<String>) {
        val route = ApiRoute.DeleteInboxNotification(notificationIds)
        ApiRepo(route.baseUrl).apiCall(
            apiCall = ApiRepo(route.baseUrl).apiService.deleteInboxNotification(
                headers = route.headers,
                body = route.body!!),
            callback = { response, errorCode, errorResponse, _ ->

            }
        )
    }
    /**
     * The caller builds the route, and only its headers and query string are sent.
     */
    fun updateAllInboxNotificationStatus(route: ApiRoute.UpdateAllInboxNotification){
        ApiRepo(route.baseUrl).apiCall(
            apiCall = ApiRepo(route.baseUrl).apiService.updateAllInboxNotificationStatus(
                headers = route.headers,
                queryParams = route.queryString),
            callback = { _, _, _, _ -> }
        )
    }
}
