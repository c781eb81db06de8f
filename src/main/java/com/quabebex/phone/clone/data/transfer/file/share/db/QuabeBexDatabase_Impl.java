/*
 * Sets up the Room-backed SQLite store for one history table. createOpenDelegate supplies the
 * hooks Room calls when the database file is created, opened, migrated or checked, and the
 * identity hash written into room_master_table is compared with the hash handed to that delegate.
 * createInvalidationTracker watches the same table name so observers learn of writes, and
 * clearAllTables empties it. This class declares no auto-migrations and no auto-migration specs.
 * The DAO is built lazily, once per database instance, and every caller then shares it.
 */
package com.quabebex.phone.clone.data.transfer.file.share.db;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the single table QuabeBexAppseenHistroy. The schema built in
 * createAllTables must match exactly what onValidateSchema expects.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QuabeBexDatabase_Impl extends QuabeBexDatabase {
  // Volatile so that the unlocked null check in localHistoryDao sees an instance that was fully
  // built under the lock, and never a half-constructed one.
  private volatile DatTransferHistroyModelDao _datTransferHistroyModelDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 4. The first hash must equal the value that createAllTables inserts into
    // room_master_table, because Room compares the stored hash with it when the database opens.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(4, "3e5a0e898da17e0118002f86ee676c5f", "ceae64c8591bf7739c559fbf5f3bc9e7") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // The DEFAULT 0 on Timestamp and DEFAULT '' on MimeType must match the default values "0"
        // and "''" given in onValidateSchema, or validation reports a mismatch. ID is the only
        // primary key column.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `QuabeBexAppseenHistroy` (`ID` TEXT NOT NULL, `Uri` TEXT NOT NULL, `Name` TEXT, `Date` TEXT, `Size` TEXT, `Type` TEXT, `isSent` INTEGER NOT NULL, `Timestamp` INTEGER NOT NULL DEFAULT 0, `MimeType` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`ID`))");
        // Each of the four single-column indices must appear in onValidateSchema with the same
        // name and column, or the index sets compare unequal.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_QuabeBexAppseenHistroy_Date` ON `QuabeBexAppseenHistroy` (`Date`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_QuabeBexAppseenHistroy_isSent` ON `QuabeBexAppseenHistroy` (`isSent`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_QuabeBexAppseenHistroy_Timestamp` ON `QuabeBexAppseenHistroy` (`Timestamp`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_QuabeBexAppseenHistroy_Name` ON `QuabeBexAppseenHistroy` (`Name`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so running this again overwrites the
        // stored hash rather than adding a second one.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e5a0e898da17e0118002f86ee676c5f')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Drops only the entity table and leaves room_master_table alone. After a destructive
        // rebuild, createAllTables restores the table, its indices and the hash.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `QuabeBexAppseenHistroy`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Runs on every open so the invalidation tracker is set up on this connection before any
        // query relies on change notifications.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Runs before any migration step is applied to the connection.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Column arguments are name, declared type, not-null flag, primary key position and
        // default. For example, ID has position 1 and every other column has 0, and Timestamp is
        // INTEGER, not null, with default "0" to match DEFAULT 0 in the CREATE statement.
        final Map<String, TableInfo.Column> _columnsQuabeBexAppseenHistroy = new HashMap<String, TableInfo.Column>(9);
        _columnsQuabeBexAppseenHistroy.put("ID", new TableInfo.Column("ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuabeBexAppseenHistroy.put("Uri", new TableInfo.Column("Uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuabeBexAppseenHistroy.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuabeBexAppseenHistroy.put("Date", new TableInfo.Column("Date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuabeBexAppseenHistroy.put("Size", new TableInfo.Column("Size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuabeBexAppseenHistroy.put("Type", new TableInfo.Column("Type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuabeBexAppseenHistroy.put("isSent", new TableInfo.Column("isSent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuabeBexAppseenHistroy.put("Timestamp", new TableInfo.Column("Timestamp", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsQuabeBexAppseenHistroy.put("MimeType", new TableInfo.Column("MimeType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // The table declares no foreign keys, so the expected set is empty and the table on disk
        // must have none either.
        final Set<TableInfo.ForeignKey> _foreignKeysQuabeBexAppseenHistroy = new HashSet<TableInfo.ForeignKey>(0);
        // The capacity of 4 matches the four indices created in createAllTables.
        final Set<TableInfo.Index> _indicesQuabeBexAppseenHistroy = new HashSet<TableInfo.Index>(4);
        _indicesQuabeBexAppseenHistroy.add(new TableInfo.Index("index_QuabeBexAppseenHistroy_Date", false, Arrays.asList("Date"), Arrays.asList("ASC")));
        _indicesQuabeBexAppseenHistroy.add(new TableInfo.Index("index_QuabeBexAppseenHistroy_isSent", false, Arrays.asList("isSent"), Arrays.asList("ASC")));
        _indicesQuabeBexAppseenHistroy.add(new TableInfo.Index("index_QuabeBexAppseenHistroy_Timestamp", false, Arrays.asList("Timestamp"), Arrays.asList("ASC")));
        _indicesQuabeBexAppseenHistroy.add(new TableInfo.Index("index_QuabeBexAppseenHistroy_Name", false, Arrays.asList("Name"), Arrays.asList("ASC")));
        final TableInfo _infoQuabeBexAppseenHistroy = new TableInfo("QuabeBexAppseenHistroy", _columnsQuabeBexAppseenHistroy, _foreignKeysQuabeBexAppseenHistroy, _indicesQuabeBexAppseenHistroy);
        // Reads the table's actual columns, foreign keys and indices from the open connection.
        final TableInfo _existingQuabeBexAppseenHistroy = TableInfo.read(connection, "QuabeBexAppseenHistroy");
        // Any difference fails validation, for example a missing index or a changed default. The
        // message puts the expected and found schemas side by side, and Room then refuses to open
        // the database.
        if (!_infoQuabeBexAppseenHistroy.equals(_existingQuabeBexAppseenHistroy)) {
          return new RoomOpenDelegate.ValidationResult(false, "QuabeBexAppseenHistroy(com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel).\n"
                  + " Expected:\n" + _infoQuabeBexAppseenHistroy + "\n"
                  + " Found:\n" + _existingQuabeBexAppseenHistroy);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps are empty and the tracker watches only
    // the single table name.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "QuabeBexAppseenHistroy");
  }

  @Override
  public void clearAllTables() {
    // The false argument means no foreign-key handling is needed while clearing, which fits the
    // empty foreign key set declared in onValidateSchema.
    super.performClear(false, "QuabeBexAppseenHistroy");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to the converter classes its implementation reports, so Room can
    // check that those converters were supplied when the database was built.
    _typeConvertersMap.put(DatTransferHistroyModelDao.class, DatTransferHistroyModelDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set because this database declares no auto-migration specs.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list, so any version change relies on migrations registered elsewhere or on
    // a destructive rebuild.
    return new ArrayList<Migration>();
  }

  @Override
  public DatTransferHistroyModelDao localHistoryDao() {
    // Fast path without the lock once the DAO exists.
    if (_datTransferHistroyModelDao != null) {
      return _datTransferHistroyModelDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because two threads can both pass the first check and only
        // one of them may create the DAO.
        if(_datTransferHistroyModelDao == null) {
          _datTransferHistroyModelDao = new DatTransferHistroyModelDao_Impl(this);
        }
        return _datTransferHistroyModelDao;
      }
    }
  }
}
