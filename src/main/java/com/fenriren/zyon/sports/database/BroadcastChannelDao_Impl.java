/*
 * Stores and reads BroadcastChannel rows in the canais table through Room. The constructor builds
 * one insert adapter that binds each entity's seven fields to an INSERT OR REPLACE statement, and
 * insertAll reuses it for a whole list. getByMatch, count and clear each prepare their own SQL on
 * the connection handed to them by DBUtil.performBlocking and close that statement in a finally
 * block. Reads pass read-only without a transaction, while writes pass writable inside a
 * transaction.
 */
package com.fenriren.zyon.sports.database;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.fenriren.zyon.sports.model.BroadcastChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class BroadcastChannelDao_Impl implements BroadcastChannelDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<BroadcastChannel> __insertAdapterOfBroadcastChannel;

  public BroadcastChannelDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfBroadcastChannel = new EntityInsertAdapter<BroadcastChannel>() {
      @Override
      protected @NonNull String createQuery() {
        // An id of 0 is bound as NULL through nullif, so an entity that has not been saved does
        // not insert a literal 0 key. OR REPLACE overwrites a row whose id already exists, as the
        // interface's REPLACE strategy asks.
        return "INSERT OR REPLACE INTO `canais` (`id`,`jogoId`,`chid`,`epgSameAs`,`address`,`big`,`init`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final BroadcastChannel entity) {
        // Bind indices 1 to 7 follow the column order in createQuery, so a column added or moved
        // there must be matched here.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getJogoId());
        // Nullable Integer fields are checked before binding, because unboxing a null for bindLong
        // would throw NullPointerException instead of storing NULL.
        if (entity.getChid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getChid());
        }
        if (entity.getEpgSameAs() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getEpgSameAs());
        }
        if (entity.getAddress() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAddress());
        }
        if (entity.getBig() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getBig());
        }
        if (entity.getInit() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getInit());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<BroadcastChannel> channels) {
    // A null list is rejected before any connection is taken.
    if (channels == null) throw new NullPointerException();
    // Write mode inside a transaction, so every row of the list is inserted in one transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfBroadcastChannel.insert(_connection, channels);
      return null;
    });
  }

  @Override
  public List<BroadcastChannel> getByMatch(final int matchId) {
    // Rows come back newest id first, e.g. ids 3, 7 and 5 are returned as 7, 5, 3.
    final String _sql = "SELECT * FROM canais WHERE jogoId = ? ORDER BY id DESC";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, matchId);
        // Column positions are looked up by name once before the loop, and the lookup throws if a
        // column is absent from the result.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfJogoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jogoId");
        final int _columnIndexOfChid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chid");
        final int _columnIndexOfEpgSameAs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "epgSameAs");
        final int _columnIndexOfAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "address");
        final int _columnIndexOfBig = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "big");
        final int _columnIndexOfInit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "init");
        final List<BroadcastChannel> _result = new ArrayList<BroadcastChannel>();
        while (_stmt.step()) {
          final BroadcastChannel _item;
          final int _tmpId;
          // SQLite returns integers as long, and they are narrowed to int to fit the entity's
          // fields.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final int _tmpJogoId;
          _tmpJogoId = (int) (_stmt.getLong(_columnIndexOfJogoId));
          final Integer _tmpChid;
          // Without this check getLong would read a NULL column as 0, so the isNull test keeps the
          // difference between absent and zero.
          if (_stmt.isNull(_columnIndexOfChid)) {
            _tmpChid = null;
          } else {
            _tmpChid = (int) (_stmt.getLong(_columnIndexOfChid));
          }
          final Integer _tmpEpgSameAs;
          if (_stmt.isNull(_columnIndexOfEpgSameAs)) {
            _tmpEpgSameAs = null;
          } else {
            _tmpEpgSameAs = (int) (_stmt.getLong(_columnIndexOfEpgSameAs));
          }
          final String _tmpAddress;
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null;
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress);
          }
          final String _tmpBig;
          if (_stmt.isNull(_columnIndexOfBig)) {
            _tmpBig = null;
          } else {
            _tmpBig = _stmt.getText(_columnIndexOfBig);
          }
          final String _tmpInit;
          if (_stmt.isNull(_columnIndexOfInit)) {
            _tmpInit = null;
          } else {
            _tmpInit = _stmt.getText(_columnIndexOfInit);
          }
          // Arguments are passed in the same order as the table's columns and the entity's
          // constructor parameters.
          _item = new BroadcastChannel(_tmpId,_tmpJogoId,_tmpChid,_tmpEpgSameAs,_tmpAddress,_tmpBig,_tmpInit);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The statement is closed even if a read or the entity constructor throws.
        _stmt.close();
      }
    });
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM canais";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        // COUNT(*) yields one row even for an empty table, so the else branch returning 0 only
        // covers a step that finds no row.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void clear() {
    final String _sql = "DELETE FROM canais";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step runs the DELETE, and it returns no rows to read.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
