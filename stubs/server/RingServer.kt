package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for the third-party ringtone server the app reaches at apix.BaseVideoUrl
 * (getHost(VIDEO_URL), set with the system property supe.ringHost). It answers p/q_col_sub,
 * p/q_colres, p/search and p/q_skw from data/ring-catalogue.json and serves every ring's audio
 * (data/tone.wav) at its audiourl.
 * Run: main(port [, dataDir]); tests call start(port) (0 picks a free port).
 */
class RingServer private constructor(private val server: HttpServer, dataDir: File) {
    private val gson = Gson()
    private val catalogue = gson.fromJson(File(dataDir, "ring-catalogue.json").readText(), JsonObject::class.java)
    private val tone = File(dataDir, "tone.wav").readBytes()
    private val rings = catalogue.getAsJsonArray("rings").map { it.asJsonArray.map { v -> v.asString } }
    private val columns = catalogue.getAsJsonArray("columns").map { it.asJsonObject }

    val port: Int get() = server.address.port
    val url: String get() = "http://127.0.0.1:$port/"

    init {
        server.createContext("/p/q_col_sub") { reply(it, colSub(query(it))) }
        server.createContext("/p/q_colres") { reply(it, colRes(query(it))) }
        server.createContext("/p/search") { reply(it, search(query(it))) }
        server.createContext("/p/q_skw") { reply(it, mapOf("retcode" to "0000", "retdesc" to "", "data" to catalogue["hotWords"])) }
        server.createContext("/audio/") { ex ->
            val known = rings.any { ex.requestURI.path == "/audio/${it[0]}.wav" }
            ex.responseHeaders.add("Content-Type", "audio/wav")
            ex.sendResponseHeaders(if (known) 200 else 404, if (known) tone.size.toLong() else -1)
            if (known) ex.responseBody.use { it.write(tone) } else ex.close()
        }
    }

    fun stop() = server.stop(0)

    private fun colSub(q: Map<String, String>): Map<String, Any?> {
        val root = catalogue.getAsJsonObject("root")
        if (q["id"] != root["id"].asString) return page(null, 0, q)
        val cols = columns.map { c ->
            mapOf("id" to c["id"].asString, "name" to c["name"].asString, "type" to "", "desc" to "", "intro" to "",
                "simg" to "", "detimg" to "", "targetid" to c["id"].asString, "cols" to c["cols"])
        }
        return page(mapOf("id" to root["id"].asString, "name" to root["name"].asString, "type" to "", "cols" to cols), cols.size, q)
    }

    private fun colRes(q: Map<String, String>): Map<String, Any?> {
        val ids = columns.firstOrNull { it["id"].asString == q["id"] }?.getAsJsonArray("rings")?.map { it.asString } ?: emptyList()
        return paged(ids.mapNotNull { id -> rings.firstOrNull { it[0] == id } }, q)
    }

    private fun search(q: Map<String, String>): Map<String, Any?> {
        val w = q["w"].orEmpty()
        return paged(if (w.isEmpty()) emptyList() else rings.filter { it[1].contains(w) || it[2].contains(w) }, q)
    }

    private fun paged(found: List<List<String>>, q: Map<String, String>): Map<String, Any?> {
        val px = q["px"]?.toIntOrNull() ?: 0
        val ps = q["ps"]?.toIntOrNull() ?: 20
        val part = found.drop(px * ps).take(ps).map { r ->
            mapOf("id" to r[0], "title" to r[1], "singer" to r[2], "aword" to r[3], "audiourl" to "${url}audio/${r[0]}.wav",
                "imgurl" to "", "icon" to "", "charge" to "0", "duration" to "1", "listencount" to "0",
                "mp3sz" to tone.size.toString(), "tfns" to "")
        }
        return page(part.ifEmpty { null }, found.size, q) + ("more" to if ((px + 1) * ps < found.size) "1" else "0")
    }

    private fun page(data: Any?, total: Int, q: Map<String, String>): Map<String, Any?> = mapOf(
        "retcode" to if (data == null) "0001" else "0000", "retdesc" to "", "desc" to "", "total" to total,
        "px" to (q["px"] ?: "0"), "more" to "0", "data" to data)

    private fun query(ex: HttpExchange): Map<String, String> = (ex.requestURI.rawQuery ?: "").split("&")
        .filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun reply(ex: HttpExchange, body: Map<String, Any?>) {
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        fun start(port: Int, dataDir: File = File(System.getProperty("supe.ringData", "stubs/server/data"))): RingServer {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            return RingServer(server, dataDir).also { server.start() }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val s = start(args.getOrNull(0)?.toInt() ?: 8091, args.getOrNull(1)?.let { File(it) } ?: File("stubs/server/data"))
            println("ring server stand-in at ${s.url}")
        }
    }
}
