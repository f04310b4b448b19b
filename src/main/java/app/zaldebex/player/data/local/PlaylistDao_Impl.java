/*
 * Keeps playlists and their per-playlist data (favorite channels, favorite media, hidden
 * categories, cached category lists and programme-guide entries) in SQLite through Room,
 * implementing PlaylistDao. The constructor builds one insert adapter per table, plus delete and
 * update adapters for playlists, and every method runs against the shared __db. One-shot reads and
 * writes are suspending calls made through DBUtil.performSuspending. Observable reads are Flows
 * from FlowUtil.createFlow that run their query again whenever a listed table changes. The toggle,
 * replace and orphan-cleanup methods run the interface's default bodies inside one transaction.
 */
package app.zaldebex.player.data.local;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Covers the unchecked warnings from the raw (Continuation) casts in the transaction wrappers,
 * which pass the continuation through to the interface's default methods. Apart from the adapters,
 * which are built once in the constructor, the class holds no state, so one instance can serve
 * concurrent callers as far as this code is concerned.
 */
@SuppressWarnings("unchecked")
public final class PlaylistDao_Impl implements PlaylistDao {
  /**
   * Database handle behind every read, write, Flow and transaction in this class. Flows created
   * against it are re-run when writes through it touch their tables.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Playlist rows with INSERT OR REPLACE. insertPlaylist relies on it to hand back
   * the rowid of the row it wrote.
   */
  private final EntityInsertAdapter<Playlist> __insertAdapterOfPlaylist;

  /**
   * This and the next insert adapters use INSERT OR REPLACE: when a new row clashes with a stored
   * one on a unique key, the stored row is deleted and the new values take its place instead of
   * the write failing.
   */
  private final EntityInsertAdapter<FavoriteChannel> __insertAdapterOfFavoriteChannel;

  private final EntityInsertAdapter<FavoriteMedia> __insertAdapterOfFavoriteMedia;

  private final EntityInsertAdapter<HiddenCategory> __insertAdapterOfHiddenCategory;

  private final EntityInsertAdapter<CategoryEntity> __insertAdapterOfCategoryEntity;

  private final EntityInsertAdapter<EpgCacheEntity> __insertAdapterOfEpgCacheEntity;

  /**
   * Matches a playlist by id alone. None of the other Playlist fields take part in the match.
   */
  private final EntityDeleteOrUpdateAdapter<Playlist> __deleteAdapterOfPlaylist;

  /**
   * Rewrites every column of the playlist row whose id equals the entity's id.
   */
  private final EntityDeleteOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;

