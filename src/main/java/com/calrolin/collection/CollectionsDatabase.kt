package com.calrolin.collection

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The collections store: collections (unique by name), stickers, and the links between them.
 * Collections are ordered by when they were last used (touchCollection or insert).
 */
class CollectionsDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "collections.db", null, 1) {

    private val dao = CollectionDao(this)

    fun collectionDao(): CollectionDao = dao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE collection (id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL UNIQUE, anim INTEGER NOT NULL, allow_search INTEGER NOT NULL, update_id INTEGER NOT NULL, source_type INTEGER NOT NULL, source_value TEXT, used_time INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE sticker (id TEXT NOT NULL PRIMARY KEY, anim INTEGER NOT NULL, thumbnail TEXT NOT NULL)")
        db.execSQL("CREATE TABLE collection_sticker (collection_name TEXT NOT NULL, sticker_id TEXT NOT NULL, PRIMARY KEY(collection_name, sticker_id))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        @Volatile
        private var instance: CollectionsDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): CollectionsDatabase =
            instance ?: synchronized(this) {
                instance ?: CollectionsDatabase(context.applicationContext).also { instance = it }
            }
    }
}

class CollectionDao internal constructor(private val helper: SQLiteOpenHelper) {
    private val db: SQLiteDatabase get() = helper.writableDatabase

    private fun collections(where: String, vararg args: String): List<EntryCollection> =
        db.rawQuery("SELECT id, name, anim, allow_search, update_id, source_type, source_value FROM collection $where", args).use { c ->
            c.map { EntryCollection(it.getString(0), it.getString(1), it.getInt(2), it.getInt(3) != 0, it.getInt(4) != 0, it.getInt(5), it.getString(6)) }
        }

    private fun links(where: String, vararg args: String): List<EntryCollectionSticker> =
        db.rawQuery("SELECT collection_name, sticker_id FROM collection_sticker $where ORDER BY rowid", args).use { c ->
            c.map { EntryCollectionSticker(it.getString(0), it.getString(1)) }
        }

    private fun count(sql: String, vararg args: String): Int =
        db.rawQuery(sql, args).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    fun getAllCollections(): List<EntryCollection> = collections("ORDER BY rowid")

    /** Names from least to most recently used. */
    fun getOrderedCollectionNames(): List<String> =
        db.rawQuery("SELECT name FROM collection ORDER BY used_time, rowid", null).use { c -> c.map { it.getString(0) } }

    fun getCollectionsByName(name: String): List<EntryCollection> = collections("WHERE name = ?", name)

    /** Collections whose anim is either of the two values. */
    fun getCollectionsByAnim(anim: Int, orAnim: Int): List<EntryCollection> =
        collections("WHERE anim = ? OR anim = ? ORDER BY rowid", anim.toString(), orAnim.toString())

    /** Collections named [name] whose source type bits all lie within [sourceType]. */
    fun getCollectionsBySourceType(name: String, sourceType: Int): List<EntryCollection> =
        collections("WHERE name = ? AND (? & source_type) = source_type", name, sourceType.toString())

    /** Counts collections named [name] that take stickers of [anim] (or any anim). */
    fun countCollectionsByAnim(name: String, anim: Int): Int =
        count("SELECT COUNT(*) FROM collection WHERE name = ? AND (anim = ? OR anim = -1)", name, anim.toString())

    /** Inserts; throws when the name is taken. */
    fun insertCollection(collection: EntryCollection): Long =
        db.insertOrThrow("collection", null, ContentValues().apply {
            put("id", collection.id)
            put("name", collection.name)
            put("anim", collection.anim)
            put("allow_search", collection.allowSearch)
            put("update_id", collection.updateId)
            put("source_type", collection.sourceType)
            put("source_value", collection.sourceValue)
            put("used_time", System.currentTimeMillis())
        })

    /** Marks the collection as just used. */
    fun touchCollection(name: String): Int =
        db.update("collection", ContentValues().apply { put("used_time", System.currentTimeMillis()) }, "name = ?", arrayOf(name))

    fun updateCollectionName(oldName: String, newName: String): Int {
        val n = db.update("collection", ContentValues().apply { put("name", newName) }, "name = ?", arrayOf(oldName))
        if (n > 0) {
            db.update("collection_sticker", ContentValues().apply { put("collection_name", newName) }, "collection_name = ?", arrayOf(oldName))
        }
        return n
    }

    /** The server now has the collection (under its id): update_id is set. */
    fun markCollectionUpdated(name: String): Int =
        db.update("collection", ContentValues().apply { put("update_id", true) }, "name = ?", arrayOf(name))

    fun deleteCollectionByName(name: String): Int {
        db.delete("collection_sticker", "collection_name = ?", arrayOf(name))
        return db.delete("collection", "name = ?", arrayOf(name))
    }

    fun getStickersByIds(ids: List<String>): List<EntrySticker> {
        if (ids.isEmpty()) return emptyList()
        val marks = ids.joinToString(",") { "?" }
        return db.rawQuery("SELECT id, anim, thumbnail FROM sticker WHERE id IN ($marks)", ids.toTypedArray()).use { c ->
            c.map { EntrySticker(it.getString(0), it.getInt(1), it.getString(2)) }
        }
    }

    fun insertSticker(sticker: EntrySticker): Long = db.insert("sticker", null, sticker.values())

    fun updateSticker(sticker: EntrySticker): Int = db.update("sticker", sticker.values(), "id = ?", arrayOf(sticker.id))

    private fun EntrySticker.values() = ContentValues().apply {
        put("id", id)
        put("anim", anim)
        put("thumbnail", thumbnail)
    }

    fun getCollectionStickers(collectionName: String): List<EntryCollectionSticker> =
        links("WHERE collection_name = ?", collectionName)

    fun getCollectionStickersBySticker(stickerId: String): List<EntryCollectionSticker> =
        links("WHERE sticker_id = ?", stickerId)

    fun getCollectionSticker(collectionName: String, stickerId: String): List<EntryCollectionSticker> =
        links("WHERE collection_name = ? AND sticker_id = ?", collectionName, stickerId)

    fun countCollectionStickers(collectionName: String): Int =
        count("SELECT COUNT(*) FROM collection_sticker WHERE collection_name = ?", collectionName)

    fun insertCollectionSticker(link: EntryCollectionSticker): Long = db.insert("collection_sticker", null, link.values())

    /** Rewrites an existing link row; 0 when there is none. */
    fun updateCollectionSticker(link: EntryCollectionSticker): Int =
        db.update("collection_sticker", link.values(), "collection_name = ? AND sticker_id = ?", arrayOf(link.collectionName, link.stickerId))

    private fun EntryCollectionSticker.values() = ContentValues().apply {
        put("collection_name", collectionName)
        put("sticker_id", stickerId)
    }

    fun deleteCollectionSticker(collectionName: String, stickerId: String): Int =
        db.delete("collection_sticker", "collection_name = ? AND sticker_id = ?", arrayOf(collectionName, stickerId))

    private inline fun <T> Cursor.map(row: (Cursor) -> T): List<T> {
        val list = ArrayList<T>(count)
        while (moveToNext()) list.add(row(this))
        return list
    }
}
