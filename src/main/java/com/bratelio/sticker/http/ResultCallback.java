package com.bratelio.sticker.http;

/** Listener of an asynchronous HttpApiHelper request; called on the request's thread. */
public interface ResultCallback {
    void onSuccess(Result result);

    /** Callers that name the failure onFailed or onError get it there. */
    default void onFailure(Result result) {
        onFailed(result);
    }

    default void onFailed(Result result) {
        onError(result);
    }

    default void onError(Result result) {
    }
}
