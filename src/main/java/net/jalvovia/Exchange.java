/*
 * Declares the operations of one request/response exchange: writing headers, opening a body sink
 * per route, flushing and finishing the request, opening a response body, and cancelling.
 */
package net.jalvovia;

import web.Request;
import web.Route;

import stream.BodySource;
import stream.RequestSink;

import connection.Timeline;

public interface Exchange {
    void flushRequest();

    RequestSink open(Route route);

    long contentLength(Route route);

    void cancel();

    Timeline getRouteInfo();

    Route.Builder newExchange(boolean enabled);

    void writeRequestHeaders(Request request);

    void finishRequest();

    BodySource openResponseBody(Request request, long length);
}
