/*
 * Tells whether the active network is connected, using the deprecated activeNetworkInfo; with no
 * active network, the result is false.
 */
package com.ralnerel.ralnerel_notification

import android.content.Context
import android.net.ConnectivityManager

@Suppress("DEPRECATION")
fun isNetworkConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetworkInfo?.isConnected == true
}
