/*
 * Runs the Python stub server for the tests and reports whether it serves, taking an HTTP 200 from
 * bm/log as the sign it is up and reusing a server that already answers. ensureRunning looks for
 * the script in the working directory and then in each parent, starts it with its output written
 * to a log in the temp directory, and stops it when the JVM exits.
 */
package de.obvolor.data

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Starts stubs/backend/server.py on the app's first backend (127.0.0.1:8765) unless it already answers. */
object StubBackend {
    const val URL_BASE = "http://127.0.0.1:8765/"

    fun ensureRunning() {
        if (answers()) return
        val server = generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
            .map { File(it, "stubs/backend/server.py") }.firstOrNull { it.exists() }
            ?: error("stubs/backend/server.py not found above ${System.getProperty("user.dir")}")
        val process = ProcessBuilder("python3", server.path, "--port", "8765")
            .redirectErrorStream(true)
            .redirectOutput(File(System.getProperty("java.io.tmpdir"), "stub-backend-8765.log"))
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Polls at most 100 times with 100 ms sleeps, so the server gets about ten seconds before
        // the error below.
        repeat(100) { if (answers()) return; Thread.sleep(100) }
        error("stub backend did not start")
    }

    /** The measurement calls the stub has answered so far (JSON). */
    fun measurementLog(): String = URL(URL_BASE + "bm/log").readText()

    private fun answers() = try {
        (URL(URL_BASE + "bm/log").openConnection() as HttpURLConnection).run {
            connectTimeout = 500
            responseCode == 200
        }
    } catch (e: IOException) {
        false
    }
}
