package com.fenriren.zyon

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenriren.zyon.sports.database.SportsDatabase
import java.net.InetAddress
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf

/**
 * A local sports API on 127.0.0.1:8089, where language.json points: every request gets the status,
 * a Date header of the given time and, but for HEAD, the body.
 */
fun startSportsApi(body: String, status: Int = 200, dateMillis: Long = System.currentTimeMillis()): MockWebServer =
    MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse()
                .setResponseCode(status)
                .addHeader("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(dateMillis).atZone(ZoneOffset.UTC)))
                .apply { if (request.method != "HEAD") setBody(body) }
        }
        start(InetAddress.getByName("127.0.0.1"), 8089)
    }

/** Runs the main looper, on its own clock, until the condition holds or 30 s have passed. */
fun settle(condition: () -> Boolean = { true }) {
    val looper = shadowOf(Looper.getMainLooper())
    val deadline = System.currentTimeMillis() + 30_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        looper.idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    looper.idleFor(Duration.ofMillis(100))
}

/** Each row of the list as the adapter binds it, in adapter order. */
@Suppress("UNCHECKED_CAST")
fun rows(list: RecyclerView): List<View> {
    val adapter = (list.adapter ?: return emptyList()) as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map { position ->
        adapter.createViewHolder(list, adapter.getItemViewType(position))
            .also { adapter.bindViewHolder(it, position) }.itemView
    }
}

/** Static state outlives a Robolectric test: drop the database singleton between tests. */
fun resetSportsDatabase() {
    val field = SportsDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as SportsDatabase?)?.close()
    field.set(null, null)
}

/** Room refuses the main thread, which a Robolectric test runs on. */
fun <T> offMain(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }
