/*
 * Describes each inbox and subscription request as a sealed subclass and derives its query
 * parameters, headers and JSON body by matching on that subclass. The base URL, the access token
 * and the push token are read from InboxRequestData each time a property is accessed, so they must
 * be set before a route's properties are read. The subclass data classes carry only the values
 * those getters turn into request parts.
 */
package com.ralnerel.ralnerel_notification.network

import android.util.Log
import com.ralnerel.ralnerel_notification.network.models.InboxRequestData
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

sealed class ApiRoute {

    val baseUrl: String
        get() = InboxRequestData.publicAPIBase.toString()

    /**
     * An ArrayList receiver becomes a JSON array such as ["a","b"]; any other receiver gives a
     * zero-length JSON body.
     */
    private fun Any.toRequestBodyArray() =
        (if (this is ArrayList<*>) Gson().toJson((this).toArray()) else "")
            .toRequestBody("application/json; charset=utf-8".toMediaType())

    private fun Any.toRequestBody() =
        Gson().toJson(this)
            .toRequestBody("application/json; charset=utf-8".toMediaType())

    val queryString: HashMap<String, String>
        get() {
            val queryStringParams = hashMapOf<String, String>()
            // Values are rendered with toString, so a null startDate or endDate becomes the text
            // "null", while the default leaves the parameter present but empty.
            when (this) {
                is GetInboxNotification -> {
                    queryStringParams["skip"] = this.skip.toString()
                    queryStringParams["limit"] = this.limit.toString()
                    queryStringParams["cultureCode"] = this.cultureCode.toString()
                    queryStringParams["startDate"] = this.startDate.toString()
                    queryStringParams["endDate"] = this.endDate.toString()
                    Log.d("testObject", queryStringParams.toString())
                }
                is UpdateInboxNotification -> {
                    queryStringParams["isRead"] = this.isRead.toString()
                }

                is UpdateAllInboxNotification -> {
                    queryStringParams["isRead"] = this.isRead.toString()
                }

                else -> {}
            }
            return queryStringParams
        }

    val headers: HashMap<String, String>
        get() {
            val headers = hashMapOf<String, String>()
            headers["Accept"] = "application/json"
            // The four inbox routes and SubscriptionTopics each get Authorization, and with them
            // all five subclasses are covered. A null token interpolates as "Bearer null".
            when (this) {
                is GetInboxNotification,
                is UpdateInboxNotification,
                is DeleteInboxNotification,
                is UpdateAllInboxNotification -> {
                    headers["Authorization"] = "Bearer ${InboxRequestData.accessToken}"
                }
                is SubscriptionTopics -> {
                    Log.d("testFirebase", InboxRequestData.firebaseToken.toString())
                    headers["Authorization"] = "Bearer ${InboxRequestData.accessToken}"
                    headers["X-PushToken"] = "${InboxRequestData.firebaseToken}"
                }
            }

            return headers
        }


    val body: RequestBody?
        get() {
            // SubscriptionTopics is rebuilt from its own two fields and serialized by Gson as an
            // object. GetInboxNotification and UpdateAllInboxNotification send no body.
            return when (this) {
                is SubscriptionTopics -> SubscriptionTopics(
                    this.cultureCode, this.topics
                ).toRequestBody()
                is DeleteInboxNotification -> this.notificationIds.toRequestBodyArray()
                is UpdateInboxNotification -> this.notificationIds.toRequestBodyArray()
                else -> null
            }
        }


    data class SubscriptionTopics(val cultureCode: String, val topics: ArrayList<String?>) :
        ApiRoute()

    data class UpdateAllInboxNotification(val isRead: Boolean) :
        ApiRoute()

    /**
     * With isRead left at null, the query parameter isRead is sent as "null".
     */
    data class UpdateInboxNotification(
        val isRead: Boolean? = null,
        val notificationIds: ArrayList<String>
    ) :
        ApiRoute()

    data class DeleteInboxNotification(val notificationIds: ArrayList<String>) : ApiRoute()

    data class GetInboxNotification(
        val skip: Int,
        val limit: Int,
        val cultureCode: String,
        val startDate: String? = "",
        val endDate: String? = ""
    ) :
        ApiRoute()
}
