/*
 * Holds the timing and traffic figures for one HTTP call. The timestamps are wall-clock
 * milliseconds for each phase, and HttpTimingListener writes them. It also keeps read and write
 * counts with byte totals, an attempt count and totals for login and token waits. Each duration
 * getter subtracts the start from the end. Because ends default to -1, an unset phase gives a
 * negative result, and a phase that started but never ended reports -2.
 */
package com.bratelio.sticker.http

import kotlin.math.max

class CallTiming(
    private val callId: String, readCount: Long = 0, readBytes: Long = 0L,
    writeCount: Long = 0, writeBytes: Long = 0L, private var attemptCount: Int = 0,
    var dnsStart: Long = 0L, var dnsEnd: Long = -1L, var connectStart: Long = 0L,
    var connectEnd: Long = -1L, var callDuration: Long = -1L, var requestHeadersStart: Long = 0L,
    var requestHeadersEnd: Long = -1L, var requestBodyStart: Long = 0L,
    var requestBodyEnd: Long = -1L, var responseHeadersStart: Long = 0L,
    var responseHeadersEnd: Long = -1L, var responseBodyStart: Long = 0L,
    var responseBodyEnd: Long = -1L
) {
    /**
     * Outside code can read these counters but not set them; inside the class only recordRead and
     * recordWrite change them, so the constructor values are just starting points.
     */
    var readCount: Long = readCount
        private set

    var readBytes: Long = readBytes
        private set

    var writeCount: Long = writeCount
        private set

    var writeBytes: Long = writeBytes
        private set

    /** Time and count of logins and token fetches made for this call by the HttpApiProvider. */
    var loginTime: Long = 0L
    var loginCount: Int = 0
    var tokenTime: Long = 0L
    var tokenCount: Int = 0

    /** Requests in flight when this one was sent, this one included. */
    var concurrentCount: Long = 0L

    /** Counts a wait for the sign-in that a token fetch needed. */
    fun addWaitLoginTime(millis: Long) {
        loginTime += millis
        loginCount++
    }

    /** Counts a token fetch. */
    fun addFetchAuthTime(millis: Long) {
        tokenTime += millis
        tokenCount++
    }

    /** Drops the token time after a 401, so the next fetch is measured afresh. */
    fun resetToken() {
        // tokenCount is left as it is, so the count still includes fetches made before the reset.
        tokenTime = 0L
    }

    fun recordAttempt() {
        attemptCount++
    }

    fun recordRead(bytes: Long) {
        readBytes += bytes
        readCount++
    }

    fun recordWrite(bytes: Long) {
        writeBytes += bytes
        writeCount++
    }


    val overallDuration: Long
        get() {
            // The later of the two request ends marks when writing finished; if neither end was
            // stamped, max(-1, -1) leaves -1.
            val writeEnd = max(requestBodyEnd, requestHeadersEnd)
            // Takes the earliest response start above 0, or 0 if there is none. Example: response
            // headers start at 1200, body starts at 1250 and the request body ends at 1000, giving
            // 1200 - 1000 = 200 ms.
            val readStart = listOf(responseBodyStart, responseHeadersStart).filter { it > 0L }.minOrNull() ?: 0L
            // If a response began but no request end was stamped, this returns -2 rather than
            // readStart + 1.
            if (readStart > 0L && writeEnd < 0L) return -2L
            return readStart - writeEnd
        }

    val dnsDuration: Long
        get() {
            // The same rule holds for every phase below: started but not ended gives -2, and
            // neither stamped gives -1 - 0 = -1.
            if (dnsStart > 0L && dnsEnd < 0L) return -2L
            return dnsEnd - dnsStart
        }

    val connectDuration: Long
        get() {
            if (connectStart > 0L && connectEnd < 0L) return -2L
            return connectEnd - connectStart
        }

    val requestHeadersDuration: Long
        get() {
            if (requestHeadersStart > 0L && requestHeadersEnd < 0L) return -2L
            return requestHeadersEnd - requestHeadersStart
        }

    val requestBodyDuration: Long
        get() {
            if (requestBodyStart > 0L && requestBodyEnd < 0L) return -2L
            return requestBodyEnd - requestBodyStart
        }

    val responseHeadersDuration: Long
        get() {
            if (responseHeadersStart > 0L && responseHeadersEnd < 0L) return -2L
            return responseHeadersEnd - responseHeadersStart
        }

    val responseBodyDuration: Long
        get() {
            if (responseBodyStart > 0L && responseBodyEnd < 0L) return -2L
            return responseBodyEnd - responseBodyStart
        }
}
