// Stand-in for the sports API server, which can't be had here. It serves GET and HEAD of /jogos on
// this machine (127.0.0.1:8089) with a Date header, and answers the matches of a data file in
// RemoteMatch's shape as today's, each under ao_vivo, encerrados or proximos by its hora against
// this server's clock.
package sportsapi

import com.fenriren.zyon.sports.model.RemoteMatch
import com.fenriren.zyon.sports.model.SportsApiResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object SportsApiStub {
    const val PORT = 8089
    private val LIVE_FOR: Duration = Duration.ofHours(2)
    private val gson = Gson()

    fun start(dataFile: File, port: Int = PORT): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/jogos") { exchange ->
            exchange.use {
                val method = exchange.requestMethod
                exchange.responseHeaders.add(
                    "Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))
                )
                if (method != "GET" && method != "HEAD") {
                    exchange.sendResponseHeaders(405, -1)
                    return@use
                }
                val body = gson.toJson(answer(readMatches(dataFile), LocalDateTime.now())).toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                if (method == "HEAD") {
                    exchange.sendResponseHeaders(200, -1)
                } else {
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.write(body)
                }
            }
        }
        server.start()
        return server
    }

    private fun readMatches(dataFile: File): List<RemoteMatch> =
        gson.fromJson(dataFile.readText(), object : TypeToken<List<RemoteMatch>>() {}.type)

    /** Not begun: proximos; begun less than two hours ago: ao_vivo; else encerrados. */
    fun answer(matches: List<RemoteMatch>, now: LocalDateTime): SportsApiResponse {
        val groups = matches.groupBy { match ->
            val start = now.toLocalDate().atTime(LocalTime.parse(match.hora.orEmpty().ifBlank { "00:00" }))
            when {
                start.isAfter(now) -> "proximos"
                Duration.between(start, now) < LIVE_FOR -> "ao_vivo"
                else -> "encerrados"
            }
        }
        return SportsApiResponse(
            ok = true,
            dataReferencia = now.toLocalDate().toString(),
            atualizadoEm = now.withNano(0).toString(),
            total = matches.size,
            aoVivo = groups["ao_vivo"].orEmpty(),
            encerrados = groups["encerrados"].orEmpty(),
            proximos = groups["proximos"].orEmpty(),
        )
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val dataFile = File(args.getOrElse(0) { "stubs/sports-matches.json" })
        start(dataFile)
        println("Sports API stand-in on http://127.0.0.1:$PORT/jogos, serving ${dataFile.path}")
    }
}
