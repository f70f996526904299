package com.bratelio.sticker.http;

/** Listener of an asynchronous HttpApiHelper request; called on the request's thread. */
public interface ResultCallback {
    void onSuccess(Result result);

    void onFailure(Result result);
}
