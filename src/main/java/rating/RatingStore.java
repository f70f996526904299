package rating;

import storage.KeyValueStore;

/**
 * The score this user gave each pack, kept by pack id; 0 for a pack not rated yet.
 */
public final class RatingStore {
    private RatingStore() {
    }

    public static float getScore(String packId) {
        return KeyValueStore.getInstance().getInt("pack_rating_" + packId, 0);
    }

    public static void setScore(String packId, int score) {
        KeyValueStore.getInstance().putInt("pack_rating_" + packId, score);
    }
}
