/*
 * Turns an OkHttp request into one curl command line for logging. toCurl adds the method unless it
 * is GET, then the quoted URL, each header, and finally the body. Small text bodies are read and
 * inlined. Multipart bodies and all other bodies become a quoted placeholder that gives the type
 * and length. Every argument goes through shellQuote, so the line can be pasted into a POSIX
 * shell.
 */
package com.bratelio.sticker.http

import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.Locale
import okio.Buffer

object CurlFormatter {
    /**
     * Bodies up to 16 KiB can be inlined; larger bodies and those of unknown length are only
     * summarized.
     */
    private const val MAX_INLINE_BODY_BYTES = 16 * 1024

    fun toCurl(request: Request): String {
        val builder = StringBuilder("curl")
        val method = request.method
        if (method != "GET") {
            builder.append(" -X ").append(method)
        }
        builder.append(" ").append(shellQuote(request.url.toString()))
        appendHeaders(builder, request)
        appendBody(builder, request.body)
        return builder.toString()
    }

    private fun appendHeaders(builder: StringBuilder, request: Request) {
        val headers = request.headers
        var hasContentType = false
        for (i in 0 until headers.size) {
            val name = headers.name(i)
            // This uses a prefix match rather than equality, so any header name that begins with
            // Content-Type counts as already present.
            if (name.startsWith("Content-Type", ignoreCase = true)) {
                hasContentType = true
            }
            builder.append(" -H ").append(shellQuote("$name: ${headers.value(i)}"))
        }

        val body = request.body
        val contentType = body?.contentType()
        // A body's media type is not part of request.headers unless someone set it explicitly, so
        // it is added here when no header already supplied one.
        if (!hasContentType && contentType != null) {
            builder.append(" -H ").append(shellQuote("Content-Type: $contentType"))
        }
    }

    private fun appendBody(builder: StringBuilder, body: RequestBody?) {
        if (body == null) {
            return
        }

        if (body is MultipartBody) {
            builder.append(" --data-binary ").append(shellQuote(formatMultipartBody(body)))
            return
        }

        val length = contentLength(body)
        // A length of -1, whether unknown or from a failed lookup, falls outside the range, so
        // such bodies are summarized and never read here.
        if (length in 0..MAX_INLINE_BODY_BYTES.toLong() && isTextBody(body)) {
            try {
                val buffer = Buffer()
                body.writeTo(buffer)
                builder.append(" --data-raw ").append(shellQuote(buffer.readUtf8()))
            } catch (error: IOException) {
                builder.append(" --data-binary ")
                    .append(shellQuote("<body omitted: ${error::class.java.simpleName}>"))
            }
            return
        }

        // Example output: '<image/png body omitted, length=52000>'.
        builder.append(" --data-binary ")
            .append(shellQuote("<${body.contentType() ?: "unknown"} body omitted, length=$length>"))
    }

    private fun formatMultipartBody(body: MultipartBody): String {
        val parts = body.parts.mapIndexed { index, part ->
            val disposition = part.headers?.get("Content-Disposition")
            val contentType = part.body.contentType()
            val length = contentLength(part.body)
            buildString {
                append("part[").append(index).append("]")
                if (!disposition.isNullOrBlank()) {
                    append(" ").append(disposition)
                }
                if (contentType != null) {
                    append(" contentType=").append(contentType)
                }
                append(" length=").append(length)
            }
        }
        return "<multipart body omitted; ${parts.joinToString(separator = "; ")}>"
    }

    private fun contentLength(body: RequestBody): Long {
        return try {
            body.contentLength()
        } catch (_: IOException) {
            -1L
        }
    }

    private fun isTextBody(body: RequestBody): Boolean {
        // A body with no content type counts as text, so untyped bodies within the size limit are
        // inlined.
        val mimeType = body.contentType()?.toString()?.lowercase(Locale.US) ?: return true
        return mimeType.startsWith("text/") ||
            mimeType.contains("json") ||
            mimeType.contains("xml") ||
            mimeType.contains("x-www-form-urlencoded")
    }

    /**
     * Wraps the value in single quotes and turns each embedded ' into '"'"' (close the quote, add
     * a double-quoted quote, reopen). Example: it's becomes 'it'"'"'s'.
     */
    private fun shellQuote(value: String): String = "'${value.replace("'", "'\"'\"'")}'"
}
