/*
 * An error body from the API; both its status code and message may be absent.
 */
package com.ralnerel.ralnerel_notification.network.models

data class ErrorResponse(val statusCode: Int?, val message: String?)
