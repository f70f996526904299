/*
 * Looks up and stores a classification string for a sticker key. classify returns null unless at
 * least one of four classify feature flags is on and the key is non-empty; it then reads the
 * classification from the local sticker record. saveClassification writes to the key-value store
 * under a prefixed key, which classify does not read.
 */
package app.maker;

import flags.FeatureFlags;
import logging.Logger;
import storage.KeyValueStore;
import app.sticker.loader.LocalPackDao;

import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;

public final class ClassifyHelper {

    public static final int DEFAULT_LENGTH = 8;

    public static final ClassifyHelper INSTANCE = new ClassifyHelper();

    private ClassifyHelper() {
    }
    public static final String classify(String key, Boolean isShowClassify) {

        if (FeatureFlags.isClassifyEnabled() || FeatureFlags.isClassifyTabEnabled() || FeatureFlags.isClassifyFilterEnabled() || FeatureFlags.isClassifySortEnabled()) {
            // 任一开关开启即继续
        } else {
            return null;
        }
        if (key != null && key.length() != 0) {
            MineLocalSticker localStickerById = LocalPackDao.findLocalSticker(key);
            return localStickerById != null ? localStickerById.getClassification() : null;
        } else {
            return null;
        }
    }

    public static final void saveClassification(String key, String classification) {
        if (key == null || key.length() == 0) {
            return;
        }

        // Null or empty classifications are ignored, so this method never clears a stored value.
        if (classification == null || classification.length() == 0) {
            return;
        }

        KeyValueStore.getInstance().putString("classfy_salt_" + key, classification);
        Logger.d("ClassfyHelper", "save id = " + key+" classificatin = "+classification);
    }

}
