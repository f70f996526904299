package upload;

import java.util.List;

/** Outcome of uploading a pack: the uploaded pack, or why it failed. */
public interface PackUploadCallback {
    void onResult(boolean refresh, boolean hasMore, List<?> packs);

    void onFailed(String msg);
}
