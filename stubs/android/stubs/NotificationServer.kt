// Stand-in for the notification server, which can't be had here: the REST API of ApiInterface and
// the SignalR hub at /hubs/notificationpanel (skip negotiate, WebSockets, JSON protocol), served on
// 127.0.0.1. Its notifications per culture come from notifications.json at its start; all it
// answers comes from its state.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ralnerel.ralnerel_notification.network.models.ErrorResponse
import com.ralnerel.ralnerel_notification.network.models.inbox.InboxNotificationResponse
import com.ralnerel.ralnerel_notification.network.models.inbox.NotificationEvent
import java.net.InetAddress
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString

private const val RECORD_SEPARATOR = "\u001e"

class NotificationServer : Dispatcher() {
    private val gson = Gson()
    private val server = MockWebServer()
    private var lastId = 0

    /** Notifications per culture, newest first. */
    val notifications = LinkedHashMap<String, MutableList<NotificationEvent>>()

    /** Subscribed topics per X-PushToken. */
    val topics = HashMap<String, MutableSet<String>>()

    /** The hub connections that sent JoinGroup. */
    val joined = CopyOnWriteArrayList<WebSocket>()

    /** What ApiInterface's base url and InboxRequestData.publicAPIBase take. */
    val url: String get() = "http://127.0.0.1:${server.port}/"

    init {
        val type = object : TypeToken<Map<String, List<List<String>>>>() {}.type
        val data: Map<String, List<List<String>>> =
            gson.fromJson(javaClass.getResource("/notifications.json")!!.readText(), type)
        data.forEach { (culture, list) -> list.forEach { (date, header, body) -> store(culture, date, header, body, false) } }
    }

    fun start(port: Int = 0): NotificationServer {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    fun stop() = server.shutdown()

    /** Adds one notification and sends it to every joined hub connection. */
    fun add(culture: String, header: String, body: String): NotificationEvent {
        val event = store(culture, LocalDate.now().toString(), header, body, true)
        val message = mapOf("type" to 1, "target" to "NotificationPanelMessage", "arguments" to listOf(event))
        joined.forEach { it.send(gson.toJson(message) + RECORD_SEPARATOR) }
        return event
    }

    @Synchronized
    private fun store(culture: String, date: String, header: String, body: String, first: Boolean): NotificationEvent {
        val event = NotificationEvent((++lastId).toString(), header, body, culture, date, false)
        val list = notifications.getOrPut(culture) { mutableListOf() }
        if (first) list.add(0, event) else list.add(event)
        return event
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        if (url.encodedPath == "/hubs/notificationpanel") return MockResponse().withWebSocketUpgrade(hub)
        val accessToken = request.getHeader("Authorization")?.removePrefix("Bearer")?.trim()
        if (accessToken.isNullOrEmpty() || accessToken == "null") {
            return reply(401, ErrorResponse(401, "No access token"))
        }
        val body = request.body.readUtf8()
        val all = notifications.values.flatten()
        val isRead = url.queryParameter("isRead").toBoolean()
        when (url.encodedPath) {
            "/api/v2/Notification" -> return page(url)
            "/api/v2/Notification/Status" -> {
                val ids = gson.fromJson(body, Array<String>::class.java)
                all.filter { it.notificationId in ids }.forEach { it.isRead = isRead }
            }
            "/api/v2/Notification/Status/All" -> all.forEach { it.isRead = isRead }
            "/api/v2/Notification/Delete" -> {
                val ids = gson.fromJson(body, Array<String>::class.java)
                notifications.values.forEach { list -> list.removeAll { it.notificationId in ids } }
            }
            "/api/v2/Notification/Firebase/Subscribe/Topics",
            "/api/v2/Notification/Firebase/UnSubscribe/Topics" -> {
                val requested = JsonParser.parseString(body).asJsonObject["topics"].asJsonArray.map { it.asString }
                val subscribed = topics.getOrPut(request.getHeader("X-PushToken").toString()) { LinkedHashSet() }
                if (url.encodedPath.contains("UnSubscribe")) subscribed.removeAll(requested.toSet()) else subscribed.addAll(requested)
            }
            else -> return MockResponse().setResponseCode(404)
        }
        return reply(200, true)
    }

    /** One page of a culture's notifications, between startDate and endDate where they are given. */
    private fun page(url: HttpUrl): MockResponse {
        val culture = notifications[url.queryParameter("cultureCode")].orEmpty()
        val startDate = url.queryParameter("startDate").orEmpty()
        val endDate = url.queryParameter("endDate").orEmpty()
        val inRange = culture.filter {
            (startDate.isEmpty() || it.createdDate!! >= startDate) && (endDate.isEmpty() || it.createdDate!! <= endDate)
        }
        val skip = url.queryParameter("skip")!!.toInt()
        val limit = url.queryParameter("limit")!!.toInt()
        val notifications = inRange.drop(skip).take(limit).map { it.copy() }.toMutableList()
        return reply(200, InboxNotificationResponse(notifications, inRange.size, culture.count { !it.isRead }))
    }

    private fun reply(code: Int, body: Any) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    /**
     * This hub only answers what clients send and never sends ping messages, unlike an ASP.NET
     * Core SignalR hub, which by default pings its clients every 15 seconds.
     */
    private val hub = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) = onMessage(webSocket, bytes.utf8())

        override fun onMessage(webSocket: WebSocket, text: String) {
            text.split(RECORD_SEPARATOR).filter { it.isNotBlank() }.forEach { record ->
                val message = JsonParser.parseString(record).asJsonObject
                when {
                    // Any handshake gets the empty success reply here, whatever protocol it names,
                    // whereas a SignalR server answers a protocol it does not support with an
                    // error.
                    message.has("protocol") -> webSocket.send("{}$RECORD_SEPARATOR")
                    message["type"].asInt == 7 -> webSocket.close(1000, null)
                    message["type"].asInt == 1 && message["target"].asString == "JoinGroup" -> {
                        joined += webSocket
                        message["invocationId"]?.let { webSocket.send("""{"type":3,"invocationId":$it}$RECORD_SEPARATOR""") }
                    }
                }
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            joined -= webSocket
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            joined -= webSocket
        }
    }
}

/** Starts the server alone (port 8080 or the first argument); each line "culture|header|body" read adds one notification. */
fun main(args: Array<String>) {
    val server = NotificationServer().start(args.firstOrNull()?.toInt() ?: 8080)
    println("Notification server at ${server.url}, hub at ${server.url}hubs/notificationpanel")
    generateSequence(::readLine).map { it.split("|", limit = 3) }.filter { it.size == 3 }.forEach { (culture, header, body) ->
        println("Added ${server.add(culture, header, body)}")
    }
}
