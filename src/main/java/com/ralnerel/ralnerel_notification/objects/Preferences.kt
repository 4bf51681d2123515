/*
 * Opens the SharedPreferences file with the given name in private mode, which keeps it readable
 * only by this app.
 */
package com.ralnerel.ralnerel_notification.objects

import android.content.Context
import android.content.SharedPreferences

object Preferences {
    fun customPreference(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
