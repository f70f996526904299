/*
 * Stores imported sticker packs in a SQLite file with two tables: WASticker rows, unique by name,
 * and WAPACK rows, unique by id, which hold a JSON array of stickers and the sticker count. Every
 * operation borrows a connection through DatabaseManager and gives it back in closeDatabase from a
 * finally block. loadPacks and countQualifiedPacks read only packs with at least 3 stickers.
 * clearImportedData and replaceAllImportedData rewrite both tables inside one transaction, so a
 * failure leaves the earlier contents in place.
 */
package app.media2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratelio.sticker.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import logging.Logger;
import model.PackMetadata;
import model.Sticker2;

public class WaStickerDbHelper extends SQLiteOpenHelper {

    WaStickerDbHelper(Context context) {
        super(context, "wasticker.db", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // loadPacks reads WAPACK by column index, so the WAPACK column order here (id at 0 through
        // stickers at 10) must stay as written.
        db.execSQL("CREATE TABLE IF NOT EXISTS WASticker (name TEXT NOT NULL UNIQUE,pack_id TEXT,pack_name TEXT,pack_publisher TEXT,gp_link TEXT,ios_link TEXT,path TEXT,file_size INTEGER NOT NULL DEFAULT 0,timestamp INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS WAPACK (id TEXT NOT NULL UNIQUE,name TEXT,src_id TEXT,sticker_ids TEXT,publisher TEXT,count INTEGER NOT NULL DEFAULT 0,gp_link TEXT,ios_link TEXT,size INTEGER NOT NULL DEFAULT 0,timestamp INTEGER NOT NULL DEFAULT 0,stickers TEXT)");
        Logger.debug("WAStickerDBHelper", "onCreate: ****");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("WAStickerDBHelper", "onUpgrade: ****");
        // Only reruns the CREATE IF NOT EXISTS statements, so existing tables, columns and rows
        // are left as they are.
        onCreate(db);
    }

    /**
     * Releases through DatabaseManager instead of closing. A null database means the acquire
     * failed, so nothing is released and acquires and releases stay paired.
     */
    void closeDatabase(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        DatabaseManager.getInstance(this).release();
    }

    /**
     * Swallows close errors so the caller's finally still reaches closeDatabase.
     */
    private void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ignored) {
        }
    }

    SQLiteDatabase openReadableDb() {
        return DatabaseManager.getInstance(this).acquireReadableDatabase();
    }

    SQLiteDatabase openWritableDb() {
        return DatabaseManager.getInstance(this).acquireWritableDatabase();
    }

    public List<PackMetadata> loadPacks(long timestamp, int limit) {
        List<PackMetadata> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = openReadableDb();

            // The bound values are strings, but the INTEGER columns make SQLite compare them as
            // numbers. Rows whose timestamp equals the bound are excluded, and up to limit + 1
            // rows come back, e.g. limit 20 reads 21.
            cursor = db.rawQuery(
                    "SELECT * FROM WAPACK WHERE count>=? AND timestamp<? ORDER BY timestamp DESC LIMIT ?",
                    new String[]{String.valueOf(3), String.valueOf(timestamp), String.valueOf(limit + 1)});

            if (cursor != null && cursor.moveToFirst()) {

                do {

                    PackMetadata meta2 = new PackMetadata();

                    // Indexes follow the CREATE order; sticker_ids (3) and count (5) are not read.
                    meta2.setId(cursor.getString(0));
                    meta2.setName(cursor.getString(1));
                    meta2.setSrcId(cursor.getString(2));
                    meta2.setPublisher(cursor.getString(4));
                    meta2.setGpLink(cursor.getString(6));
                    meta2.setIosLink(cursor.getString(7));
                    meta2.setSize(cursor.getLong(8));
                    meta2.setTimestamp(cursor.getLong(9));


                    String stickers = cursor.getString(10);

                    try {
                        // A bad JSON string or sticker drops only this row: the error is logged
                        // and the loop goes on.
                        JSONArray array = new JSONArray(stickers);

                        List<Sticker2> stk = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            stk.add(Sticker2.fromJson(array.getJSONObject(i).toString()));
                        }

                        if (CollectionUtils.isEmpty(stk)) {
                            // continue in a do-while jumps to the condition, so moveToNext still
                            // runs. A pack with no stickers is left out, so the result can hold
                            // fewer rows than were read.
                            continue;
                        }

                        meta2.setStickers(stk);

                        list.add(meta2);
                    } catch (Exception e) {
                        Logger.error("WAStickerDBHelper", "loadPacks: ", e);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error("WAStickerDBHelper", "loadPacks: ", e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return list;
    }

    public long countQualifiedPacks() {

        Cursor cursor = null;
        SQLiteDatabase db = null;
        long count = 0;

        try {
            db = openReadableDb();


            cursor = db.rawQuery(
                    "SELECT id FROM WAPACK WHERE count>=?",
                    new String[]{String.valueOf(3)});

            if (cursor != null && cursor.moveToFirst()) {
                // getCount counts every matching row; an empty result leaves 0.
                count = cursor.getCount();
            }

        } catch (Exception e) {
            Logger.error("WAStickerDBHelper", "loadPacks: ", e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return count;
    }


    /**
     * A row with the same name is replaced, since name is UNIQUE.
     */
    private void insertSticker(SQLiteDatabase db, Sticker2 s2) {
        db.execSQL("INSERT OR REPLACE INTO WASticker(name, pack_id, pack_name, pack_publisher, gp_link, ios_link, path, file_size, timestamp) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{s2.getName(), s2.getPackId(), s2.getPackName(), s2.getPackPublisher(), s2.getGpLink(), s2.getIosLink(), s2.getPath(), s2.getFileSize(), s2.getTimestamp()});
    }

    /**
     * sticker_ids gets only file names, and count gets the list size that the count >= 3 filters
     * read. Example: stickers at /d/a.webp and /d/b.webp store ["a.webp","b.webp"] and count 2, so
     * loadPacks never returns that pack.
     */
    private void insertPack(SQLiteDatabase db, PackMetadata p2) {
        JSONArray array = new JSONArray();

        for (Sticker2 si : p2.getStickers()) {
            array.put(new File(si.getPath()).getName());
        }

        db.execSQL("INSERT OR REPLACE INTO WAPACK(id, src_id, name, sticker_ids, publisher, count, gp_link, ios_link, size, timestamp, stickers) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{p2.getId(), p2.getSrcId(), p2.getName(), array.toString(), p2.getPublisher(), CollectionUtils.size(p2.getStickers()), p2.getGpLink(), p2.getIosLink(), p2.getSize(), p2.getTimestamp(), p2.getStickersJson()});
    }


    boolean clearImportedData() {
        SQLiteDatabase database = null;
        try {
            database = openWritableDb();
            // If setTransactionSuccessful is not reached, endTransaction in finally rolls back the
            // deletes.
            database.beginTransaction();

            database.delete("WAPACK", null, null);
            database.delete("WASticker", null, null);

            database.setTransactionSuccessful();
            Logger.debug("WAStickerDBHelper", "clearImportedData: cleared imported WA pack tables");
            return true;
        } catch (Exception e2) {
            Logger.exception("WAStickerDBHelper", e2);
            return false;
        } finally {
            // inTransaction is false when beginTransaction was never reached, so endTransaction
            // runs only for a transaction that was started.
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
            closeDatabase(database);
        }
    }


    boolean replaceAllImportedData(List<Sticker2> stickers, List<PackMetadata> packs) {
        SQLiteDatabase database = null;
        try {
            // An empty list of either kind returns before any connection is opened, so the stored
            // data stays as it was.
            if (CollectionUtils.isEmpty(stickers) || CollectionUtils.isEmpty(packs)) {
                Logger.debug("WAStickerDBHelper", "replaceAllImportedData: skip empty snapshot; stickerCount=" + CollectionUtils.size(stickers) + "; packCount=" + CollectionUtils.size(packs));
                return false;
            }

            database = openWritableDb();
            database.beginTransaction();

            // Deletes and inserts share one transaction. If any insert throws, the deletes are
            // rolled back too and the earlier snapshot survives.
            database.delete("WAPACK", null, null);
            database.delete("WASticker", null, null);

            for (Sticker2 sticker : stickers) {
                insertSticker(database, sticker);
            }

            for (PackMetadata pack : packs) {
                insertPack(database, pack);
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e2) {
            Logger.exception("WAStickerDBHelper", e2);
            return false;
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
            closeDatabase(database);
        }
    }


}
