package app.sticker.loader;

import Q1.i_2;
import Q1.q_2;
import Q1.t_2;
import Q1.w_2;

import U1.k_2;

import S1.a_2;
import S1.b_2;

import android.database.Cursor;

import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps MineLocalSticker and MineLocalPack to the mine_local_sticker and mine_local_pack tables.
 * Every read builds and returns a new list.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MineLocalDaoImpl implements MineLocalDao {
  private final q_2 __db;

  private final i_2<MineLocalSticker> __insertionAdapterOfMineLocalSticker;

  private final i_2<MineLocalPack> __insertionAdapterOfMineLocalPack;

  private final w_2 __preparedStmtOfDeleteStickerById;

  private final w_2 __preparedStmtOfDeleteAllStickers;

  private final w_2 __preparedStmtOfDeletePackById;

  private final w_2 __preparedStmtOfDeleteAllPacks;

  // All statements are built against the same __db, and the SQL text of each is fixed here.
  public MineLocalDaoImpl(final q_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfMineLocalSticker = new i_2<MineLocalSticker>(__db) {
      @Override
      protected String e() {
        // INSERT OR ABORT makes a constraint conflict, such as a duplicate key, fail this
        // statement. The stored row is left untouched and never replaced.
        return "INSERT OR ABORT INTO `mine_local_sticker` (`id`,`name`,`anim`,`classification`,`templateId`,`bgId`,`styleTid`,`createTime`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void i(final k_2 statement, final MineLocalSticker entity) {
        // Bind positions 1–9 follow the column list above. Reordering one without the other writes
        // values into the wrong columns. id and name are bound with no null branch.
        statement.w0(1, entity.getId());
        statement.w0(2, entity.getName());
        statement.F0(3, entity.getAnim());
        // Only the four optional text columns get an explicit NULL through W0 when the getter
        // returns null.
        if (entity.getClassification() == null) {
          statement.W0(4);
        } else {
          statement.w0(4, entity.getClassification());
        }
        if (entity.getTemplateId() == null) {
          statement.W0(5);
        } else {
          statement.w0(5, entity.getTemplateId());
        }
        if (entity.getBgId() == null) {
          statement.W0(6);
        } else {
          statement.w0(6, entity.getBgId());
        }
        if (entity.getStyleTid() == null) {
          statement.W0(7);
        } else {
          statement.w0(7, entity.getStyleTid());
        }
        statement.F0(8, entity.getCreateTime());
        statement.F0(9, entity.getUpdateTime());
      }
    };
    this.__insertionAdapterOfMineLocalPack = new i_2<MineLocalPack>(__db) {
      @Override
      protected String e() {
        // Same conflict rule as stickers. Positions 1–5 follow this column list.
        return "INSERT OR ABORT INTO `mine_local_pack` (`id`,`name`,`anim`,`createTime`,`updateTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void i(final k_2 statement, final MineLocalPack entity) {
        statement.w0(1, entity.getId());
        statement.w0(2, entity.getName());
        statement.F0(3, entity.getAnim());
        statement.F0(4, entity.getCreateTime());
        statement.F0(5, entity.getUpdateTime());
      }
    };
    // The id is bound on each call, so one statement object serves every single-row delete.
    this.__preparedStmtOfDeleteStickerById = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM mine_local_sticker where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllStickers = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM mine_local_sticker";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePackById = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM mine_local_pack where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPacks = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM mine_local_pack";
        return _query;
      }
    };
  }

  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }

  // Reads every sticker row. An empty table gives an empty list.
  @Override
  public List<MineLocalSticker> getAllStickers() {
    final String _sql = "SELECT * FROM mine_local_sticker";
    final t_2 _statement = t_2.c(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the SELECT * column order need not match the insert bind
      // order.
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfName = a_2.e(_cursor, "name");
      final int _cursorIndexOfAnim = a_2.e(_cursor, "anim");
      final int _cursorIndexOfClassification = a_2.e(_cursor, "classification");
      final int _cursorIndexOfTemplateId = a_2.e(_cursor, "templateId");
      final int _cursorIndexOfBgId = a_2.e(_cursor, "bgId");
      final int _cursorIndexOfStyleTid = a_2.e(_cursor, "styleTid");
      final int _cursorIndexOfCreateTime = a_2.e(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = a_2.e(_cursor, "updateTime");
      // Sized from the row count so the list does not grow while filling.
      final List<MineLocalSticker> _result = new ArrayList<MineLocalSticker>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MineLocalSticker _item;
        final String _tmpId;
        // Every text column is read null-safe, including id and name, which insert binds without a
        // null check.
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
        // anim is read as int and the two times as long, the same types they are bound with on
        // insert.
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
      // Cursor and statement are released even when building an item throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertSticker(final MineLocalSticker sticker) {
    // The order is d, then e, then the insert. z runs only after k returns, so an exception from k
    // skips z while i still runs.
    __db.d();
    __db.e();
    try {
      final long _result = __insertionAdapterOfMineLocalSticker.k(sticker);
      __db.z();
      return _result;
    } finally {
      __db.i();
    }
  }

  @Override
  public long insertPack(final MineLocalPack pack) {
    // Same sequence as insertSticker.
    __db.d();
    __db.e();
    try {
      final long _result = __insertionAdapterOfMineLocalPack.k(pack);
      __db.z();
      return _result;
    } finally {
      __db.i();
    }
  }

  @Override
  public int deleteStickerById(final String id) {
    __db.d();
    // The statement is taken before the try, so h hands it back in the outer finally whether or
    // not N succeeds.
    final k_2 _stmt = __preparedStmtOfDeleteStickerById.b();
    int _argIndex = 1;
    _stmt.w0(_argIndex, id);
    try {
      __db.e();
      try {
        // z is reached only if N returns, while i runs in every case.
        final int _result = _stmt.N();
        __db.z();
        return _result;
      } finally {
        __db.i();
      }
    } finally {
      __preparedStmtOfDeleteStickerById.h(_stmt);
    }
  }

  // Matches on id, and no match gives an empty list. Row mapping is the same as in getAllStickers.
  @Override
  public List<MineLocalSticker> getStickersById(final String id) {
    final String _sql = "SELECT * FROM mine_local_sticker where id = ?";
    final t_2 _statement = t_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.w0(_argIndex, id);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfName = a_2.e(_cursor, "name");
      final int _cursorIndexOfAnim = a_2.e(_cursor, "anim");
      final int _cursorIndexOfClassification = a_2.e(_cursor, "classification");
      final int _cursorIndexOfTemplateId = a_2.e(_cursor, "templateId");
      final int _cursorIndexOfBgId = a_2.e(_cursor, "bgId");
      final int _cursorIndexOfStyleTid = a_2.e(_cursor, "styleTid");
      final int _cursorIndexOfCreateTime = a_2.e(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = a_2.e(_cursor, "updateTime");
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

  @Override
  public int deletePackById(final String id) {
    // Same sequence as deleteStickerById, against mine_local_pack.
    __db.d();
    final k_2 _stmt = __preparedStmtOfDeletePackById.b();
    int _argIndex = 1;
    _stmt.w0(_argIndex, id);
    try {
      __db.e();
      try {
        final int _result = _stmt.N();
        __db.z();
        return _result;
      } finally {
        __db.i();
      }
    } finally {
      __preparedStmtOfDeletePackById.h(_stmt);
    }
  }

  // Reads every pack row. An empty table gives an empty list.
  @Override
  public List<MineLocalPack> getAllPacks() {
    final String _sql = "SELECT * FROM mine_local_pack";
    final t_2 _statement = t_2.c(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfName = a_2.e(_cursor, "name");
      final int _cursorIndexOfAnim = a_2.e(_cursor, "anim");
      final int _cursorIndexOfCreateTime = a_2.e(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = a_2.e(_cursor, "updateTime");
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
