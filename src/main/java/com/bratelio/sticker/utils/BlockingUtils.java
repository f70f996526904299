package com.bratelio.sticker.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Blocking helpers for code that waits on callbacks from other threads.
 */
public final class BlockingUtils {
    public static CountDownWaiter createWaiter(int count) {
        return new CountDownWaiter(count);
    }

    public static CountDownWaiter newWaiter(int count) {
        return createWaiter(count);
    }

    /**
     * Blocks the calling thread; a time of 0 or less returns at once.
     */
    public static void sleep(long millis) {
        if (millis <= 0) {
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void waitFor(long millis) {
        sleep(millis);
    }

    /**
     * Waits until count countDown calls, a cancel, or the timeout.
     */
    public static final class CountDownWaiter {
        private final CountDownLatch latch;
        private final CountDownLatch cancelled = new CountDownLatch(1);

        CountDownWaiter(int count) {
            latch = new CountDownLatch(count);
        }

        public void countDown() {
            latch.countDown();
            if (latch.getCount() == 0) {
                cancelled.countDown();
            }
        }

        /**
         * Ends any wait at once.
         */
        public void cancel() {
            cancelled.countDown();
        }

        public void await(long timeoutMillis) {
            try {
                cancelled.await(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * A value handed from a callback thread to the waiting thread.
     */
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
