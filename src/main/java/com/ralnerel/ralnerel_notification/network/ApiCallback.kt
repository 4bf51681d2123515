/*
 * Turns a Retrofit callback into three outcomes. A 2xx reply goes to onSuccess. Any other reply
 * whose error body parses as ErrorResponse goes to onError. Everything else, including transport
 * failures, ends in onFailure, which ApiRepo's override calls through super before it reports the
 * failure.
 */
package com.ralnerel.ralnerel_notification.network

import android.util.Log
import com.ralnerel.ralnerel_notification.GetCurrentContext
import com.ralnerel.ralnerel_notification.R
import com.ralnerel.ralnerel_notification.network.models.ErrorResponse
import com.ralnerel.ralnerel_notification.ui.dialogs.NoActionDialog
import com.ralnerel.ralnerel_notification.ui.inbox.InboxNotificationFragment
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ApiCallback<T : Any?> : Callback<T>, InboxNotificationFragment.ApiFailure {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val url = call.request().url
        val code = response.code()
        Log.d("onResponse", "Call: $url code: $code")
        if (response.isSuccessful) {
            onSuccess(response.body(), response.code())
            return
        }

        // error case
        if (!response.isSuccessful) {
            // A body that can't be read, or that parses to null, throws here. A non-2xx reply
            // without a usable ErrorResponse is therefore reported through onFailure rather than
            // onError.
            try {
                val gson = Gson()
                val errorResponse: ErrorResponse =
                    gson.fromJson(response.errorBody()?.charStream(), ErrorResponse::class.java)
                onError(errorResponse)
            } catch (e: Exception) {
                onFailure(call, e)
            }
        }

    }

    override fun onFailure(call: Call<T>, error: Throwable) {
        try {
            // failed() is tried first. Only if it throws is a dialog shown, built from the
            // invalid-authorization and error-title strings of the current context.
            failed()
        } catch (e: Exception) {
            val failureMessage =
                GetCurrentContext.context?.resources?.getString(R.string.synapse_invalid_authorization_header)
            val failureTitle = GetCurrentContext.context?.resources?.getString(R.string.synapse_error_title)
            NoActionDialog.newInstance(
                null, failureMessage, failureTitle
            ).show(
                GetCurrentContext.context!!.supportFragmentManager, "NoActionDialog"
            )
        }
    }

    /**
     * response can be null even on a 2xx reply, so callers must handle a missing body.
     */
    abstract fun onSuccess(response: T?, responseCode: Int)

    abstract fun onError(response: ErrorResponse)

}
