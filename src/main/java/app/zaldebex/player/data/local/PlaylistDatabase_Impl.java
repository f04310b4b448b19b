/*
 * Creates the SQLite tables and checks them when Room opens the file. createOpenDelegate returns
 * Room's callbacks: createAllTables builds a new file, dropAllTables removes the tables when the
 * destructive fallback set in PlaylistDatabase applies, onValidateSchema compares each table on
 * disk with the expected form, and onOpen starts change tracking. TABLES names the six tables
 * once, and dropping, clearing and the invalidation tracker all read it. playlistDao builds a
 * single PlaylistDao_Impl the first time it is called and hands that same instance back
 * afterwards.
 */
package app.zaldebex.player.data.local;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * The implementation of PlaylistDatabase that Room looks up by name, written in the form Room's
 * compiler generates. Its CREATE TABLE statements must match the six entities exactly: a change
 * to an entity needs the same change here, in onValidateSchema, and a new identity hash and
 * version.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistDatabase_Impl extends PlaylistDatabase {
  // Written into room_master_table, where Room compares it on open to tell whether the file holds
  // this schema.
  private static final String IDENTITY_HASH = "21768b771975e487f39d7996f422244e";

  // A new entity's table must be listed here, or it will not be dropped or cleared, and Flow
  // queries on it will not emit again.
  private static final String[] TABLES = {"playlists", "favorite_channels", "favorite_media",
      "hidden_categories", "cached_categories", "epg_cache"};

  // Volatile so a thread on the lock-free path in playlistDao sees a fully built DAO.
  private volatile PlaylistDao _playlistDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // The first argument must equal the version in the @Database annotation.
    return new RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
      @Override
      public void createAllTables(final SQLiteConnection connection) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted playlist, so leftover
        // favourites never match a new playlist.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `host` TEXT NOT NULL, `user` TEXT NOT NULL, `pass` TEXT NOT NULL, `managedPlaylistId` TEXT, `liveStreamProxyBaseUrl` TEXT, `expiresAtMillis` INTEGER)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `favorite_channels` (`streamId` INTEGER NOT NULL, `playlistId` INTEGER NOT NULL, `name` TEXT NOT NULL, `icon` TEXT, `categoryId` TEXT, PRIMARY KEY(`streamId`, `playlistId`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `favorite_media` (`contentId` INTEGER NOT NULL, `playlistId` INTEGER NOT NULL, `mediaType` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `rating` TEXT, `categoryId` TEXT, `containerExtension` TEXT, PRIMARY KEY(`contentId`, `playlistId`, `mediaType`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `hidden_categories` (`categoryId` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`categoryId`, `playlistId`, `type`))");
        // The order column is backquoted because ORDER is an SQL keyword; parentId and order are
        // NOT NULL like their non-null Kotlin fields.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `cached_categories` (`categoryId` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `type` TEXT NOT NULL, `categoryName` TEXT, `parentId` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`categoryId`, `playlistId`, `type`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `epg_cache` (`channelId` TEXT NOT NULL, `playlistId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `startTimestamp` INTEGER NOT NULL, `stopTimestamp` INTEGER NOT NULL, `startStr` TEXT, `stopStr` TEXT, PRIMARY KEY(`channelId`, `playlistId`, `startTimestamp`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on one fixed id keeps the table at a single row, whose hash is
        // overwritten on each create.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection connection) {
        // Drops only the entity tables; room_master_table stays, and its row is rewritten when
        // createAllTables runs again.
        for (String table : TABLES) {
          SQLite.execSQL(connection, "DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(final SQLiteConnection connection) {
        // Starts the change tracking that makes the DAO's Flow queries emit again after writes.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(final SQLiteConnection connection) {
        // No table in this schema uses FTS.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection connection) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection connection) {
        // The last argument of column gives the column's place in the primary key, with 0 for
        // columns outside it. In epg_cache, for example, channelId is 1, playlistId 2 and
        // startTimestamp 3, the order of its PRIMARY KEY clause.
        final TableInfo[] expected = {
            table("playlists",
                column("id", "INTEGER", true, 1),
                column("name", "TEXT", true, 0),
                column("host", "TEXT", true, 0),
                column("user", "TEXT", true, 0),
                column("pass", "TEXT", true, 0),
                column("managedPlaylistId", "TEXT", false, 0),
                column("liveStreamProxyBaseUrl", "TEXT", false, 0),
                column("expiresAtMillis", "INTEGER", false, 0)),
            table("favorite_channels",
                column("streamId", "INTEGER", true, 1),
                column("playlistId", "INTEGER", true, 2),
                column("name", "TEXT", true, 0),
                column("icon", "TEXT", false, 0),
                column("categoryId", "TEXT", false, 0)),
            table("favorite_media",
                column("contentId", "INTEGER", true, 1),
                column("playlistId", "INTEGER", true, 2),
                column("mediaType", "TEXT", true, 3),
                column("title", "TEXT", true, 0),
                column("imageUrl", "TEXT", false, 0),
                column("rating", "TEXT", false, 0),
                column("categoryId", "TEXT", false, 0),
                column("containerExtension", "TEXT", false, 0)),
            table("hidden_categories",
                column("categoryId", "TEXT", true, 1),
                column("playlistId", "INTEGER", true, 2),
                column("type", "TEXT", true, 3)),
            table("cached_categories",
                column("categoryId", "TEXT", true, 1),
                column("playlistId", "INTEGER", true, 2),
                column("type", "TEXT", true, 3),
                column("categoryName", "TEXT", false, 0),
                column("parentId", "INTEGER", true, 0),
                column("order", "INTEGER", true, 0)),
            table("epg_cache",
                column("channelId", "TEXT", true, 1),
                column("playlistId", "INTEGER", true, 2),
                column("title", "TEXT", false, 0),
                column("description", "TEXT", false, 0),
                column("startTimestamp", "INTEGER", true, 3),
                column("stopTimestamp", "INTEGER", true, 0),
                column("startStr", "TEXT", false, 0),
                column("stopStr", "TEXT", false, 0))
        };
        for (TableInfo info : expected) {
          // For a missing table the read finds no columns, so the comparison fails.
          final TableInfo existing = TableInfo.Companion.read(connection, info.name);
          if (!info.equals(existing)) {
            // The first table that differs makes validation fail, with the expected and found
            // forms in the message, and Room does not open the database.
            return new RoomOpenDelegate.ValidationResult(false, info.name
                + "\n Expected:\n" + info + "\n Found:\n" + existing);
          }
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
  }

  private static TableInfo.Column column(final String name, final String type,
      final boolean notNull, final int primaryKeyPosition) {
    return new TableInfo.Column(name, type, notNull, primaryKeyPosition, null,
        TableInfo.CREATED_FROM_ENTITY);
  }

  // LinkedHashMap keeps the columns in the order given; the sets are empty because the schema
  // declares no foreign keys or indices.
  private static TableInfo table(final String name, final TableInfo.Column... columns) {
    final Map<String, TableInfo.Column> map = new LinkedHashMap<String, TableInfo.Column>();
    for (TableInfo.Column c : columns) {
      map.put(c.name, c);
    }
    return new TableInfo(name, map, new HashSet<TableInfo.ForeignKey>(),
        new HashSet<TableInfo.Index>());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps are empty.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // False because no table declares foreign keys.
    super.performClear(false, TABLES);
  }

  @Override
  protected Map<KClass<?>, List<KClass<?>>> getRequiredTypeConverterClasses() {
    final List<KClass<?>> _converters = new ArrayList<KClass<?>>();
    // The converters come from the DAO's own list; when it lists none, PlaylistDao maps to an
    // empty list.
    for (Class<?> converter : PlaylistDao_Impl.getRequiredConverters()) {
      _converters.add(JvmClassMappingKt.getKotlinClass(converter));
    }
    final Map<KClass<?>, List<KClass<?>>> _typeConvertersMap = new HashMap<KClass<?>, List<KClass<?>>>();
    _typeConvertersMap.put(JvmClassMappingKt.getKotlinClass(PlaylistDao.class), _converters);
    return _typeConvertersMap;
  }

  @Override
  public Set<KClass<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecClasses() {
    // There are no auto-migrations; a version change is handled by the destructive fallback
    // instead.
    return new HashSet<KClass<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> createAutoMigrations(
      final Map<KClass<? extends AutoMigrationSpec>, ? extends AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public PlaylistDao playlistDao() {
    // The fast path reads the volatile field without the lock; the second check inside the lock
    // stops two threads from each building a DAO.
    if (_playlistDao != null) {
      return _playlistDao;
    }
    synchronized (this) {
      if (_playlistDao == null) {
        _playlistDao = new PlaylistDao_Impl(this);
      }
      return _playlistDao;
    }
  }
}
