package com.lanlatra.hipb_obib_snes

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** Runs the main looper until the condition holds, for ten seconds at the most. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives background threads time to run; each idle then runs what they posted to
        // the main looper.
        Thread.sleep(20)
    }
}

/** A server on 127.0.0.1 that answers each path with its body; any other path gets a 404. */
fun serve(routes: Map<String, ByteArray>): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        routes.forEach { (path, body) -> answer(path, body) }
        start()
    }

fun HttpServer.answer(path: String, body: ByteArray) {
    createContext(path) { exchange ->
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}

fun HttpServer.url(path: String) = "http://127.0.0.1:${address.port}$path"
