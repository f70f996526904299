/*
 * Declares the local sticker and pack store: one insert per entity, delete and lookup by id, and
 * full-table reads of both kinds.
 */
package app.sticker.loader;

import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;

import java.util.List;

public interface MineLocalDao {

    long insertSticker(MineLocalSticker sticker);

    long insertPack(MineLocalPack pack);

    int deleteStickerById(String id);

    List<MineLocalSticker> getStickersById(String id);

    int deletePackById(String id);

    List<MineLocalPack> getAllPacks();

    List<MineLocalSticker> getAllStickers();
}
