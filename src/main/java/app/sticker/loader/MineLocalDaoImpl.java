/*
 * Stores and reads stickers and packs in the mine_local_sticker and mine_local_pack tables of a
 * Room database, using fixed SQL. The constructor builds one insertion adapter per entity and one
 * reusable delete statement per query, all tied to the same RoomDatabase. Inserts and deletes each
 * run inside their own transaction, begun and ended in the same method. Reads acquire a pooled
 * query, walk a cursor and map each row to an entity. Each of the seven interface methods first
 * calls assertNotSuspendingTransaction, and each cursor, pooled query and shared statement taken
 * here is handed back in a finally block.
 */
package app.sticker.loader;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MineLocalDaoImpl implements MineLocalDao {
  // Single database behind all adapters and statements below; its beginTransaction,
  // setTransactionSuccessful and endTransaction calls frame every write.
  private final RoomDatabase __db;

  // Supplies the sticker INSERT SQL and binds one entity's fields before each execution.
  private final EntityInsertionAdapter<MineLocalSticker> __insertionAdapterOfMineLocalSticker;

  private final EntityInsertionAdapter<MineLocalPack> __insertionAdapterOfMineLocalPack;

  // Shared statements are taken with acquire and must be given back with release, as the delete
  // methods do in their outer finally, so the compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStickerById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStickers;

  private final SharedSQLiteStatement __preparedStmtOfDeletePackById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPacks;

  // Only creates the adapters and statements; none of their SQL runs here.
  public MineLocalDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMineLocalSticker = new EntityInsertionAdapter<MineLocalSticker>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT a constraint conflict, such as a row that reuses a unique key, fails this
        // statement with an exception, so insertSticker never marks its transaction successful and
        // nothing is kept.
        return "INSERT OR ABORT INTO `mine_local_sticker` (`id`,`name`,`anim`,`classification`,`templateId`,`bgId`,`styleTid`,`createTime`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MineLocalSticker entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindLong(3, entity.getAnim());
        // Only the four optional text columns get an explicit NULL through bindNull when the getter
        // returns null.
        if (entity.getClassification() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getClassification());
        }
        if (entity.getTemplateId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTemplateId());
        }
        if (entity.getBgId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBgId());
        }
        if (entity.getStyleTid() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getStyleTid());
        }
        statement.bindLong(8, entity.getCreateTime());
        statement.bindLong(9, entity.getUpdateTime());
      }
    };
    this.__insertionAdapterOfMineLocalPack = new EntityInsertionAdapter<MineLocalPack>(__db) {
      @Override
      public String createQuery() {
        // Same conflict rule as the sticker insert; the five placeholders bind as id 1, name 2,
        // anim 3, createTime 4, updateTime 5.
        return "INSERT OR ABORT INTO `mine_local_pack` (`id`,`name`,`anim`,`createTime`,`updateTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MineLocalPack entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindLong(3, entity.getAnim());
        statement.bindLong(4, entity.getCreateTime());
        statement.bindLong(5, entity.getUpdateTime());
      }
    };
    // Removes rows whose id equals the single argument, which deleteStickerById binds at index 1.
    this.__preparedStmtOfDeleteStickerById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mine_local_sticker where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllStickers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mine_local_sticker";
        return _query;
      }
    };
    // Pack counterpart of the sticker delete, used by deletePackById.
    this.__preparedStmtOfDeletePackById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mine_local_pack where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPacks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mine_local_pack";
        return _query;
      }
    };
  }

  // Returns the shared empty list from Collections, which rejects any add with
  // UnsupportedOperationException.
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }

  @Override
  public List<MineLocalSticker> getAllStickers() {
    // No placeholders, so the pooled query is acquired with an argument count of 0.
    final String _sql = "SELECT * FROM mine_local_sticker";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The null argument means the query runs with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once, before the loop, so the order of the SELECT * columns
      // does not matter and a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
      final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfBgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bgId");
      final int _cursorIndexOfStyleTid = CursorUtil.getColumnIndexOrThrow(_cursor, "styleTid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // Sized from getCount; an empty table gives an empty list rather than null.
      final List<MineLocalSticker> _result = new ArrayList<MineLocalSticker>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MineLocalSticker _item;
        final String _tmpId;
        // Each text column becomes null when its cell is NULL, so optional fields come back as the
        // nulls that bindNull wrote.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpAnim;
        _tmpAnim = _cursor.getInt(_cursorIndexOfAnim);
        final String _tmpClassification;
        if (_cursor.isNull(_cursorIndexOfClassification)) {
          _tmpClassification = null;
        } else {
          _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
        }
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        final String _tmpBgId;
        if (_cursor.isNull(_cursorIndexOfBgId)) {
          _tmpBgId = null;
        } else {
          _tmpBgId = _cursor.getString(_cursorIndexOfBgId);
        }
        final String _tmpStyleTid;
        if (_cursor.isNull(_cursorIndexOfStyleTid)) {
          _tmpStyleTid = null;
        } else {
          _tmpStyleTid = _cursor.getString(_cursorIndexOfStyleTid);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        // Arguments go in the same order as the inserted columns: id, name, anim, classification,
        // templateId, bgId, styleTid, createTime, updateTime.
        _item = new MineLocalSticker(_tmpId,_tmpName,_tmpAnim,_tmpClassification,_tmpTemplateId,_tmpBgId,_tmpStyleTid,_tmpCreateTime,_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertSticker(final MineLocalSticker sticker) {
    // The order is assertNotSuspendingTransaction, then beginTransaction, then the insert.
    // setTransactionSuccessful runs only after insertAndReturnId returns, so an exception from it
    // skips setTransactionSuccessful while endTransaction still runs.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The value returned is the SQLite row id of the new row, not the sticker's text id.
      final long _result = __insertionAdapterOfMineLocalSticker.insertAndReturnId(sticker);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertPack(final MineLocalPack pack) {
    // Same transaction pattern as insertSticker, so a failed pack insert leaves no row behind.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMineLocalPack.insertAndReturnId(pack);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows the DELETE removed, 0 when no sticker has this id.
  @Override
  public int deleteStickerById(final String id) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the try, so release hands it back in the outer finally whether or
    // not executeUpdateDelete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStickerById.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // setTransactionSuccessful is reached only if executeUpdateDelete returns, while
        // endTransaction runs in every case.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteStickerById.release(_stmt);
    }
  }

  @Override
  public List<MineLocalSticker> getStickersById(final String id) {
    // Same row mapping as getAllStickers, limited to rows whose id matches; the result is a list,
    // empty when nothing matches.
    final String _sql = "SELECT * FROM mine_local_sticker where id = ?";
    // Acquired with an argument count of 1 to hold the bound id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
      final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfBgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bgId");
      final int _cursorIndexOfStyleTid = CursorUtil.getColumnIndexOrThrow(_cursor, "styleTid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<MineLocalSticker> _result = new ArrayList<MineLocalSticker>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MineLocalSticker _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpAnim;
        _tmpAnim = _cursor.getInt(_cursorIndexOfAnim);
        final String _tmpClassification;
        if (_cursor.isNull(_cursorIndexOfClassification)) {
          _tmpClassification = null;
        } else {
          _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
        }
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        final String _tmpBgId;
        if (_cursor.isNull(_cursorIndexOfBgId)) {
          _tmpBgId = null;
        } else {
          _tmpBgId = _cursor.getString(_cursorIndexOfBgId);
        }
        final String _tmpStyleTid;
        if (_cursor.isNull(_cursorIndexOfStyleTid)) {
          _tmpStyleTid = null;
        } else {
          _tmpStyleTid = _cursor.getString(_cursorIndexOfStyleTid);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item = new MineLocalSticker(_tmpId,_tmpName,_tmpAnim,_tmpClassification,_tmpTemplateId,_tmpBgId,_tmpStyleTid,_tmpCreateTime,_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns how many packs were removed, 0 if none; the acquire, bind, nested transaction and
  // release steps mirror deleteStickerById.
  @Override
  public int deletePackById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePackById.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete reports the number of rows the DELETE changed, which becomes the
        // return value.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeletePackById.release(_stmt);
    }
  }

  @Override
  public List<MineLocalPack> getAllPacks() {
    // Pack rows have five columns, so the mapping below reads id, name, anim, createTime and
    // updateTime.
    final String _sql = "SELECT * FROM mine_local_pack";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<MineLocalPack> _result = new ArrayList<MineLocalPack>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MineLocalPack _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpAnim;
        _tmpAnim = _cursor.getInt(_cursorIndexOfAnim);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        // Argument order matches the pack insert columns: id, name, anim, createTime, updateTime.
        _item = new MineLocalPack(_tmpId,_tmpName,_tmpAnim,_tmpCreateTime,_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
