package com.ralnerel.ralnerel_notification

import androidx.appcompat.app.AppCompatActivity

/** The activity that last started the library; notifications, dialogs and API calls use it. */
object GetCurrentContext {
    var context: AppCompatActivity? = null
}
