package com.ralnerel.ralnerel_notification.network

import com.ralnerel.ralnerel_notification.GetCurrentContext
import com.ralnerel.ralnerel_notification.isNetworkConnected
import com.ralnerel.ralnerel_notification.network.models.ErrorResponse
import retrofit2.Call

open class ApiRepo(baseUrl: String) {
    val apiService: ApiInterface = Api.service(baseUrl)

    fun <T> apiCall(
        apiCall: Call<T>,
        callback: (response: T?, code: Int?, error: ErrorResponse?, isFailure: Boolean) -> Unit
    ) {
        // The connection is checked before enqueueing. When offline the call is never sent, and
        // callback gets all nulls with isFailure true.
        if (isNetworkConnected(GetCurrentContext.context!!)) {
            apiCall.enqueue(object : ApiCallback<T>() {
                override fun onSuccess(response: T?, responseCode: Int) {
                    callback(response, responseCode, null, false)
                }

                // Server errors pass no response or code, only the parsed ErrorResponse.
                override fun onError(response: ErrorResponse) {
                    callback(null, null, response, false)
                }

                // A transport failure or an unreadable error body reaches the caller as a failure.
                override fun onFailure(call: Call<T>, error: Throwable) {
                    super.onFailure(call, error)
                    callback(null, null, null, true)
                }
            })
        } else {
            callback(null, null, null, true)
        }
    }
}
