/*
 * Builds and serves the SQLite database behind WellevexDatabase through Room. It creates, drops
 * and checks four tables (device_parent, device_types, Child, product_setting) at schema version
 * 3. Room's open path runs createAllTables on a new file and validateMigration after migrations.
 * onOpen stores the handle in mDatabase and starts an invalidation tracker that watches the same
 * four tables. Each DAO accessor lazily builds one instance bound to this database object.
 * clearAllTables empties every table in one transaction and then checkpoints and compacts the
 * file.
 */
package com.ellalin.common.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ellalin.common.database.dao.ChildDAO;
import com.ellalin.common.database.dao.ChildDAO_Impl;
import com.ellalin.common.database.dao.DeviceParentDAO;
import com.ellalin.common.database.dao.DeviceParentDAO_Impl;
import com.ellalin.common.database.dao.DeviceSettingDAO;
import com.ellalin.common.database.dao.DeviceSettingDAO_Impl;
import com.ellalin.common.database.dao.DeviceTypeDAO;
import com.ellalin.common.database.dao.DeviceTypeDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The table names used in createAllTables, dropAllTables, validateMigration,
 * createInvalidationTracker and clearAllTables must all agree, or one of those paths will miss a
 * table.
 */
public final class WellevexDatabase_Impl extends WellevexDatabase {
  /**
   * Each DAO field stays null until its accessor first runs. It is volatile so the unlocked read
   * in the accessor sees a fully built instance that another thread published.
   */
  private volatile DeviceParentDAO _deviceParentDAO;

  private volatile DeviceTypeDAO _deviceTypeDAO;

  private volatile ChildDAO _childDAO;

