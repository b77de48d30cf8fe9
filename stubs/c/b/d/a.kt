// Stand-in for the downloader's error type (see c.b.a.a).
package c.b.d

class a(cause: Throwable) : Exception(cause)
