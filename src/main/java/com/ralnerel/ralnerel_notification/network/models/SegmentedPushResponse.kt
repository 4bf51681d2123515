package com.ralnerel.ralnerel_notification.network.models

import java.io.Serializable

/** The data of a push sent to a segment of players, read when the message names its language. */
data class SegmentedPushResponse(val messageLanguage: String?) : Serializable
