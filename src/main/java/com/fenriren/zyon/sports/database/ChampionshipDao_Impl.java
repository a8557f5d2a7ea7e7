package com.fenriren.zyon.sports.database;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.fenriren.zyon.sports.model.ChampionshipCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class ChampionshipDao_Impl implements ChampionshipDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<ChampionshipCategory> __insertAdapterOfChampionshipCategory;

  public ChampionshipDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfChampionshipCategory = new EntityInsertAdapter<ChampionshipCategory>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR REPLACE INTO `championships` (`category`,`categoryName`,`logo`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ChampionshipCategory entity) {
        statement.bindLong(1, entity.getCategory());
        if (entity.getCategoryName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getCategoryName());
        }
        if (entity.getLogo() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLogo());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<ChampionshipCategory> categories) {
    if (categories == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfChampionshipCategory.insert(_connection, categories);
      return null;
    });
  }

  @Override
  public List<ChampionshipCategory> getAll() {
    final String _sql = "SELECT * FROM championships";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfCategoryName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryName");
        final int _columnIndexOfLogo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logo");
        final List<ChampionshipCategory> _result = new ArrayList<ChampionshipCategory>();
        while (_stmt.step()) {
          final int _tmpCategory = (int) (_stmt.getLong(_columnIndexOfCategory));
          final String _tmpCategoryName = _stmt.isNull(_columnIndexOfCategoryName) ? null : _stmt.getText(_columnIndexOfCategoryName);
          final String _tmpLogo = _stmt.isNull(_columnIndexOfLogo) ? null : _stmt.getText(_columnIndexOfLogo);
          _result.add(new ChampionshipCategory(_tmpCategory, _tmpCategoryName, _tmpLogo));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM championships";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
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
    final String _sql = "DELETE FROM championships";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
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
