package com.fenriren.zyon.sports.database;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.fenriren.zyon.sports.model.MatchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class MatchDao_Impl implements MatchDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<MatchItem> __insertAdapterOfMatchItem;

  public MatchDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMatchItem = new EntityInsertAdapter<MatchItem>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT OR REPLACE INTO `matches` (`id`,`homeTeam`,`awayTeam`,`description`,`startDate`,`data`,`cover`,`campeonatoId`,`leagueName`,`homeLogo`,`awayLogo`,`homeScore`,`awayScore`,`isLive`,`favorite`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final MatchItem entity) {
        statement.bindLong(1, entity.getMatchId());
        __bindText(statement, 2, entity.getHomeTeam());
        __bindText(statement, 3, entity.getAwayTeam());
        __bindText(statement, 4, entity.getDescription());
        __bindText(statement, 5, entity.getStartDate());
        __bindText(statement, 6, entity.getDate());
        __bindText(statement, 7, entity.getCover());
        statement.bindLong(8, entity.getLeagueId());
        __bindText(statement, 9, entity.getLeagueName());
        __bindText(statement, 10, entity.getHomeLogo());
        __bindText(statement, 11, entity.getAwayLogo());
        statement.bindLong(12, entity.getHomeScore());
        statement.bindLong(13, entity.getAwayScore());
        statement.bindLong(14, entity.isLive());
        statement.bindLong(15, entity.getFavorite());
        __bindText(statement, 16, entity.getStatus());
      }
    };
  }

  @Override
  public void insertAll(final List<MatchItem> matches) {
    if (matches == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfMatchItem.insert(_connection, matches);
      return null;
    });
  }

  @Override
  public List<MatchItem> getAll() {
    final String _sql = "SELECT * FROM matches";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        return __readMatches(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<MatchItem> getByDate(final String date) {
    final String _sql = "SELECT * FROM matches WHERE data = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (date == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, date);
        }
        return __readMatches(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<MatchItem> getByChampionship(final int championshipId) {
    final String _sql = "SELECT * FROM matches WHERE campeonatoId = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, championshipId);
        return __readMatches(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM matches";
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
    final String _sql = "DELETE FROM matches";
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

  private static void __bindText(final SQLiteStatement statement, final int index,
      final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindText(index, value);
    }
  }

  private static String __getText(final SQLiteStatement statement, final int index) {
    return statement.isNull(index) ? null : statement.getText(index);
  }

  private static List<MatchItem> __readMatches(final SQLiteStatement _stmt) {
    final int _columnIndexOfMatchId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
    final int _columnIndexOfHomeTeam = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "homeTeam");
    final int _columnIndexOfAwayTeam = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "awayTeam");
    final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
    final int _columnIndexOfStartDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startDate");
    final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "data");
    final int _columnIndexOfCover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover");
    final int _columnIndexOfLeagueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "campeonatoId");
    final int _columnIndexOfLeagueName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "leagueName");
    final int _columnIndexOfHomeLogo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "homeLogo");
    final int _columnIndexOfAwayLogo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "awayLogo");
    final int _columnIndexOfHomeScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "homeScore");
    final int _columnIndexOfAwayScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "awayScore");
    final int _columnIndexOfIsLive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isLive");
    final int _columnIndexOfFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "favorite");
    final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
    final List<MatchItem> _result = new ArrayList<MatchItem>();
    while (_stmt.step()) {
      _result.add(new MatchItem(
          (int) (_stmt.getLong(_columnIndexOfMatchId)),
          __getText(_stmt, _columnIndexOfHomeTeam),
          __getText(_stmt, _columnIndexOfAwayTeam),
          __getText(_stmt, _columnIndexOfDescription),
          __getText(_stmt, _columnIndexOfStartDate),
          __getText(_stmt, _columnIndexOfDate),
          __getText(_stmt, _columnIndexOfCover),
          (int) (_stmt.getLong(_columnIndexOfLeagueId)),
          __getText(_stmt, _columnIndexOfLeagueName),
          __getText(_stmt, _columnIndexOfHomeLogo),
          __getText(_stmt, _columnIndexOfAwayLogo),
          (int) (_stmt.getLong(_columnIndexOfHomeScore)),
          (int) (_stmt.getLong(_columnIndexOfAwayScore)),
          (int) (_stmt.getLong(_columnIndexOfIsLive)),
          (int) (_stmt.getLong(_columnIndexOfFavorite)),
          __getText(_stmt, _columnIndexOfStatus),
          Collections.emptyList()));
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
