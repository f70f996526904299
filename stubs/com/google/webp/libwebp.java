// Stand-in for the libwebp JNI wrapper (com.google.webp.libwebp, a native library that no
// registry serves). Nothing is encoded or dumped: each call reports an error to its callback, and
// encoding gives null.
package com.google.webp;

public final class libwebp {
    private libwebp() {
    }

    public interface Callback {
        void onStart();

        void onProcess(int total, int current);

        void onFinished();

        void onError(int code);
    }

    /** Would encode the frame files into one animated WebP. */
    public static byte[] WebPEncodeAnim(Object[] files, int durationMs, int width, int height, float quality, Callback callback) {
        callback.onError(-1);
        return null;
    }

    /** Would write each frame of the animated WebP at src into outDir. */
    public static void WebPDumpAnim(String src, String outDir, Callback callback) {
        callback.onError(-1);
    }
}
