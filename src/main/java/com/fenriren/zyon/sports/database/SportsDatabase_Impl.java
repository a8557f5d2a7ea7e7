package com.fenriren.zyon.sports.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.reflect.KClass;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class SportsDatabase_Impl extends SportsDatabase {
  private static final String IDENTITY_HASH = "5d1e0c3b8a27f4e9b6c0d2a1f3e4b5c6";

  private static final String CREATE_MATCHES = "CREATE TABLE IF NOT EXISTS `matches` (`id` INTEGER NOT NULL, `homeTeam` TEXT, `awayTeam` TEXT, `description` TEXT, `startDate` TEXT, `data` TEXT, `cover` TEXT, `campeonatoId` INTEGER NOT NULL, `leagueName` TEXT, `homeLogo` TEXT, `awayLogo` TEXT, `homeScore` INTEGER NOT NULL, `awayScore` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `status` TEXT, PRIMARY KEY(`id`))";

  private static final String CREATE_CANAIS = "CREATE TABLE IF NOT EXISTS `canais` (`id` INTEGER NOT NULL, `jogoId` INTEGER NOT NULL, `chid` INTEGER, `epgSameAs` INTEGER, `address` TEXT, `big` TEXT, `init` TEXT, PRIMARY KEY(`id`))";

  private static final String CREATE_CHAMPIONSHIPS = "CREATE TABLE IF NOT EXISTS `championships` (`category` INTEGER NOT NULL, `categoryName` TEXT, `logo` TEXT, PRIMARY KEY(`category`))";

  private volatile MatchDao _matchDao;

  private volatile BroadcastChannelDao _broadcastChannelDao;

  private volatile ChampionshipDao _championshipDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(3, IDENTITY_HASH, IDENTITY_HASH) {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, CREATE_MATCHES);
        SQLite.execSQL(connection, CREATE_CANAIS);
        SQLite.execSQL(connection, CREATE_CHAMPIONSHIPS);
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `matches`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `canais`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `championships`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        final Map<String, TableInfo.Column> _columnsMatches = new HashMap<String, TableInfo.Column>(16);
        _columnsMatches.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        for (String _text : new String[] {"homeTeam", "awayTeam", "description", "startDate", "data", "cover", "leagueName", "homeLogo", "awayLogo", "status"}) {
          _columnsMatches.put(_text, new TableInfo.Column(_text, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        for (String _integer : new String[] {"campeonatoId", "homeScore", "awayScore", "isLive", "favorite"}) {
          _columnsMatches.put(_integer, new TableInfo.Column(_integer, "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        final RoomOpenDelegate.ValidationResult _matches = validate(connection, "matches", _columnsMatches);
        if (!_matches.isValid) {
          return _matches;
        }
        final Map<String, TableInfo.Column> _columnsCanais = new HashMap<String, TableInfo.Column>(7);
        _columnsCanais.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCanais.put("jogoId", new TableInfo.Column("jogoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCanais.put("chid", new TableInfo.Column("chid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCanais.put("epgSameAs", new TableInfo.Column("epgSameAs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCanais.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCanais.put("big", new TableInfo.Column("big", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCanais.put("init", new TableInfo.Column("init", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenDelegate.ValidationResult _canais = validate(connection, "canais", _columnsCanais);
        if (!_canais.isValid) {
          return _canais;
        }
        final Map<String, TableInfo.Column> _columnsChampionships = new HashMap<String, TableInfo.Column>(3);
        _columnsChampionships.put("category", new TableInfo.Column("category", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChampionships.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChampionships.put("logo", new TableInfo.Column("logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        return validate(connection, "championships", _columnsChampionships);
      }
    };
    return _openDelegate;
  }

  private static RoomOpenDelegate.ValidationResult validate(final SQLiteConnection connection,
      final String table, final Map<String, TableInfo.Column> columns) {
    final TableInfo _info = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    final TableInfo _existing = TableInfo.read(connection, table);
    if (!_info.equals(_existing)) {
      return new RoomOpenDelegate.ValidationResult(false, table + "(" + table + ").\n"
          + " Expected:\n" + _info + "\n"
          + " Found:\n" + _existing);
    }
    return new RoomOpenDelegate.ValidationResult(true, null);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "matches", "canais", "championships");
  }

  @Override
  public void clearAllTables() {
    super.performClear(false, "matches", "canais", "championships");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MatchDao.class, MatchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BroadcastChannelDao.class, BroadcastChannelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChampionshipDao.class, ChampionshipDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<KClass<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecClasses() {
    return new HashSet<KClass<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> createAutoMigrations(
      @NonNull final Map<KClass<? extends AutoMigrationSpec>, ? extends AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public MatchDao matchDao() {
    if (_matchDao != null) {
      return _matchDao;
    } else {
      synchronized (this) {
        if (_matchDao == null) {
          _matchDao = new MatchDao_Impl(this);
        }
        return _matchDao;
      }
    }
  }

  @Override
  public BroadcastChannelDao broadcastChannelDao() {
    if (_broadcastChannelDao != null) {
      return _broadcastChannelDao;
    } else {
      synchronized (this) {
        if (_broadcastChannelDao == null) {
          _broadcastChannelDao = new BroadcastChannelDao_Impl(this);
        }
        return _broadcastChannelDao;
      }
    }
  }

  @Override
  public ChampionshipDao championshipDao() {
    if (_championshipDao != null) {
      return _championshipDao;
    } else {
      synchronized (this) {
        if (_championshipDao == null) {
          _championshipDao = new ChampionshipDao_Impl(this);
        }
        return _championshipDao;
      }
    }
  }
}
