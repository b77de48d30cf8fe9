// Stand-in for the downloader's listener types (see c.b.a.a).
package c.b.f

/** The result of a download: a(error) on failure, b() on success. */
interface d_2 {
    fun a(error: c.b.d.a)
    fun b()
}

/** The progress of a download. */
interface e_2 {
    fun a(bytesDownloaded: Long, totalBytes: Long)
}