  /**
   * Every adapter pairs a fixed SQL string with a bind method. Its parameter positions must stay
   * in step with the column list in that string: moving a column in one without the other writes
   * values into the wrong columns.
   */
  public PlaylistDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPlaylist = new EntityInsertAdapter<Playlist>() {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a Playlist built with id 0 is stored under a
        // number SQLite picks, while a nonzero id such as 7 is written as 7.
        return "INSERT OR REPLACE INTO `playlists` (`id`,`name`,`host`,`user`,`pass`,`managedPlaylistId`,`liveStreamProxyBaseUrl`,`expiresAtMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement, final Playlist entity) {
        // Positions are 1-based and follow the column list in createQuery. The id is bound as a
        // plain number even when it is 0, because the SQL itself maps 0 to NULL.
        statement.bindLong(1, entity.getId());
        // A null text field is stored as SQL NULL, not as an empty string. Any later lookup that
        // compares the column with = never matches such a row.
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getHost() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getHost());
        }
        if (entity.getUser() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getUser());
        }
        if (entity.getPass() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPass());
        }
        if (entity.getManagedPlaylistId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getManagedPlaylistId());
        }
        if (entity.getLiveStreamProxyBaseUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getLiveStreamProxyBaseUrl());
        }
        if (entity.getExpiresAtMillis() == null) {
          statement.bindNull(8);
        } else {
          // expiresAtMillis is a nullable Long: null is stored as NULL and any other value as a
          // 64-bit integer. The readers below rebuild null from NULL, so the round trip keeps the
          // difference between "no expiry" and 0.
          statement.bindLong(8, entity.getExpiresAtMillis());
        }
      }
    };
    // Favorite channel rows. streamId and playlistId are bound as numbers, and deleteFavorite,
    // isFavoriteNow and isFavorite look rows up by that same pair.
    this.__insertAdapterOfFavoriteChannel = new EntityInsertAdapter<FavoriteChannel>() {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favorite_channels` (`streamId`,`playlistId`,`name`,`icon`,`categoryId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement,
          final FavoriteChannel entity) {
        // Both ids are non-null ints bound directly. The name, icon and category fields below may
        // be NULL.
        statement.bindLong(1, entity.getStreamId());
        statement.bindLong(2, entity.getPlaylistId());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getName());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getIcon());
        }
        if (entity.getCategoryId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getCategoryId());
        }
      }
    };
    // Favorite media rows. The delete and exists queries find them by contentId, playlistId and
    // mediaType together, so a row stored with a null mediaType can't be reached by those queries.
    this.__insertAdapterOfFavoriteMedia = new EntityInsertAdapter<FavoriteMedia>() {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favorite_media` (`contentId`,`playlistId`,`mediaType`,`title`,`imageUrl`,`rating`,`categoryId`,`containerExtension`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement, final FavoriteMedia entity) {
        statement.bindLong(1, entity.getContentId());
        statement.bindLong(2, entity.getPlaylistId());
        if (entity.getMediaType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMediaType());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getTitle());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getImageUrl());
        }
        if (entity.getRating() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getRating());
        }
        if (entity.getCategoryId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getCategoryId());
        }
        if (entity.getContainerExtension() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getContainerExtension());
        }
      }
    };
    // Hidden category rows. deleteHiddenCategory finds them by categoryId and playlistId;
    // deleteAllHiddenByType finds them by playlistId and type.
    this.__insertAdapterOfHiddenCategory = new EntityInsertAdapter<HiddenCategory>() {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `hidden_categories` (`categoryId`,`playlistId`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement, final HiddenCategory entity) {
        // A null categoryId is stored as NULL, and deleteHiddenCategory can never remove such a
        // row, since categoryId = NULL is never true.
        if (entity.getCategoryId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getCategoryId());
        }
        statement.bindLong(2, entity.getPlaylistId());
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getType());
        }
      }
    };
    // Cached category rows, read back by getCachedCategories and rewritten through
    // insertCategories, deleteCategoriesByType and updateCategoryOrder.
    this.__insertAdapterOfCategoryEntity = new EntityInsertAdapter<CategoryEntity>() {
      @Override
      public String createQuery() {
        // `order` is quoted with backticks because ORDER is an SQL keyword. Every query here that
        // names this column quotes it the same way.
        return "INSERT OR REPLACE INTO `cached_categories` (`categoryId`,`playlistId`,`type`,`categoryName`,`parentId`,`order`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement,
          final CategoryEntity entity) {
        if (entity.getCategoryId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getCategoryId());
        }
        statement.bindLong(2, entity.getPlaylistId());
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getType());
        }
        if (entity.getCategoryName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getCategoryName());
        }
        // parentId and order are primitive ints, so each cached category always carries a number
        // in both columns; there is no NULL case to bind.
        statement.bindLong(5, entity.getParentId());
        statement.bindLong(6, entity.getOrder());
      }
    };
    // Programme-guide rows for one channel and playlist. getEpgCache reads them back filtered and
    // sorted by their numeric timestamps.
    this.__insertAdapterOfEpgCacheEntity = new EntityInsertAdapter<EpgCacheEntity>() {
      @Override
      public String createQuery() {
        // Each entry keeps both numeric timestamps, which the queries here filter and sort on, and
        // the text forms startStr and stopStr, which no query here compares.
        return "INSERT OR REPLACE INTO `epg_cache` (`channelId`,`playlistId`,`title`,`description`,`startTimestamp`,`stopTimestamp`,`startStr`,`stopStr`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement,
          final EpgCacheEntity entity) {
        if (entity.getChannelId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getChannelId());
        }
        statement.bindLong(2, entity.getPlaylistId());
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDescription());
        }
        // These numbers are what getEpgCache and clearOldEpgCache compare against. Callers must
        // pass their cutoff values in the same unit that was stored here.
        statement.bindLong(5, entity.getStartTimestamp());
        statement.bindLong(6, entity.getStopTimestamp());
        if (entity.getStartStr() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getStartStr());
        }
        if (entity.getStopStr() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getStopStr());
        }
      }
    };
    // Used by deletePlaylist. Its bind uses only the id.
    this.__deleteAdapterOfPlaylist = new EntityDeleteOrUpdateAdapter<Playlist>() {
      @Override
      public String createQuery() {
        // Deleting a Playlist whose id is not stored changes no rows and raises no error.
        return "DELETE FROM `playlists` WHERE `id` = ?";
      }

      @Override
      public void bind(final SQLiteStatement statement, final Playlist entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // Used by updatePlaylist to overwrite a stored playlist with new field values.
    this.__updateAdapterOfPlaylist = new EntityDeleteOrUpdateAdapter<Playlist>() {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint failure end the statement with an error. The
        // transaction opened by updatePlaylist then rolls back. If no row has the entity's id,
        // nothing changes.
        return "UPDATE OR ABORT `playlists` SET `id` = ?,`name` = ?,`host` = ?,`user` = ?,`pass` = ?,`managedPlaylistId` = ?,`liveStreamProxyBaseUrl` = ?,`expiresAtMillis` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SQLiteStatement statement, final Playlist entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getHost() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getHost());
        }
        if (entity.getUser() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getUser());
        }
        if (entity.getPass() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPass());
        }
        if (entity.getManagedPlaylistId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getManagedPlaylistId());
        }
        if (entity.getLiveStreamProxyBaseUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getLiveStreamProxyBaseUrl());
        }
        if (entity.getExpiresAtMillis() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getExpiresAtMillis());
        }
        // Parameter 9 is the WHERE id and carries the same value as parameter 1. The statement
        // therefore rewrites a row in place and never moves it to a different id.
        statement.bindLong(9, entity.getId());
      }
    };
  }

  /**
   * Returns an empty list because every column here maps straight to a long, a nullable Long or
   * text. No type converter classes are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Writes one playlist and completes with the SQLite rowid of the stored row as a Long.
   */
  @Override
  public Object insertPlaylist(final Playlist playlist, final Continuation<? super Long> $completion) {
    // Writes in this class pass isReadOnly = false, inTransaction = true, and reads pass true,
    // false. A new method should follow the same pairing as its neighbours.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // insertAndReturnId hands back the rowid of the row just written. For a Playlist passed with
      // id 0, this is how the caller learns the number SQLite assigned.
      return __insertAdapterOfPlaylist.insertAndReturnId(_connection, playlist);
    }, $completion);
  }

  /**
   * Overwrites the stored playlist that has the same id as the given one.
   */
  @Override
  public Object updatePlaylist(final Playlist playlist,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle counts the rows it changed, but the count is discarded. The method completes with
      // Unit whether one row or none matched.
      __updateAdapterOfPlaylist.handle(_connection, playlist);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Flow of every stored playlist. It runs the query on collection and again after any change to
   * the playlists table. Each emission is a fresh list, and since the query has no ORDER BY, the
   * rows come in no declared order.
   */
  @Override
  public Flow<List<Playlist>> getAllPlaylists() {
    final String _sql = "SELECT * FROM playlists";
    return FlowUtil.createFlow(__db, false, new String[] {
        "playlists"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once per run, before stepping. A missing column
        // throws here instead of reading the wrong data.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfHost = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "host");
        final int _columnIndexOfUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user");
        final int _columnIndexOfPass = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pass");
        final int _columnIndexOfManagedPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "managedPlaylistId");
        final int _columnIndexOfLiveStreamProxyBaseUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "liveStreamProxyBaseUrl");
        final int _columnIndexOfExpiresAtMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAtMillis");
        final List<Playlist> _result = new ArrayList<Playlist>();
        // Each step advances to the next row. An empty table yields an empty list, never null.
        while (_stmt.step()) {
          final Playlist _item;
          final int _tmpId;
          // The id is read as a long and narrowed to int, so a stored value above
          // Integer.MAX_VALUE wraps: 2147483648 becomes -2147483648.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpHost;
          if (_stmt.isNull(_columnIndexOfHost)) {
            _tmpHost = null;
          } else {
            _tmpHost = _stmt.getText(_columnIndexOfHost);
          }
          final String _tmpUser;
          if (_stmt.isNull(_columnIndexOfUser)) {
            _tmpUser = null;
          } else {
            _tmpUser = _stmt.getText(_columnIndexOfUser);
          }
          final String _tmpPass;
          if (_stmt.isNull(_columnIndexOfPass)) {
            _tmpPass = null;
          } else {
            _tmpPass = _stmt.getText(_columnIndexOfPass);
          }
          final String _tmpManagedPlaylistId;
          if (_stmt.isNull(_columnIndexOfManagedPlaylistId)) {
            _tmpManagedPlaylistId = null;
          } else {
            _tmpManagedPlaylistId = _stmt.getText(_columnIndexOfManagedPlaylistId);
          }
          final String _tmpLiveStreamProxyBaseUrl;
          if (_stmt.isNull(_columnIndexOfLiveStreamProxyBaseUrl)) {
            _tmpLiveStreamProxyBaseUrl = null;
          } else {
            _tmpLiveStreamProxyBaseUrl = _stmt.getText(_columnIndexOfLiveStreamProxyBaseUrl);
          }
          final Long _tmpExpiresAtMillis;
          if (_stmt.isNull(_columnIndexOfExpiresAtMillis)) {
            _tmpExpiresAtMillis = null;
          } else {
            _tmpExpiresAtMillis = _stmt.getLong(_columnIndexOfExpiresAtMillis);
          }
          // Arguments follow the Playlist constructor order. NULL columns arrive as null for every
          // field except the int id.
          _item = new Playlist(_tmpId,_tmpName,_tmpHost,_tmpUser,_tmpPass,_tmpManagedPlaylistId,_tmpLiveStreamProxyBaseUrl,_tmpExpiresAtMillis);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Finds a playlist by an exact match on all three columns. Because SQL's = never matches NULL, a
   * null for any argument finds nothing and completes with null.
   */
  @Override
  public Object getPlaylistByCredentials(final String host, final String user, final String pass,
      final Continuation<? super Playlist> $completion) {
    // LIMIT 1 with no ORDER BY: when several rows share the same host, user and pass, which one
    // comes back is not fixed.
    final String _sql = "SELECT * FROM playlists WHERE host = ? AND user = ? AND pass = ? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Arguments are bound in the order their placeholders appear in the SQL: host at 1, user
        // at 2, pass at 3.
        if (host == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, host);
        }
        _argIndex = 2;
        if (user == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, user);
        }
        _argIndex = 3;
        if (pass == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, pass);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfHost = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "host");
        final int _columnIndexOfUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user");
        final int _columnIndexOfPass = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pass");
        final int _columnIndexOfManagedPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "managedPlaylistId");
        final int _columnIndexOfLiveStreamProxyBaseUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "liveStreamProxyBaseUrl");
        final int _columnIndexOfExpiresAtMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAtMillis");
        final Playlist _result;
        // A single step reads at most one row. When no row matches, the result stays null.
        if (_stmt.step()) {
          final Playlist _tmp;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpHost;
          if (_stmt.isNull(_columnIndexOfHost)) {
            _tmpHost = null;
          } else {
            _tmpHost = _stmt.getText(_columnIndexOfHost);
          }
          final String _tmpUser;
          if (_stmt.isNull(_columnIndexOfUser)) {
            _tmpUser = null;
          } else {
            _tmpUser = _stmt.getText(_columnIndexOfUser);
          }
          final String _tmpPass;
          if (_stmt.isNull(_columnIndexOfPass)) {
            _tmpPass = null;
          } else {
            _tmpPass = _stmt.getText(_columnIndexOfPass);
          }
          final String _tmpManagedPlaylistId;
          if (_stmt.isNull(_columnIndexOfManagedPlaylistId)) {
            _tmpManagedPlaylistId = null;
          } else {
            _tmpManagedPlaylistId = _stmt.getText(_columnIndexOfManagedPlaylistId);
          }
          final String _tmpLiveStreamProxyBaseUrl;
          if (_stmt.isNull(_columnIndexOfLiveStreamProxyBaseUrl)) {
            _tmpLiveStreamProxyBaseUrl = null;
          } else {
            _tmpLiveStreamProxyBaseUrl = _stmt.getText(_columnIndexOfLiveStreamProxyBaseUrl);
          }
          final Long _tmpExpiresAtMillis;
          if (_stmt.isNull(_columnIndexOfExpiresAtMillis)) {
            _tmpExpiresAtMillis = null;
          } else {
            _tmpExpiresAtMillis = _stmt.getLong(_columnIndexOfExpiresAtMillis);
          }
          _tmp = new Playlist(_tmpId,_tmpName,_tmpHost,_tmpUser,_tmpPass,_tmpManagedPlaylistId,_tmpLiveStreamProxyBaseUrl,_tmpExpiresAtMillis);
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Looks up one playlist by id and completes with null when no row has that id.
   */
  @Override
  public Object getPlaylistById(final int id, final Continuation<? super Playlist> $completion) {
    // There is no LIMIT here, but only the first row is stepped, so any further matching rows are
    // ignored.
    final String _sql = "SELECT * FROM playlists WHERE id = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfHost = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "host");
        final int _columnIndexOfUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user");
        final int _columnIndexOfPass = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pass");
        final int _columnIndexOfManagedPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "managedPlaylistId");
        final int _columnIndexOfLiveStreamProxyBaseUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "liveStreamProxyBaseUrl");
        final int _columnIndexOfExpiresAtMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAtMillis");
        final Playlist _result;
        if (_stmt.step()) {
          final Playlist _tmp;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpHost;
          if (_stmt.isNull(_columnIndexOfHost)) {
            _tmpHost = null;
          } else {
            _tmpHost = _stmt.getText(_columnIndexOfHost);
          }
          final String _tmpUser;
          if (_stmt.isNull(_columnIndexOfUser)) {
            _tmpUser = null;
          } else {
            _tmpUser = _stmt.getText(_columnIndexOfUser);
          }
          final String _tmpPass;
          if (_stmt.isNull(_columnIndexOfPass)) {
            _tmpPass = null;
          } else {
            _tmpPass = _stmt.getText(_columnIndexOfPass);
          }
          final String _tmpManagedPlaylistId;
          if (_stmt.isNull(_columnIndexOfManagedPlaylistId)) {
            _tmpManagedPlaylistId = null;
          } else {
            _tmpManagedPlaylistId = _stmt.getText(_columnIndexOfManagedPlaylistId);
          }
          final String _tmpLiveStreamProxyBaseUrl;
          if (_stmt.isNull(_columnIndexOfLiveStreamProxyBaseUrl)) {
            _tmpLiveStreamProxyBaseUrl = null;
          } else {
            _tmpLiveStreamProxyBaseUrl = _stmt.getText(_columnIndexOfLiveStreamProxyBaseUrl);
          }
          final Long _tmpExpiresAtMillis;
          if (_stmt.isNull(_columnIndexOfExpiresAtMillis)) {
            _tmpExpiresAtMillis = null;
          } else {
            _tmpExpiresAtMillis = _stmt.getLong(_columnIndexOfExpiresAtMillis);
          }
          _tmp = new Playlist(_tmpId,_tmpName,_tmpHost,_tmpUser,_tmpPass,_tmpManagedPlaylistId,_tmpLiveStreamProxyBaseUrl,_tmpExpiresAtMillis);
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Finds the playlist carrying a given managed id, or completes with null.
   */
  @Override
  public Object getPlaylistByManagedId(final String managedPlaylistId,
      final Continuation<? super Playlist> $completion) {
    // A null argument matches no rows, because managedPlaylistId = NULL is never true. This query
    // can't be used to find playlists that have no managed id.
    final String _sql = "SELECT * FROM playlists WHERE managedPlaylistId = ? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (managedPlaylistId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, managedPlaylistId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfHost = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "host");
        final int _columnIndexOfUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user");
        final int _columnIndexOfPass = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pass");
        final int _columnIndexOfManagedPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "managedPlaylistId");
        final int _columnIndexOfLiveStreamProxyBaseUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "liveStreamProxyBaseUrl");
        final int _columnIndexOfExpiresAtMillis = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAtMillis");
        final Playlist _result;
        if (_stmt.step()) {
          final Playlist _tmp;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpHost;
          if (_stmt.isNull(_columnIndexOfHost)) {
            _tmpHost = null;
          } else {
            _tmpHost = _stmt.getText(_columnIndexOfHost);
          }
          final String _tmpUser;
          if (_stmt.isNull(_columnIndexOfUser)) {
            _tmpUser = null;
          } else {
            _tmpUser = _stmt.getText(_columnIndexOfUser);
          }
          final String _tmpPass;
          if (_stmt.isNull(_columnIndexOfPass)) {
            _tmpPass = null;
          } else {
            _tmpPass = _stmt.getText(_columnIndexOfPass);
          }
          final String _tmpManagedPlaylistId;
          if (_stmt.isNull(_columnIndexOfManagedPlaylistId)) {
            _tmpManagedPlaylistId = null;
          } else {
            _tmpManagedPlaylistId = _stmt.getText(_columnIndexOfManagedPlaylistId);
          }
          final String _tmpLiveStreamProxyBaseUrl;
          if (_stmt.isNull(_columnIndexOfLiveStreamProxyBaseUrl)) {
            _tmpLiveStreamProxyBaseUrl = null;
          } else {
            _tmpLiveStreamProxyBaseUrl = _stmt.getText(_columnIndexOfLiveStreamProxyBaseUrl);
          }
          final Long _tmpExpiresAtMillis;
          if (_stmt.isNull(_columnIndexOfExpiresAtMillis)) {
            _tmpExpiresAtMillis = null;
          } else {
            _tmpExpiresAtMillis = _stmt.getLong(_columnIndexOfExpiresAtMillis);
          }
          _tmp = new Playlist(_tmpId,_tmpName,_tmpHost,_tmpUser,_tmpPass,_tmpManagedPlaylistId,_tmpLiveStreamProxyBaseUrl,_tmpExpiresAtMillis);
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getManagedPlaylistIds(final Continuation<? super List<String>> $completion) {
    // The IS NOT NULL filter means every element is a non-null string, even though the loop below
    // still checks. With no DISTINCT, the list holds one entry per matching playlist, so two
    // playlists sharing a managed id give that id twice.
    final String _sql = "SELECT managedPlaylistId FROM playlists WHERE managedPlaylistId IS NOT NULL";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          // Index 0 is the single selected column, so no lookup by name is needed.
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Removes the stored playlist that has the same id as the given one.
   */
  @Override
  public Object deletePlaylist(final Playlist playlist,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // This statement touches only the playlists table. Favorites carrying the removed id stay
      // until deleteOrphanFavoriteChannels and deleteOrphanFavoriteMedia run.
      __deleteAdapterOfPlaylist.handle(_connection, playlist);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Removes every playlist carrying the given managed id. A null argument deletes nothing.
   */
  @Override
  public Object deletePlaylistByManagedId(final String managedPlaylistId,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM playlists WHERE managedPlaylistId = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (managedPlaylistId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, managedPlaylistId);
        }
        // One step runs the DELETE. The number of removed rows isn't read, so an unknown managed
        // id completes just like a known one.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Stores a favorite channel. A clash on a unique key replaces the stored row, so repeating the
   * call does not raise an error.
   */
  @Override
  public Object insertFavorite(final FavoriteChannel favorite,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Uses insert rather than insertAndReturnId, since callers get only Unit back.
      __insertAdapterOfFavoriteChannel.insert(_connection, favorite);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Removes the favorite matched on stream id and playlist id together. The same stream saved
   * under another playlist is left alone.
   */
  @Override
  public Object deleteFavorite(final int streamId, final int playlistId,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM favorite_channels WHERE streamId = ? AND playlistId = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, streamId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * One-shot check whether a stream is a favorite in a given playlist.
   */
  @Override
  public Object isFavoriteNow(final int streamId, final int playlistId,
      final Continuation<? super Boolean> $completion) {
    // EXISTS always yields exactly one row holding 0 or 1. In practice the result is true or
    // false, and the null branches below would run only if no row came back.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM favorite_channels WHERE streamId = ? AND playlistId = ?)";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, streamId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        final Boolean _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          if (_tmp == null) {
            _result = null;
          } else {
            // Any nonzero value counts as true: 1 gives true and 0 gives false.
            _result = _tmp != 0;
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Flow of one playlist's favorite channels.
   */
  @Override
  public Flow<List<FavoriteChannel>> getFavorites(final int playlistId) {
    final String _sql = "SELECT * FROM favorite_channels WHERE playlistId = ?";
    // The Flow watches the whole favorite_channels table. A change to any playlist's favorites
    // triggers a new query and a new list for this one too.
    return FlowUtil.createFlow(__db, false, new String[] {
        "favorite_channels"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playlistId);
        final int _columnIndexOfStreamId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "streamId");
        final int _columnIndexOfPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playlistId");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfIcon = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon");
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryId");
        final List<FavoriteChannel> _result = new ArrayList<FavoriteChannel>();
        while (_stmt.step()) {
          final FavoriteChannel _item;
          final int _tmpStreamId;
          _tmpStreamId = (int) (_stmt.getLong(_columnIndexOfStreamId));
          final int _tmpPlaylistId;
          _tmpPlaylistId = (int) (_stmt.getLong(_columnIndexOfPlaylistId));
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpIcon;
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null;
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon);
          }
          final String _tmpCategoryId;
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null;
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId);
          }
          _item = new FavoriteChannel(_tmpStreamId,_tmpPlaylistId,_tmpName,_tmpIcon,_tmpCategoryId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Stores a favorite media item. A clash on a unique key replaces the stored row.
   */
  @Override
  public Object insertFavoriteMedia(final FavoriteMedia favorite,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfFavoriteMedia.insert(_connection, favorite);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Deletes the item matched on all three keys. A null mediaType deletes nothing, since = NULL is
   * never true.
   */
  @Override
  public Object deleteFavoriteMedia(final int contentId, final int playlistId,
      final String mediaType, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM favorite_media WHERE contentId = ? AND playlistId = ? AND mediaType = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, contentId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        _argIndex = 3;
        // mediaType is bound last because its placeholder comes last in the WHERE clause.
        if (mediaType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, mediaType);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Same one-row EXISTS reading as isFavoriteNow, with mediaType as a third key. A null mediaType
   * always gives false.
   */
  @Override
  public Object isFavoriteMediaNow(final int contentId, final int playlistId,
      final String mediaType, final Continuation<? super Boolean> $completion) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM favorite_media WHERE contentId = ? AND playlistId = ? AND mediaType = ?)";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, contentId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        _argIndex = 3;
        if (mediaType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, mediaType);
        }
        final Boolean _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          if (_tmp == null) {
            _result = null;
          } else {
            _result = _tmp != 0;
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Flow of one playlist's favorite media of one type. It re-runs after any change to
   * favorite_media.
   */
  @Override
  public Flow<List<FavoriteMedia>> getFavoriteMedia(final int playlistId, final String mediaType) {
    // COLLATE NOCASE sorts titles ignoring the case of ASCII letters, so "apple" comes before
    // "Banana" where a plain byte order would put "Banana" first. NULL titles sort before all
    // others.
    final String _sql = "SELECT * FROM favorite_media WHERE playlistId = ? AND mediaType = ? ORDER BY title COLLATE NOCASE";
    return FlowUtil.createFlow(__db, false, new String[] {
        "favorite_media"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playlistId);
        _argIndex = 2;
        if (mediaType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, mediaType);
        }
        final int _columnIndexOfContentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentId");
        final int _columnIndexOfPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playlistId");
        final int _columnIndexOfMediaType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaType");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageUrl");
        final int _columnIndexOfRating = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rating");
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryId");
        final int _columnIndexOfContainerExtension = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "containerExtension");
        final List<FavoriteMedia> _result = new ArrayList<FavoriteMedia>();
        while (_stmt.step()) {
          final FavoriteMedia _item;
          final int _tmpContentId;
          // contentId and playlistId are narrowed from long to int, in the same way as the
          // playlist id.
          _tmpContentId = (int) (_stmt.getLong(_columnIndexOfContentId));
          final int _tmpPlaylistId;
          _tmpPlaylistId = (int) (_stmt.getLong(_columnIndexOfPlaylistId));
          final String _tmpMediaType;
          if (_stmt.isNull(_columnIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _stmt.getText(_columnIndexOfMediaType);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpImageUrl;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl);
          }
          final String _tmpRating;
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null;
          } else {
            _tmpRating = _stmt.getText(_columnIndexOfRating);
          }
          final String _tmpCategoryId;
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null;
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId);
          }
          final String _tmpContainerExtension;
          if (_stmt.isNull(_columnIndexOfContainerExtension)) {
            _tmpContainerExtension = null;
          } else {
            _tmpContainerExtension = _stmt.getText(_columnIndexOfContainerExtension);
          }
          _item = new FavoriteMedia(_tmpContentId,_tmpPlaylistId,_tmpMediaType,_tmpTitle,_tmpImageUrl,_tmpRating,_tmpCategoryId,_tmpContainerExtension);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Observable form of isFavoriteNow. It emits true or false on collection, then again after every
   * change to favorite_channels, not only after changes to this stream's row.
   */
  @Override
  public Flow<Boolean> isFavorite(final int streamId, final int playlistId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM favorite_channels WHERE streamId = ? AND playlistId = ?)";
    // streamId and playlistId are captured when the Flow is built, and every re-run uses them.
    return FlowUtil.createFlow(__db, false, new String[] {
        "favorite_channels"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, streamId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        final Boolean _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          if (_tmp == null) {
            _result = null;
          } else {
            _result = _tmp != 0;
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Runs the interface's default toggleChannelFavorite inside one database transaction.
   */
  @Override
  public Object toggleChannelFavorite(final FavoriteChannel favorite,
      final Continuation<? super Boolean> $completion) {
    // Every DAO call made by that default body joins the same transaction. If the body throws, its
    // writes are rolled back together, so the check and the write it performs can't be split by
    // another writer.
    return DBUtil.performInTransactionSuspending(__db, (__cont) -> PlaylistDao.super.toggleChannelFavorite(favorite, (Continuation) __cont), $completion);
  }

  /**
   * Wraps the default toggleMediaFavorite in one transaction in the same way, so its steps commit
   * or roll back as a unit.
   */
  @Override
  public Object toggleMediaFavorite(final FavoriteMedia favorite,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (__cont) -> PlaylistDao.super.toggleMediaFavorite(favorite, (Continuation) __cont), $completion);
  }

  /**
   * Stores a batch of hidden categories.
   */
  @Override
  public Object insertHiddenCategories(final List<HiddenCategory> categories,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Binds and runs the insert once per element, all within the single transaction opened
      // above. An empty list writes nothing, and a failure part way rolls back the earlier
      // elements.
      __insertAdapterOfHiddenCategory.insert(_connection, categories);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Single-row form of insertHiddenCategories, using the same adapter and the same
   * replace-on-clash rule.
   */
  @Override
  public Object insertHiddenCategory(final HiddenCategory category,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfHiddenCategory.insert(_connection, category);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Unhides one category for one playlist, whatever its type.
   */
  @Override
  public Object deleteHiddenCategory(final String categoryId, final int playlistId,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM hidden_categories WHERE categoryId = ? AND playlistId = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null categoryId binds NULL and so matches no row.
        if (categoryId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, categoryId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Unhides every category of one type for a playlist in one statement. A null type deletes
   * nothing.
   */
  @Override
  public Object deleteAllHiddenByType(final int playlistId, final String type,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM hidden_categories WHERE playlistId = ? AND type = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playlistId);
        _argIndex = 2;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Flow of a playlist's hidden categories. There is no type filter, so all types arrive in one
   * list. It re-runs after any change to hidden_categories.
   */
  @Override
  public Flow<List<HiddenCategory>> getHiddenCategories(final int playlistId) {
    final String _sql = "SELECT * FROM hidden_categories WHERE playlistId = ?";
    return FlowUtil.createFlow(__db, false, new String[] {
        "hidden_categories"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playlistId);
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryId");
        final int _columnIndexOfPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playlistId");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final List<HiddenCategory> _result = new ArrayList<HiddenCategory>();
        while (_stmt.step()) {
          final HiddenCategory _item;
          final String _tmpCategoryId;
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null;
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId);
          }
          final int _tmpPlaylistId;
          _tmpPlaylistId = (int) (_stmt.getLong(_columnIndexOfPlaylistId));
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          _item = new HiddenCategory(_tmpCategoryId,_tmpPlaylistId,_tmpType);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Runs the interface's default replaceCachedCategories in one transaction. Its steps therefore
   * commit or roll back together, and a failure leaves the earlier cached list in place.
   */
  @Override
  public Object replaceCachedCategories(final int playlistId, final String type,
      final List<CategoryEntity> categories,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (__cont) -> PlaylistDao.super.replaceCachedCategories(playlistId, type, categories, (Continuation) __cont), $completion);
  }

  /**
   * Flow of the cached categories for one playlist and type.
   */
  @Override
  public Flow<List<CategoryEntity>> getCachedCategories(final int playlistId, final String type) {
    // Rows are ordered by the stored order value, ascending. Rows with equal order come back in no
    // fixed order among themselves.
    final String _sql = "SELECT * FROM cached_categories WHERE playlistId = ? AND type = ? ORDER BY `order` ASC";
    return FlowUtil.createFlow(__db, false, new String[] {
        "cached_categories"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playlistId);
        _argIndex = 2;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryId");
        final int _columnIndexOfPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playlistId");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfCategoryName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryName");
        final int _columnIndexOfParentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentId");
        final int _columnIndexOfOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order");
        final List<CategoryEntity> _result = new ArrayList<CategoryEntity>();
        while (_stmt.step()) {
          final CategoryEntity _item;
          final String _tmpCategoryId;
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null;
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId);
          }
          final int _tmpPlaylistId;
          _tmpPlaylistId = (int) (_stmt.getLong(_columnIndexOfPlaylistId));
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final String _tmpCategoryName;
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null;
          } else {
            _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName);
          }
          final int _tmpParentId;
          // parentId and order are read as longs and narrowed to int, matching how they were
          // bound.
          _tmpParentId = (int) (_stmt.getLong(_columnIndexOfParentId));
          final int _tmpOrder;
          _tmpOrder = (int) (_stmt.getLong(_columnIndexOfOrder));
          _item = new CategoryEntity(_tmpCategoryId,_tmpPlaylistId,_tmpType,_tmpCategoryName,_tmpParentId,_tmpOrder);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Writes the whole list in one transaction with INSERT OR REPLACE. On its own it never removes
   * categories missing from the list; deleteCategoriesByType does that.
   */
  @Override
  public Object insertCategories(final List<CategoryEntity> categories,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfCategoryEntity.insert(_connection, categories);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Clears the cached list for one playlist and type. A null type deletes nothing.
   */
  @Override
  public Object deleteCategoriesByType(final int playlistId, final String type,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM cached_categories WHERE playlistId = ? AND type = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playlistId);
        _argIndex = 2;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Changes the stored order value of one cached category.
   */
  @Override
  public Object updateCategoryOrder(final String categoryId, final int playlistId,
      final String type, final int order, final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE cached_categories SET `order` = ? WHERE categoryId = ? AND playlistId = ? AND type = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Binding follows placeholder order in the SQL: the new order value fills the SET
        // placeholder first, then categoryId, playlistId and type fill the WHERE. If no row
        // matches, nothing changes and no error is raised.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, order);
        _argIndex = 2;
        if (categoryId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, categoryId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, playlistId);
        _argIndex = 4;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Flow of the programme entries for one channel that have not yet ended at the given moment.
   */
  @Override
  public Flow<List<EpgCacheEntity>> getEpgCache(final String channelId, final int playlistId,
      final long currentTimestamp) {
    // Keeps entries whose stop time is after the cutoff, so running and upcoming programmes,
    // sorted by start. With currentTimestamp 1000, an entry stopping at 1000 is dropped and one
    // stopping at 1001 is kept.
    final String _sql = "SELECT * FROM epg_cache WHERE channelId = ? AND playlistId = ? AND stopTimestamp > ? ORDER BY startTimestamp ASC";
    return FlowUtil.createFlow(__db, false, new String[] {
        "epg_cache"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (channelId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, channelId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        _argIndex = 3;
        // currentTimestamp is captured when the Flow is built. Later re-runs triggered by
        // epg_cache changes reuse it, so the cutoff does not move forward with time unless
        // getEpgCache is called again.
        _stmt.bindLong(_argIndex, currentTimestamp);
        final int _columnIndexOfChannelId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "channelId");
        final int _columnIndexOfPlaylistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playlistId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfStartTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTimestamp");
        final int _columnIndexOfStopTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stopTimestamp");
        final int _columnIndexOfStartStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startStr");
        final int _columnIndexOfStopStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stopStr");
        final List<EpgCacheEntity> _result = new ArrayList<EpgCacheEntity>();
        while (_stmt.step()) {
          final EpgCacheEntity _item;
          final String _tmpChannelId;
          if (_stmt.isNull(_columnIndexOfChannelId)) {
            _tmpChannelId = null;
          } else {
            _tmpChannelId = _stmt.getText(_columnIndexOfChannelId);
          }
          final int _tmpPlaylistId;
          _tmpPlaylistId = (int) (_stmt.getLong(_columnIndexOfPlaylistId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          // Start and stop are non-null longs and are read without narrowing, unlike the int ids.
          final long _tmpStartTimestamp;
          _tmpStartTimestamp = _stmt.getLong(_columnIndexOfStartTimestamp);
          final long _tmpStopTimestamp;
          _tmpStopTimestamp = _stmt.getLong(_columnIndexOfStopTimestamp);
          final String _tmpStartStr;
          if (_stmt.isNull(_columnIndexOfStartStr)) {
            _tmpStartStr = null;
          } else {
            _tmpStartStr = _stmt.getText(_columnIndexOfStartStr);
          }
          final String _tmpStopStr;
          if (_stmt.isNull(_columnIndexOfStopStr)) {
            _tmpStopStr = null;
          } else {
            _tmpStopStr = _stmt.getText(_columnIndexOfStopStr);
          }
          _item = new EpgCacheEntity(_tmpChannelId,_tmpPlaylistId,_tmpTitle,_tmpDescription,_tmpStartTimestamp,_tmpStopTimestamp,_tmpStartStr,_tmpStopStr);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Writes the whole batch in one transaction. Entries that clash on a unique key replace the
   * stored ones.
   */
  @Override
  public Object insertEpgCache(final List<EpgCacheEntity> epg,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfEpgCacheEntity.insert(_connection, epg);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Deletes a playlist's programme entries that ended before the given timestamp.
   */
  @Override
  public Object clearOldEpgCache(final int playlistId, final long timestamp,
      final Continuation<? super Unit> $completion) {
    // Strict < here against the strict > in getEpgCache: an entry stopping exactly at t is neither
    // returned by getEpgCache with cutoff t nor removed by clearOldEpgCache with t.
    final String _sql = "DELETE FROM epg_cache WHERE playlistId = ? AND stopTimestamp < ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playlistId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, timestamp);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Removes favorite channels whose playlistId matches no stored playlist id.
   */
  @Override
  public Object deleteOrphanFavoriteChannels(final Continuation<? super Unit> $completion) {
    // When the playlists table is empty, NOT IN over the empty set is true for every row, so every
    // favorite channel is deleted.
    final String _sql = "DELETE FROM favorite_channels WHERE playlistId NOT IN (SELECT id FROM playlists)";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Same cleanup for favorite_media. With no playlists stored, every favorite media row goes.
   */
  @Override
  public Object deleteOrphanFavoriteMedia(final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM favorite_media WHERE playlistId NOT IN (SELECT id FROM playlists)";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Runs the interface's default deleteOrphanFavorites in one transaction, so its steps commit or
   * roll back together.
   */
  @Override
  public Object deleteOrphanFavorites(final Continuation<? super Unit> $completion) {
    return DBUtil.performInTransactionSuspending(__db, (__cont) -> PlaylistDao.super.deleteOrphanFavorites((Continuation) __cont), $completion);
  }
}
