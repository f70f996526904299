/*
 * Logs the outcome of the Mintegral SDK init, with the milliseconds elapsed since the start time
 * that initMintegral took before calling initAsync.
 */
package ads.manager;

import com.mbridge.msdk.out.SDKInitStatusListener;

import logging.Logger;

import static ads.manager.AdManager.TAG;

class MintegralInitCallback implements SDKInitStatusListener {
    final long startTime;

    MintegralInitCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void onInitFail(String msg) {
        Logger.warn(TAG, "Mintegral init error. " + msg);
    }

    @Override
    public void onInitSuccess() {
        Logger.info(TAG, "Mintegral init successful in " + (System.currentTimeMillis() - startTime) + " ms.");
    }
}
