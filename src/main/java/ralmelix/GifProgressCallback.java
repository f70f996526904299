/*
 * Passes libwebp progress from GIF re-encoding to an RxJava emitter as (total, processed) pairs;
 * the start, error and finish callbacks do nothing.
 */
package ralmelix;

import android.util.Pair;

import com.google.webp.libwebp;

import io.reactivex.rxjava3.core.Emitter;

class GifProgressCallback implements libwebp.Callback {
    final RalmeLixFragment fragment;
    final Emitter emitter;

    GifProgressCallback(RalmeLixFragment fragment, Emitter emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProcess(int totalSize, int processedSize) {
        // Each progress report becomes one onNext, which saveImage's observer receives on the main
        // thread.
        emitter.onNext(new Pair<>(totalSize, processedSize));
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onFinished() {
    }
}
