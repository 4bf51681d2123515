package com.evlevel.za.classes

import androidx.appcompat.app.AppCompatActivity

/** The current activity; MainActivity sets it. */
object GetContext {
    @JvmField
    var context: AppCompatActivity? = null

    fun getContext() = context
}
