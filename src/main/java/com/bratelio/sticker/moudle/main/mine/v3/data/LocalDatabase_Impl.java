/*
 * Sets up the Room database behind two tables, mine_local_sticker and mine_local_pack, and hands
 * out one lazily built DAO for them. createOpenHelper wires a RoomOpenHelper delegate. The
 * delegate creates the tables on a new file, drops them on destructive migration, checks their
 * layout on open and notifies registered callbacks at each step. onOpen stores the open database
 * and starts invalidation tracking for both tables. clearAllTables empties them off the main
 * thread, and no auto-migrations or auto-migration specs are declared.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.sticker.loader.MineLocalDao;
import app.sticker.loader.MineLocalDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalDatabase_Impl extends LocalDatabase {
    /**
     * Written only inside the synchronized block in dao(); volatile lets the unlocked first read
     * in dao() see a fully built instance made by another thread.
     */
    private volatile MineLocalDao mineLocalDao;

    @Override
    public MineLocalDao dao() {
        MineLocalDao mineLocalDao;
        // Fast path: once the DAO exists it is returned without taking the lock.
        if (this.mineLocalDao != null) {
            return this.mineLocalDao;
        }
        synchronized (this) {
            // Checked again under the lock because another thread may have built the DAO between
            // the first check and entering the block; without this check two DAOs could be
            // created.
            if (this.mineLocalDao == null) {
                this.mineLocalDao = new MineLocalDaoImpl(this);
            }
            mineLocalDao = this.mineLocalDao;
        }
        return mineLocalDao;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no table is tracked through a shadow table and no views are
        // mapped; only the two named tables are watched for changes.
        Map hashMap = new HashMap(0);
        Map hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "mine_local_sticker", "mine_local_pack");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 3 passed here is the schema version handed to the open helper.
        RoomOpenHelper openHelperCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // These CREATE statements must match the layouts checked in onValidateSchema() column for
                // column. Otherwise opening an existing database fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `mine_local_sticker` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `classification` TEXT, `templateId` TEXT, `bgId` TEXT, `styleTid` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `mine_local_pack` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Room's bookkeeping table is created in the same pass as the user tables, so the
                // hash row below can be written straight away.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written into row 42 must be the same string as the first hash passed to
                // RoomOpenHelper below. The stored value is compared against it when the database is opened.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0f5cbbeef0be23356a65e308a0c5d1f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the two user tables are dropped; room_master_table is left in place.
                db.execSQL("DROP TABLE IF EXISTS `mine_local_sticker`");
                db.execSQL("DROP TABLE IF EXISTS `mine_local_pack`");
                // After the drop each registered callback gets onDestructiveMigration; a null
                // callback list skips this step.
                if (LocalDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = LocalDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Notifies every registered callback after creation. Nothing happens when mCallbacks
                // is null.
                if (LocalDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = LocalDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The db is assigned to the field before internalInitInvalidationTracker(db) and the
                // callbacks run, so they run with it already set.
                LocalDatabase_Impl.this.mDatabase = db;
                LocalDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (LocalDatabase_Impl.this.mCallbacks != null) {
                    Iterator it = LocalDatabase_Impl.this.mCallbacks.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room's DBUtil removes its FTS sync triggers before any migration runs;
                // onPostMigrate does nothing afterwards.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares the expected table layouts with the ones found in the database.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(9);
                // Column arguments are name, SQL type, not-null flag, primary-key position (1 for
                // id, 0 for columns outside the key), default value (none) and Room's created-from
                // marker.
                hashMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, 1));
                hashMap.put("classification", new TableInfo.Column("classification", "TEXT", false, 0, null, 1));
                hashMap.put("templateId", new TableInfo.Column("templateId", "TEXT", false, 0, null, 1));
                hashMap.put("bgId", new TableInfo.Column("bgId", "TEXT", false, 0, null, 1));
                hashMap.put("styleTid", new TableInfo.Column("styleTid", "TEXT", false, 0, null, 1));
                hashMap.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                hashMap.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                // The two empty sets mean no foreign keys and no indices are expected, so an index
                // present in the live table makes the comparison fail.
                TableInfo expectedSticker = new TableInfo("mine_local_sticker", hashMap, new HashSet(0), new HashSet(0));
                TableInfo foundSticker = TableInfo.read(db, "mine_local_sticker");
                // Validation stops at the first table that differs and returns a failure whose
                // message shows both layouts; mine_local_pack is checked only when the sticker
                // table passes.
                if (!expectedSticker.equals(foundSticker)) {
                    return new RoomOpenHelper.ValidationResult(false, "mine_local_sticker(com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker).\n Expected:\n" + expectedSticker + "\n Found:\n" + foundSticker);
                }
                HashMap hashMap2 = new HashMap(5);
                hashMap2.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap2.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap2.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, 1));
                hashMap2.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                hashMap2.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                TableInfo expectedPack = new TableInfo("mine_local_pack", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo foundPack = TableInfo.read(db, "mine_local_pack");
                if (!expectedPack.equals(foundPack)) {
                    return new RoomOpenHelper.ValidationResult(false, "mine_local_pack(com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack).\n Expected:\n" + expectedPack + "\n Found:\n" + foundPack);
                }
                // Both tables matched, so validation passes with no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a0f5cbbeef0be23356a65e308a0c5d1f", "9ce70298c9084abcb8336b3614747664");
        // The platform helper is built from the configured factory, context and database name,
        // with the RoomOpenHelper above as its callback, so creation, migration and validation all
        // go through the delegate.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelperCallback).build());
    }

    // Empties both tables in one transaction.
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, so callers must clear the tables from a
        // background thread.
        super.assertNotMainThread();
        // Getting the writable database opens it first if needed, which runs the delegate's create
        // or open steps.
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `mine_local_sticker`");
            db.execSQL("DELETE FROM `mine_local_pack`");
            // Reached only when both DELETEs succeed; if either throws, endTransaction in the
            // finally block rolls both back, so one table is never cleared without the other.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public List getAutoMigrations(Map map) {
        // A fresh empty list on each call: no auto-migrations are supplied.
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        // Maps the DAO class to the converters it needs; the list is whatever
        // MineLocalDaoImpl.emptyList() returns.
        HashMap map = new HashMap();
        map.put(MineLocalDao.class, MineLocalDaoImpl.emptyList());
        return map;
    }
}
