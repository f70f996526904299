package com.bratelio.sticker.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Lets a thread wait, with a time limit, for asynchronous callbacks and keep their result. */
public final class CompletionUtils {
    private CompletionUtils() {
    }

    /** A waiter released after count calls of countDown. */
    public static CompletionWaiter createWaiter(int count) {
        return new CompletionWaiter(count);
    }

    public static final class CompletionWaiter {
        private final CountDownLatch latch;

        CompletionWaiter(int count) {
            latch = new CountDownLatch(count);
        }

        public void countDown() {
            latch.countDown();
        }

        /** Waits up to timeoutMs; true when every count arrived in time. */
        public boolean await(long timeoutMs) {
            try {
                return latch.await(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Holds the value a callback hands over to the waiting thread. */
    public static final class ResultHolder<T> {
        private volatile T value;

        public void set(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }
}
