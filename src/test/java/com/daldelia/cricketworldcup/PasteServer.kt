/*
 * Test helpers for the network path. PasteServer answers the app's paste fetches from a local HTTP
 * server, idleUntil pumps the main looper until asynchronous replies arrive, startSchedule boots
 * MainActivity and waits for its list, and row renders one adapter row. The constructor sets
 * paste.url, so a server must be open before an activity starts fetching, and tests close it with
 * use.
 */
package com.daldelia.cricketworldcup

import android.os.Looper
import android.view.View
import android.widget.ListView
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/**
 * Serves the pastes in stubs/pastebin/raw on this machine, or the ones a test gives by id, and
 * points NetworkManager at them through paste.url. Ids that it has not answer 404.
 */
class PasteServer(private val pastes: Map<String, String> = emptyMap()) : Closeable {

    /**
     * Port 0 lets the OS pick a free port, and backlog 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/pastebin/raw/") { exchange ->
            val id = exchange.requestURI.path.substringAfterLast('/')
            val file = File("stubs/pastebin/raw/$id")
            // A paste passed by the test wins over a file of the same id. The file path is
            // relative to the working directory.
            val body = pastes[id]?.toByteArray() ?: if (file.isFile) file.readBytes() else null
            // A length of -1 means no body, which is the 404 case; a 200 sends the exact byte
            // count.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            // Closing the body ends the exchange, and this happens on the 404 path too.
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        server.start()
        // Runs after start so that the chosen port is known, and it overrides any paste.url set
        // before.
        System.setProperty("paste.url", "http://127.0.0.1:${server.address.port}/pastebin/raw")
    }

    override fun close() {
        server.stop(0)
    }
}

/** Idles the main looper, as Volley's replies land on it, until the condition holds or 10 s pass. */
fun idleUntil(condition: () -> Boolean) {
    // A deadline of 10 s. Each pass sleeps in real time so Volley's background threads can finish,
    // then runs whatever they queued on the main looper. On timeout it returns silently and the
    // caller's asserts fail.
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/** Starts the app as a phone does and waits until the schedule list has its adapter. */
fun startSchedule(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The adapter stays null until the schedule reply has been handled.
    idleUntil { activity.listView.adapter != null }
    return activity
}

/**
 * A null convertView makes the adapter build a fresh row on every call, so each call shows the
 * adapter's current state.
 */
fun ListView.row(i: Int): View = adapter.getView(i, null, this)
