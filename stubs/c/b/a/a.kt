// Stand-in for the file downloader that AddonDownloadActivity calls as
// c.b.a.a(url, dir, file).o().n().J(progress).O(result). A small working replacement: the file is
// fetched with HttpURLConnection on a background thread and written to dir/file; progress and the
// result arrive on the main thread.
package c.b.a

import android.os.Handler
import android.os.Looper
import c.b.f.d_2
import c.b.f.e_2
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class a(private val url: String, private val dirPath: String, private val fileName: String) {
    private val mainThread = Handler(Looper.getMainLooper())
    private var progressListener: e_2? = null

    /** Builds the request: nothing is left to set. */
    fun o() = this

    /** Takes no start listener: the download starts in O. */
    fun n() = this

    fun J(listener: e_2): a {
        progressListener = listener
        return this
    }

    fun O(listener: d_2) {
        Thread {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}")
                    val totalBytes = connection.contentLengthLong
                    var bytesDownloaded = 0L
                    val buffer = ByteArray(8192)
                    connection.inputStream.use { input ->
                        File(dirPath, fileName).outputStream().use { output ->
                            var count = input.read(buffer)
                            while (count >= 0) {
                                output.write(buffer, 0, count)
                                bytesDownloaded += count
                                val soFar = bytesDownloaded
                                mainThread.post { progressListener?.a(soFar, totalBytes) }
                                count = input.read(buffer)
                            }
                        }
                    }
                } finally {
                    connection.disconnect()
                }
                mainThread.post { listener.b() }
            } catch (e: Exception) {
                mainThread.post { listener.a(c.b.d.a(e)) }
            }
        }.start()
    }
}
