package app.sticker.helper;

/**
 * Hub of pack downloads and uploads; its callers are told how each operation goes.
 */
public class PackDownloadHub {

    /** Progress of one pack operation (download, upload, whitelist refresh). */
    public interface OperationCallback {
        void onStart();

        /** progress counts toward max. */
        void onProgress(long progress, long max);

        void onError(int resultCode, String message);

        void onSuccess();

        void onComplete();
    }

    /** An OperationCallback whose steps do nothing unless overridden. */
    public abstract static class Listener implements OperationCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(long progress, long max) {
        }

        @Override
        public void onError(int resultCode, String message) {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onComplete() {
        }
    }
}
