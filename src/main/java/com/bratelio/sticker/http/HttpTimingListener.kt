/*
 * An OkHttp event listener that writes wall-clock milliseconds into the CallTiming registered for
 * each call. Callers register a Call with its CallTiming through the registry in the companion
 * object, which all listener instances share. On each DNS, connect, request or response start or
 * end event, the listener looks up the call and writes System.currentTimeMillis() into the
 * matching field. A call with no registered timing is skipped by the null-safe write, and events
 * that fire before registration are not recorded.
 */
package com.bratelio.sticker.http

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

class HttpTimingListener : EventListener() {
    companion object {
        private const val TAG = "HttpTimeRecorder"
        /**
         * Maps each Call to its timing and is shared by every instance of this listener.
         */
        private val registry = ViewCache<Call, CallTiming>()

        fun register(call: Call, timing: CallTiming?) {
            registry.put(call, timing)
        }
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        val timing = registry.get(call)
        timing?.connectEnd = System.currentTimeMillis()
    }

    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy
    ) {
        super.connectStart(call, inetSocketAddress, proxy)
        val timing = registry.get(call)
        // Each event overwrites its field, so if the same call makes a second connect or DNS
        // attempt, the new stamps replace the earlier ones.
        timing?.connectStart = System.currentTimeMillis()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        val timing = registry.get(call)
        timing?.dnsEnd = System.currentTimeMillis()
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        val timing = registry.get(call)
        timing?.dnsStart = System.currentTimeMillis()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        val timing = registry.get(call)
        // CallTiming.overallDuration takes the later of the request body end and the request
        // header end as the end of writing, so both stamps matter.
        timing?.requestBodyEnd = System.currentTimeMillis()
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        val timing = registry.get(call)
        timing?.requestBodyStart = System.currentTimeMillis()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        val timing = registry.get(call)
        timing?.requestHeadersEnd = System.currentTimeMillis()
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        val timing = registry.get(call)
        timing?.requestHeadersStart = System.currentTimeMillis()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        val timing = registry.get(call)
        timing?.responseBodyEnd = System.currentTimeMillis()
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        val timing = registry.get(call)
        // The response start stamps feed the earliest-read lookup in overallDuration, which
        // ignores any value that is not above 0.
        timing?.responseBodyStart = System.currentTimeMillis()
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        val timing = registry.get(call)
        timing?.responseHeadersEnd = System.currentTimeMillis()
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        val timing = registry.get(call)
        timing?.responseHeadersStart = System.currentTimeMillis()
    }
}
