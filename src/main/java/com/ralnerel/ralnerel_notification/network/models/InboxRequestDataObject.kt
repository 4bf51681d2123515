package com.ralnerel.ralnerel_notification.network.models

/** What the app hands the library about itself and the player; see InboxRequestData. */
data class InboxRequestDataObject(
    val appName: String,
    val regionCode: String?,
    val cultureCode: String?,
    val playerId: String?,
    val isLoggedIn: Boolean,
    val signalRUrl: String,
    val isForJPC: Boolean?,
    val accessToken: String?,
    val publicAPIBase: String?,
    val cmsUrl: String?
)
