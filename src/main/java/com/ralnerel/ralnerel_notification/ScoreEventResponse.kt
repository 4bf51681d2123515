package com.ralnerel.ralnerel_notification

/** The data of a score-event push message. */
data class ScoreEventResponse(
    val eventId: String,
    val scoringTeam: String,
    val homeTeam: String,
    val awayTeam: String,
    val notificationType: String,
    val homeTeamScore: String,
    val awayTeamScore: String
)
