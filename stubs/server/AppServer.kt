// Stand-in for the app's own backend (apix/CJSDApiConstants newUrl, hostType 2), which cannot be
// reached: agreement links, remote config (update check) and feedback, on 127.0.0.1.
// Answers come from the settings file (system property supe.appServerSettings); feedback is
// appended to the file named by supe.appServerFeedback.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

object AppServer {
    const val SETTINGS = "supe.appServerSettings"
    const val FEEDBACK = "supe.appServerFeedback"

    fun start(port: Int): Int {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                reply(ex, 500, "text/plain", e.toString())
            } finally {
                ex.close()
            }
        }
        server.start()
        return server.address.port
    }

    private fun settings(): JsonObject = JsonParser.parseString(
        File(System.getProperty(SETTINGS, "stubs/server/data/app-server.json")).readText()
    ).asJsonObject

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val base = "http://" + ex.requestHeaders.getFirst("Host")
        val agreements = settings().getAsJsonArray("agreements").map { it.asJsonObject }
        when {
            path.endsWith("/protocol/config/getConfig.json") -> {
                val data = JsonArray()
                agreements.forEach {
                    data.add(JsonObject().apply {
                        add("protocolType", it["protocolType"])
                        addProperty("protocolUrl", "$base/pages/${it["page"].asString}.html")
                    })
                }
                result(ex, 200, "success", data)
            }
            path.endsWith("/configInfo/list.json") -> {
                val key = JsonParser.parseString(body).asJsonObject["configKey"]?.asString
                val config = settings().getAsJsonObject("configs").getAsJsonObject(key)
                if (config == null) {
                    result(ex, 404, "no config $key", null)
                } else {
                    val value = config.getAsJsonObject("configValue")
                    val url = value["downloadUrl"]?.asString
                    if (url != null && url.startsWith("/")) value.addProperty("downloadUrl", base + url)
                    result(ex, 200, "success", JsonObject().apply {
                        addProperty("configKey", key)
                        add("status", config["status"])
                        addProperty("configValue", value.toString())
                    })
                }
            }
            path.endsWith("/feedback/add.json") -> {
                val bean = JsonParser.parseString(body).asJsonObject
                val file = File(System.getProperty(FEEDBACK, "target/app-server-feedback.jsonl"))
                file.absoluteFile.parentFile.mkdirs()
                file.appendText(bean.toString() + "\n")
                result(ex, 200, "success", JsonParser.parseString("\"反馈成功\""))
            }
            path.startsWith("/pages/") -> {
                val page = agreements.firstOrNull { path == "/pages/${it["page"].asString}.html" }
                if (page == null) {
                    reply(ex, 404, "text/plain", "not found")
                } else {
                    val title = page["title"].asString
                    reply(ex, 200, "text/html; charset=utf-8",
                        "<html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
                            "<body><h1>$title</h1><p>${page["text"].asString}</p></body></html>")
                }
            }
            else -> reply(ex, 404, "text/plain", "not found")
        }
    }

    private fun result(ex: HttpExchange, code: Int, message: String, data: JsonElement?) {
        val json = JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
            add("data", data)
        }
        reply(ex, 200, "application/json; charset=utf-8", json.toString())
    }

    private fun reply(ex: HttpExchange, status: Int, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}

fun main(args: Array<String>) {
    val port = AppServer.start(args.firstOrNull()?.toInt() ?: 8090)
    println("app server stand-in on http://127.0.0.1:$port/ (run the app with -Dsupe.appHost=http://127.0.0.1:$port/)")
}
