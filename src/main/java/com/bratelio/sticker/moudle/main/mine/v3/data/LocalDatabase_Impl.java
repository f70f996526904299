package com.bratelio.sticker.moudle.main.mine.v3.data;

import Q1.q_2;
import Q1.s_2;

import U1.g_2;
import U1.h_2;

import androidx.room.InvalidationTracker;

import app.sticker.loader.MineLocalDao;
import app.sticker.loader.MineLocalDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with two tables, mine_local_sticker and mine_local_pack, each keyed by a TEXT id.
 */
public final class LocalDatabase_Impl extends LocalDatabase {
    private volatile MineLocalDao mineLocalDao;

    /**
     * Creates one MineLocalDaoImpl lazily with double-checked locking. The field is volatile, so
     * the unlocked fast path never sees a half-built DAO, and concurrent callers get the same
     * instance.
     */
    @Override
    public MineLocalDao dao() {
        MineLocalDao mineLocalDao;
        if (this.mineLocalDao != null) {
            return this.mineLocalDao;
        }
        synchronized (this) {
            if (this.mineLocalDao == null) {
                this.mineLocalDao = new MineLocalDaoImpl(this);
            }
            mineLocalDao = this.mineLocalDao;
        }
        return mineLocalDao;
    }

    @Override
    protected InvalidationTracker g() {
        Map hashMap = new HashMap(0);
        Map hashMap2 = new HashMap(0);
        // The tracker watches both tables by name, so observers of either table hear about writes
        // to it. The two empty maps mean no extra table mappings.
        return new InvalidationTracker(this, hashMap, hashMap2, "mine_local_sticker", "mine_local_pack");
    }

    @Override
    protected h_2 h(Q1.f_2 config) {
        // The 1 passed here is the schema version handed to the open helper.
        s_2 openHelperCallback = new s_2(config, new s_2.b_2(1) {
            @Override
            public void a(g_2 db) {
                // These CREATE statements must match the layouts checked in g() column for column.
                // Otherwise opening an existing database fails validation.
                db.K("CREATE TABLE IF NOT EXISTS `mine_local_sticker` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `classification` TEXT, `templateId` TEXT, `bgId` TEXT, `styleTid` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.K("CREATE TABLE IF NOT EXISTS `mine_local_pack` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.K("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written into row 42 must be the same string as the first hash passed to
                // s_2 below. The stored value is compared against it when the database is opened.
                db.K("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0f5cbbeef0be23356a65e308a0c5d1f')");
            }

            @Override
            public void b(g_2 db) {
                // Drops both tables, then notifies every registered callback with the same db.
                db.K("DROP TABLE IF EXISTS `mine_local_sticker`");
                db.K("DROP TABLE IF EXISTS `mine_local_pack`");
                if (LocalDatabase_Impl.this.h != null) {
                    Iterator it = LocalDatabase_Impl.this.h.iterator();
                    while (it.hasNext()) {
                        ((q_2.b_2) it.next()).b(db);
                    }
                }
            }

            @Override
            public void c(g_2 db) {
                // Notifies every registered callback after creation. Nothing happens when h is
                // null.
                if (LocalDatabase_Impl.this.h != null) {
                    Iterator it = LocalDatabase_Impl.this.h.iterator();
                    while (it.hasNext()) {
                        ((q_2.b_2) it.next()).a(db);
                    }
                }
            }

            @Override
            public void d(g_2 db) {
                // The db is assigned to the field before u(db) and the callbacks run, so they run
                // with it already set.
                LocalDatabase_Impl.this.a = db;
                LocalDatabase_Impl.this.u(db);
                if (LocalDatabase_Impl.this.h != null) {
                    Iterator it = LocalDatabase_Impl.this.h.iterator();
                    while (it.hasNext()) {
                        ((q_2.b_2) it.next()).c(db);
                    }
                }
            }

            @Override
            public void e(g_2 db) {
            }

            @Override
            public void f(g_2 db) {
                S1.b_2.a(db);
            }

            // Compares the expected table layouts with the ones found in the database.
            @Override
            public s_2.c_2 g(g_2 db) {
                HashMap hashMap = new HashMap(9);
                // The third argument marks NOT NULL and the fourth is the primary-key position, so
                // only id is the key. This matches the CREATE statement.
                hashMap.put("id", new S1.e_2.a_2("id", "TEXT", true, 1, null, 1));
                hashMap.put("name", new S1.e_2.a_2("name", "TEXT", true, 0, null, 1));
                hashMap.put("anim", new S1.e_2.a_2("anim", "INTEGER", true, 0, null, 1));
                hashMap.put("classification", new S1.e_2.a_2("classification", "TEXT", false, 0, null, 1));
                hashMap.put("templateId", new S1.e_2.a_2("templateId", "TEXT", false, 0, null, 1));
                hashMap.put("bgId", new S1.e_2.a_2("bgId", "TEXT", false, 0, null, 1));
                hashMap.put("styleTid", new S1.e_2.a_2("styleTid", "TEXT", false, 0, null, 1));
                hashMap.put("createTime", new S1.e_2.a_2("createTime", "INTEGER", true, 0, null, 1));
                hashMap.put("updateTime", new S1.e_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
                // The two empty sets mean the table is expected to have no foreign keys and no
                // indices.
                S1.e_2 expectedSticker = new S1.e_2("mine_local_sticker", hashMap, new HashSet(0), new HashSet(0));
                S1.e_2 foundSticker = S1.e_2.a(db, "mine_local_sticker");
                // Validation stops at the first table that differs. The message carries both
                // layouts for diagnosis.
                if (!expectedSticker.equals(foundSticker)) {
                    return new s_2.c_2(false, "mine_local_sticker(com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker).\n Expected:\n" + expectedSticker + "\n Found:\n" + foundSticker);
                }
                HashMap hashMap2 = new HashMap(5);
                hashMap2.put("id", new S1.e_2.a_2("id", "TEXT", true, 1, null, 1));
                hashMap2.put("name", new S1.e_2.a_2("name", "TEXT", true, 0, null, 1));
                hashMap2.put("anim", new S1.e_2.a_2("anim", "INTEGER", true, 0, null, 1));
                hashMap2.put("createTime", new S1.e_2.a_2("createTime", "INTEGER", true, 0, null, 1));
                hashMap2.put("updateTime", new S1.e_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
                S1.e_2 expectedPack = new S1.e_2("mine_local_pack", hashMap2, new HashSet(0), new HashSet(0));
                S1.e_2 foundPack = S1.e_2.a(db, "mine_local_pack");
                if (!expectedPack.equals(foundPack)) {
                    return new s_2.c_2(false, "mine_local_pack(com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack).\n Expected:\n" + expectedPack + "\n Found:\n" + foundPack);
                }
                // Both tables match their expected layouts.
                return new s_2.c_2(true, null);
            }
        }, "a0f5cbbeef0be23356a65e308a0c5d1f", "9ce70298c9084abcb8336b3614747664");
        return config.c.a(h_2.b_2.a(config.a).c(config.b).b(openHelperCallback).a());
    }

    @Override
    public List j(Map map) {
        // Always returns a new empty list.
        return new ArrayList();
    }

    @Override
    public Set o() {
        return new HashSet();
    }

    @Override
    protected Map p() {
        HashMap map = new HashMap();
        // MineLocalDao is the only DAO registered here.
        map.put(MineLocalDao.class, MineLocalDaoImpl.emptyList());
        return map;
    }
}
