/*
 * Declares the notification endpoints for Retrofit. Each method returns an unsent Call that
 * ApiRepo.apiCall enqueues, with headers, query and body taken from the matching ApiRoute. Paths
 * start with a slash, so Retrofit resolves them from the host root of the base URL.
 */
package com.ralnerel.ralnerel_notification.network

import com.ralnerel.ralnerel_notification.network.models.inbox.InboxNotificationResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ApiInterface {
    @POST("/api/v2/Notification/Delete")
    fun deleteInboxNotification(
        @HeaderMap headers: Map<String, String>, @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * The only call whose reply is parsed into a model; the others return the raw body.
     */
    @GET("/api/v2/Notification")
    fun getInboxNotification(
        @HeaderMap headers: Map<String, String>, @QueryMap queryParams: Map<String, String>
    ): Call<InboxNotificationResponse>

    @POST("/api/v2/Notification/Status")
    fun updateInboxNotificationStatus(
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody,
        @QueryMap queryParams: Map<String, String>
    ): Call<ResponseBody>

    /**
     * Sends no body; the read state travels only in the isRead query.
     */
    @POST("/api/v2/Notification/Status/All")
    fun updateAllInboxNotificationStatus(
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryParams: Map<String, String>
    ): Call<ResponseBody>

    @POST("/api/v2/Notification/Firebase/Subscribe/Topics")
    fun subscribeToTopics(
        @HeaderMap headers: Map<String, String>, @Body body: RequestBody
    ): Call<ResponseBody>

    @POST("/api/v2/Notification/Firebase/UnSubscribe/Topics")
    fun unSubscribeToTopics(
        @HeaderMap headers: Map<String, String>, @Body body: RequestBody
    ): Call<ResponseBody>

}