  private volatile DeviceSettingDAO _deviceSettingDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given schema version 3. RoomOpenHelper compares the two hash strings against
    // the row stored in room_master_table to tell whether the file's schema matches this code, and
    // it calls the delegate methods below on create, open and migrate.
    SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id and the seven INTEGER columns after peripheralType are NOT NULL. peripheralType and
        // every column prefixed device_ or settings_ may hold NULL. validateMigration expects
        // exactly this shape, column for column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_parent` (`id` TEXT NOT NULL, `peripheralType` INTEGER, `isManualDisconnectedID` INTEGER NOT NULL, `productImage` INTEGER NOT NULL, `viewType` INTEGER NOT NULL, `isFirmwareUpdateAvailable` INTEGER NOT NULL, `isFwUpdateMandatory` INTEGER NOT NULL, `isFirmwareUpdateFailed` INTEGER NOT NULL, `isInRange` INTEGER NOT NULL, `device_Id` TEXT, `device_accountId` TEXT, `device_ownerId` TEXT, `device_ownerType` TEXT, `device_serial` TEXT, `device_firmwareVersion` TEXT, `device_updatedAt` INTEGER, `device_createdAt` INTEGER, `device_name` TEXT, `settings_name` TEXT, `settings_userID` TEXT, `settings_deviceID` TEXT, `settings_productID` TEXT, `settings_ID` TEXT, `settings_push_setting_notificationsDisabled` TEXT, `settings_push_setting_asleepDisabled` TEXT, `settings_push_setting_awakeDisabled` TEXT, `settings_push_setting_batteryDisabled` TEXT, `settings_push_setting_heartRateDisabled` TEXT, `settings_push_setting_hubOfflineDisabled` TEXT, `settings_push_setting_learningPeriodDisabled` TEXT, `settings_push_setting_noServiceDisabled` TEXT, `settings_push_setting_rolledoverDisabled` TEXT, `settings_push_setting_stirringDisabled` TEXT, `settings_push_setting_unusualHeartbeatDisabled` TEXT, `settings_push_setting_wearableHeartbeatDisabled` TEXT, `settings_push_setting_wearableChargedDisabled` TEXT, `settings_push_setting_wearableChargingDisabled` TEXT, `settings_push_setting_wearableFelloffDisabled` TEXT, `settings_push_setting_wearableNotFoundDisabled` TEXT, `settings_push_setting_wearableReadyDisabled` TEXT, `settings_push_setting_wearableTooFarAwayDisabled` TEXT, `settings_push_setting_roomTemperatureDisabled` TEXT, `settings_push_setting_roomHumidityDisabled` TEXT, `settings_push_setting_roomNoiseLevelDisabled` TEXT, `settings_push_setting_roomLightLevelDisabled` TEXT, `settings_other_setting_hub_settings_nightLightBrightness` INTEGER, `settings_other_setting_hub_settings_nightLightColor` INTEGER, `settings_other_setting_hub_settings_musicVolumeLevel` INTEGER, `settings_other_setting_hub_settings_musicSongs` TEXT, `settings_other_setting_routines_settings_taskReward` INTEGER, `settings_other_setting_routines_settings_routineReward` INTEGER, `settings_other_setting_routines_settings_disabledRoutines` INTEGER, `settings_other_setting_routines_settings_volume` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_types` (`Id` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`Id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Child` (`mId` TEXT NOT NULL, `mAccountId` TEXT, `mFirstName` TEXT, `mLastName` TEXT, `mGender` TEXT, `mBirthDate` TEXT, `mDueDate` TEXT, `mCreatedAt` TEXT, `mUpdatedAt` TEXT, `mTwinId` TEXT, `mPhotoUrl` TEXT, PRIMARY KEY(`mId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `product_setting` (`deviceID` TEXT NOT NULL, `productSetting` TEXT, PRIMARY KEY(`deviceID`))");
        // Room keeps its own bookkeeping table beside the app tables. It holds one row at id 42,
        // and INSERT OR REPLACE overwrites that row instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash is the same string passed as the first hash argument to RoomOpenHelper.
        // If the two differ, the file would be seen as having a schema that does not match this
        // code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '29472168788e4f1bbe4e3ccfcc682c14')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four app tables are dropped here. room_master_table is left in place, so a
        // later createAllTables replaces its single row instead of recreating the table.
        _db.execSQL("DROP TABLE IF EXISTS `device_parent`");
        _db.execSQL("DROP TABLE IF EXISTS `device_types`");
        _db.execSQL("DROP TABLE IF EXISTS `Child`");
        _db.execSQL("DROP TABLE IF EXISTS `product_setting`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered. Otherwise each callback's onCreate
        // runs in list order after the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is saved before the tracker and the callbacks run, so anything they trigger
        // through this database object already sees the open file.
        mDatabase = _db;
        // This prepares change tracking on the newly opened file. Without it, writes would not
        // notify observers of the four tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // This runs before any migration step, so triggers that Room maintains for full-text
        // tables are removed before the schema changes.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 53 equals the number of columns put below. Each entry must mirror the
        // CREATE TABLE statement for device_parent.
        final HashMap<String, TableInfo.Column> _columnsDeviceParent = new HashMap<String, TableInfo.Column>(53);
        // The Column arguments are name, SQL type, not-null flag and primary-key position. For
        // example, id is TEXT NOT NULL and the first key column, so it gets (true, 1).
        // peripheralType is a nullable INTEGER outside the key, so it gets (false, 0).
        _columnsDeviceParent.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDeviceParent.put("peripheralType", new TableInfo.Column("peripheralType", "INTEGER", false, 0));
        _columnsDeviceParent.put("isManualDisconnectedID", new TableInfo.Column("isManualDisconnectedID", "INTEGER", true, 0));
        _columnsDeviceParent.put("productImage", new TableInfo.Column("productImage", "INTEGER", true, 0));
        _columnsDeviceParent.put("viewType", new TableInfo.Column("viewType", "INTEGER", true, 0));
        _columnsDeviceParent.put("isFirmwareUpdateAvailable", new TableInfo.Column("isFirmwareUpdateAvailable", "INTEGER", true, 0));
        _columnsDeviceParent.put("isFwUpdateMandatory", new TableInfo.Column("isFwUpdateMandatory", "INTEGER", true, 0));
        _columnsDeviceParent.put("isFirmwareUpdateFailed", new TableInfo.Column("isFirmwareUpdateFailed", "INTEGER", true, 0));
        _columnsDeviceParent.put("isInRange", new TableInfo.Column("isInRange", "INTEGER", true, 0));
        _columnsDeviceParent.put("device_Id", new TableInfo.Column("device_Id", "TEXT", false, 0));
        _columnsDeviceParent.put("device_accountId", new TableInfo.Column("device_accountId", "TEXT", false, 0));
        _columnsDeviceParent.put("device_ownerId", new TableInfo.Column("device_ownerId", "TEXT", false, 0));
        _columnsDeviceParent.put("device_ownerType", new TableInfo.Column("device_ownerType", "TEXT", false, 0));
        _columnsDeviceParent.put("device_serial", new TableInfo.Column("device_serial", "TEXT", false, 0));
        _columnsDeviceParent.put("device_firmwareVersion", new TableInfo.Column("device_firmwareVersion", "TEXT", false, 0));
        _columnsDeviceParent.put("device_updatedAt", new TableInfo.Column("device_updatedAt", "INTEGER", false, 0));
        _columnsDeviceParent.put("device_createdAt", new TableInfo.Column("device_createdAt", "INTEGER", false, 0));
        _columnsDeviceParent.put("device_name", new TableInfo.Column("device_name", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_name", new TableInfo.Column("settings_name", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_userID", new TableInfo.Column("settings_userID", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_deviceID", new TableInfo.Column("settings_deviceID", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_productID", new TableInfo.Column("settings_productID", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_ID", new TableInfo.Column("settings_ID", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_notificationsDisabled", new TableInfo.Column("settings_push_setting_notificationsDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_asleepDisabled", new TableInfo.Column("settings_push_setting_asleepDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_awakeDisabled", new TableInfo.Column("settings_push_setting_awakeDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_batteryDisabled", new TableInfo.Column("settings_push_setting_batteryDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_heartRateDisabled", new TableInfo.Column("settings_push_setting_heartRateDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_hubOfflineDisabled", new TableInfo.Column("settings_push_setting_hubOfflineDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_learningPeriodDisabled", new TableInfo.Column("settings_push_setting_learningPeriodDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_noServiceDisabled", new TableInfo.Column("settings_push_setting_noServiceDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_rolledoverDisabled", new TableInfo.Column("settings_push_setting_rolledoverDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_stirringDisabled", new TableInfo.Column("settings_push_setting_stirringDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_unusualHeartbeatDisabled", new TableInfo.Column("settings_push_setting_unusualHeartbeatDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_wearableHeartbeatDisabled", new TableInfo.Column("settings_push_setting_wearableHeartbeatDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_wearableChargedDisabled", new TableInfo.Column("settings_push_setting_wearableChargedDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_wearableChargingDisabled", new TableInfo.Column("settings_push_setting_wearableChargingDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_wearableFelloffDisabled", new TableInfo.Column("settings_push_setting_wearableFelloffDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_wearableNotFoundDisabled", new TableInfo.Column("settings_push_setting_wearableNotFoundDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_wearableReadyDisabled", new TableInfo.Column("settings_push_setting_wearableReadyDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_wearableTooFarAwayDisabled", new TableInfo.Column("settings_push_setting_wearableTooFarAwayDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_roomTemperatureDisabled", new TableInfo.Column("settings_push_setting_roomTemperatureDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_roomHumidityDisabled", new TableInfo.Column("settings_push_setting_roomHumidityDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_roomNoiseLevelDisabled", new TableInfo.Column("settings_push_setting_roomNoiseLevelDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_push_setting_roomLightLevelDisabled", new TableInfo.Column("settings_push_setting_roomLightLevelDisabled", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_other_setting_hub_settings_nightLightBrightness", new TableInfo.Column("settings_other_setting_hub_settings_nightLightBrightness", "INTEGER", false, 0));
        _columnsDeviceParent.put("settings_other_setting_hub_settings_nightLightColor", new TableInfo.Column("settings_other_setting_hub_settings_nightLightColor", "INTEGER", false, 0));
        _columnsDeviceParent.put("settings_other_setting_hub_settings_musicVolumeLevel", new TableInfo.Column("settings_other_setting_hub_settings_musicVolumeLevel", "INTEGER", false, 0));
        _columnsDeviceParent.put("settings_other_setting_hub_settings_musicSongs", new TableInfo.Column("settings_other_setting_hub_settings_musicSongs", "TEXT", false, 0));
        _columnsDeviceParent.put("settings_other_setting_routines_settings_taskReward", new TableInfo.Column("settings_other_setting_routines_settings_taskReward", "INTEGER", false, 0));
        _columnsDeviceParent.put("settings_other_setting_routines_settings_routineReward", new TableInfo.Column("settings_other_setting_routines_settings_routineReward", "INTEGER", false, 0));
        _columnsDeviceParent.put("settings_other_setting_routines_settings_disabledRoutines", new TableInfo.Column("settings_other_setting_routines_settings_disabledRoutines", "INTEGER", false, 0));
        _columnsDeviceParent.put("settings_other_setting_routines_settings_volume", new TableInfo.Column("settings_other_setting_routines_settings_volume", "INTEGER", false, 0));
        // None of the tables declares foreign keys or indices, so these sets stay empty and the
        // live table must have none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceParent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceParent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceParent = new TableInfo("device_parent", _columnsDeviceParent, _foreignKeysDeviceParent, _indicesDeviceParent);
        // This reads the live table's description from the open file so it can be compared with
        // the expected one.
        final TableInfo _existingDeviceParent = TableInfo.read(_db, "device_parent");
        // Any difference in columns, types, nullability or key positions aborts opening with both
        // descriptions in the message. A faulty migration therefore fails here rather than on a
        // later query.
        if (! _infoDeviceParent.equals(_existingDeviceParent)) {
          throw new IllegalStateException("Migration didn't properly handle device_parent(com.ellalin.common.pojos.DeviceParent).\n"
                  + " Expected:\n" + _infoDeviceParent + "\n"
                  + " Found:\n" + _existingDeviceParent);
        }
        // There are four columns, all NOT NULL, with Id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsDeviceTypes = new HashMap<String, TableInfo.Column>(4);
        _columnsDeviceTypes.put("Id", new TableInfo.Column("Id", "TEXT", true, 1));
        _columnsDeviceTypes.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        _columnsDeviceTypes.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        _columnsDeviceTypes.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceTypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceTypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceTypes = new TableInfo("device_types", _columnsDeviceTypes, _foreignKeysDeviceTypes, _indicesDeviceTypes);
        final TableInfo _existingDeviceTypes = TableInfo.read(_db, "device_types");
        if (! _infoDeviceTypes.equals(_existingDeviceTypes)) {
          throw new IllegalStateException("Migration didn't properly handle device_types(com.ellalin.pojos.DeviceType).\n"
                  + " Expected:\n" + _infoDeviceTypes + "\n"
                  + " Found:\n" + _existingDeviceTypes);
        }
        // There are eleven columns. mId is the NOT NULL key, and the other ten are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsChild = new HashMap<String, TableInfo.Column>(11);
        _columnsChild.put("mId", new TableInfo.Column("mId", "TEXT", true, 1));
        _columnsChild.put("mAccountId", new TableInfo.Column("mAccountId", "TEXT", false, 0));
        _columnsChild.put("mFirstName", new TableInfo.Column("mFirstName", "TEXT", false, 0));
        _columnsChild.put("mLastName", new TableInfo.Column("mLastName", "TEXT", false, 0));
        _columnsChild.put("mGender", new TableInfo.Column("mGender", "TEXT", false, 0));
        _columnsChild.put("mBirthDate", new TableInfo.Column("mBirthDate", "TEXT", false, 0));
        _columnsChild.put("mDueDate", new TableInfo.Column("mDueDate", "TEXT", false, 0));
        _columnsChild.put("mCreatedAt", new TableInfo.Column("mCreatedAt", "TEXT", false, 0));
        _columnsChild.put("mUpdatedAt", new TableInfo.Column("mUpdatedAt", "TEXT", false, 0));
        _columnsChild.put("mTwinId", new TableInfo.Column("mTwinId", "TEXT", false, 0));
        _columnsChild.put("mPhotoUrl", new TableInfo.Column("mPhotoUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChild = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChild = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChild = new TableInfo("Child", _columnsChild, _foreignKeysChild, _indicesChild);
        final TableInfo _existingChild = TableInfo.read(_db, "Child");
        if (! _infoChild.equals(_existingChild)) {
          throw new IllegalStateException("Migration didn't properly handle Child(com.ellalin.pojos.Child).\n"
                  + " Expected:\n" + _infoChild + "\n"
                  + " Found:\n" + _existingChild);
        }
        // There are two columns. deviceID is the NOT NULL key, and productSetting is nullable
        // TEXT.
        final HashMap<String, TableInfo.Column> _columnsProductSetting = new HashMap<String, TableInfo.Column>(2);
        _columnsProductSetting.put("deviceID", new TableInfo.Column("deviceID", "TEXT", true, 1));
        _columnsProductSetting.put("productSetting", new TableInfo.Column("productSetting", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductSetting = new TableInfo("product_setting", _columnsProductSetting, _foreignKeysProductSetting, _indicesProductSetting);
        final TableInfo _existingProductSetting = TableInfo.read(_db, "product_setting");
        if (! _infoProductSetting.equals(_existingProductSetting)) {
          throw new IllegalStateException("Migration didn't properly handle product_setting(com.ellalin.common.pojos.DeviceSettings).\n"
                  + " Expected:\n" + _infoProductSetting + "\n"
                  + " Found:\n" + _existingProductSetting);
        }
      }

      // Nothing needs to run after a migration here, because the checks happen in
      // validateMigration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "29472168788e4f1bbe4e3ccfcc682c14", "7eaec3b8a3f8a40d9ac4dd63920c9fc8");
    // The helper configuration takes the context and file name from Room's configuration and
    // attaches the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory held in the configuration decides which SQLite open helper class backs the
    // database. This method only supplies its settings.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps are empty. The tracker
    // watches only the four tables named below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device_parent","device_types","Child","product_setting");
  }

  @Override
  public void clearAllTables() {
    // This rejects a call made on the main thread unless the configuration allows main-thread
    // queries, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    // getWritableDatabase opens the file first if needed, so the delete works even before any
    // other query.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the database object rather than directly on _db, so
      // Room's transaction handling and change tracking cover the deletes.
      super.beginTransaction();
      // The delete order does not matter, because no foreign keys link the tables.
      _db.execSQL("DELETE FROM `device_parent`");
      _db.execSQL("DELETE FROM `device_types`");
      _db.execSQL("DELETE FROM `Child`");
      _db.execSQL("DELETE FROM `product_setting`");
      // If any DELETE throws, this line is skipped and endTransaction rolls back, so either all
      // four tables are cleared or none of them is.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction always closes, even when a DELETE fails.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If an outer transaction is still open, compaction
      // is skipped and the rows stay deleted only within that transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The first read happens without the lock, so later calls return the cached instance cheaply.
   */
  @Override
  public DeviceParentDAO deviceParentDAO() {
    if (_deviceParentDAO != null) {
      return _deviceParentDAO;
    } else {
      // The lock is this database object. It is shared with the other accessors, so at most one of
      // them builds a DAO at a time.
      synchronized(this) {
        // The second check stops a thread that waited on the lock from replacing the instance that
        // another thread has just created.
        if(_deviceParentDAO == null) {
          _deviceParentDAO = new DeviceParentDAO_Impl(this);
        }
        return _deviceParentDAO;
      }
    }
  }

  /**
   * This follows the same lazy pattern as deviceParentDAO and caches one DeviceTypeDAO_Impl bound
   * to this database.
   */
  @Override
  public DeviceTypeDAO deviceTypeDAO() {
    if (_deviceTypeDAO != null) {
      return _deviceTypeDAO;
    } else {
      synchronized(this) {
        if(_deviceTypeDAO == null) {
          _deviceTypeDAO = new DeviceTypeDAO_Impl(this);
        }
        return _deviceTypeDAO;
      }
    }
  }

  /**
   * This follows the same lazy pattern and caches one ChildDAO_Impl bound to this database.
   */
  @Override
  public ChildDAO childDao() {
    if (_childDAO != null) {
      return _childDAO;
    } else {
      synchronized(this) {
        if(_childDAO == null) {
          _childDAO = new ChildDAO_Impl(this);
        }
        return _childDAO;
      }
    }
  }

  /**
   * This follows the same lazy pattern and caches one DeviceSettingDAO_Impl bound to this
   * database.
   */
  @Override
  public DeviceSettingDAO deviceSettingDao() {
    if (_deviceSettingDAO != null) {
      return _deviceSettingDAO;
    } else {
      synchronized(this) {
        if(_deviceSettingDAO == null) {
          _deviceSettingDAO = new DeviceSettingDAO_Impl(this);
        }
        return _deviceSettingDAO;
      }
    }
  }
}
