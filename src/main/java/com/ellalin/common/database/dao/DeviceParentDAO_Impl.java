/*
 * Stores DeviceParent objects in the flat device_parent table and reads them back. The insertion
 * adapter flattens a DeviceParent, its Device and its ProductSettings tree into 53 bound values.
 * The delete adapter and two shared statements change rows, and getAllDeviceParents walks every
 * row and rebuilds the nested objects by column name. One RoomConverters instance serves both
 * directions, so each converted value (type, date, song list) is read back by its matching
 * converter. Each write runs in its own transaction; the read runs in none.
 */
package com.ellalin.common.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ellalin.common.database.RoomConverters;
import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.pojos.Device;
import com.ellalin.pojos.OtherSettings;
import com.ellalin.pojos.ProductSettings;
import com.ellalin.pojos.RoutineSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Written by hand in the form Room generates: device_parent holds the parent's own columns, then
 * the embedded Device ("device_"), ProductSettings ("settings_") with its push switches
 * ("push_setting_") and the hub and routine parts of its OtherSettings ("other_setting_").
 * Presets, schedules and routine lists are not columns; product_setting keeps them as JSON.
 */
@SuppressWarnings("unchecked")
public final class DeviceParentDAO_Impl implements DeviceParentDAO {
  /**
   * The database every statement runs on; its transactions wrap each write method.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT for one DeviceParent.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDeviceParent;

  /**
   * Binds only the id, so it deletes by id whatever the object's other fields hold.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeviceParent;

  /**
   * The statement that empties device_parent.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceParents;

  /**
   * The statement that renames rows matched by serial.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceName;

  /**
   * Holds the conversions for peripheral types, dates and song lists. The same instance writes and
   * reads, so each value converts back the way it was stored.
   */
  private final RoomConverters __roomConverters = new RoomConverters();

  /**
   * Only prepares the adapters and statements; no SQL runs until a DAO method is called.
   */
  public DeviceParentDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceParent = new EntityInsertionAdapter<DeviceParent>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that collides with an existing row on a key replace that row
        // instead of failing, so saving the same device parent again overwrites it. The 53 columns
        // appear in the order bind fills them: the nth column in this list takes placeholder n.
        return "INSERT OR REPLACE INTO `device_parent`(`id`,`peripheralType`,`isManualDisconnectedID`,`productImage`,`viewType`,`isFirmwareUpdateAvailable`,`isFwUpdateMandatory`,`isFirmwareUpdateFailed`,`isInRange`,`device_Id`,`device_accountId`,`device_ownerId`,`device_ownerType`,`device_serial`,`device_firmwareVersion`,`device_updatedAt`,`device_createdAt`,`device_name`,`settings_name`,`settings_userID`,`settings_deviceID`,`settings_productID`,`settings_ID`,`settings_push_setting_notificationsDisabled`,`settings_push_setting_asleepDisabled`,`settings_push_setting_awakeDisabled`,`settings_push_setting_batteryDisabled`,`settings_push_setting_heartRateDisabled`,`settings_push_setting_hubOfflineDisabled`,`settings_push_setting_learningPeriodDisabled`,`settings_push_setting_noServiceDisabled`,`settings_push_setting_rolledoverDisabled`,`settings_push_setting_stirringDisabled`,`settings_push_setting_unusualHeartbeatDisabled`,`settings_push_setting_wearableHeartbeatDisabled`,`settings_push_setting_wearableChargedDisabled`,`settings_push_setting_wearableChargingDisabled`,`settings_push_setting_wearableFelloffDisabled`,`settings_push_setting_wearableNotFoundDisabled`,`settings_push_setting_wearableReadyDisabled`,`settings_push_setting_wearableTooFarAwayDisabled`,`settings_push_setting_roomTemperatureDisabled`,`settings_push_setting_roomHumidityDisabled`,`settings_push_setting_roomNoiseLevelDisabled`,`settings_push_setting_roomLightLevelDisabled`,`settings_other_setting_hub_settings_nightLightBrightness`,`settings_other_setting_hub_settings_nightLightColor`,`settings_other_setting_hub_settings_musicVolumeLevel`,`settings_other_setting_hub_settings_musicSongs`,`settings_other_setting_routines_settings_taskReward`,`settings_other_setting_routines_settings_routineReward`,`settings_other_setting_routines_settings_disabledRoutines`,`settings_other_setting_routines_settings_volume`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceParent value) {
        // The nested objects are fetched first, and each is null when its owner is null. No
        // settings means no push, other, hub or routine values, so every column under a missing
        // object is bound NULL instead of throwing.
        final Device _device = value.getDevice();
        final ProductSettings _settings = value.getDeviceSettings();
        final ProductSettings.PushNotificationSettings _push = _settings == null ? null : _settings.getPushNotificationSettings();
        final OtherSettings _other = _settings == null ? null : _settings.getOtherSettings();
        final OtherSettings.HubSettings _hub = _other == null ? null : _other.getHubSettings();
        final RoutineSettings _routines = _other == null ? null : _other.getRoutineSettings();
        final String _v1 = value.getId();
        // Bind positions start at 1, matching the first column, id.
        if (_v1 == null) { stmt.bindNull(1); } else { stmt.bindString(1, _v1); }
        // The peripheral type is stored as the long the converter returns; a null type is stored
        // as NULL, which the read turns back into null.
        if (value.getPeripheralType() == null) { stmt.bindNull(2); } else { stmt.bindLong(2, __roomConverters.fromConnectPeripheralType(value.getPeripheralType())); }
        // Booleans are stored as 1 or 0. Positions 3 to 9 hold the parent's own flags and ints,
        // which are primitives and never null.
        stmt.bindLong(3, value.getManualDisconnectedID() ? 1 : 0);
        stmt.bindLong(4, value.getProductImage());
        stmt.bindLong(5, value.getViewType());
        stmt.bindLong(6, value.isFirmwareUpdateAvailable() ? 1 : 0);
        stmt.bindLong(7, value.isFwUpdateMandatory() ? 1 : 0);
        stmt.bindLong(8, value.isFirmwareUpdateFailed() ? 1 : 0);
        stmt.bindLong(9, value.isInRange() ? 1 : 0);
        // Positions 10 to 18 are the device_ columns. Each is NULL either when there is no Device
        // or when that field is null, so both cases look the same in the table.
        if (_device == null) {
          stmt.bindNull(10);
        } else {
          final String _v10 = _device.getId();
          if (_v10 == null) { stmt.bindNull(10); } else { stmt.bindString(10, _v10); }
        }
        if (_device == null) {
          stmt.bindNull(11);
        } else {
          final String _v11 = _device.getAccountId();
          if (_v11 == null) { stmt.bindNull(11); } else { stmt.bindString(11, _v11); }
        }
        if (_device == null) {
          stmt.bindNull(12);
        } else {
          final String _v12 = _device.getOwnerId();
          if (_v12 == null) { stmt.bindNull(12); } else { stmt.bindString(12, _v12); }
        }
        if (_device == null) {
          stmt.bindNull(13);
        } else {
          final String _v13 = _device.getOwnerType();
          if (_v13 == null) { stmt.bindNull(13); } else { stmt.bindString(13, _v13); }
        }
        if (_device == null) {
          stmt.bindNull(14);
        } else {
          final String _v14 = _device.getSerial();
          if (_v14 == null) { stmt.bindNull(14); } else { stmt.bindString(14, _v14); }
        }
        if (_device == null) {
          stmt.bindNull(15);
        } else {
          final String _v15 = _device.getFirmwareVersion();
          if (_v15 == null) { stmt.bindNull(15); } else { stmt.bindString(15, _v15); }
        }
        if (_device == null) {
          stmt.bindNull(16);
        } else {
          // Dates go in as the timestamp from dateToTimestamp; a null date gives NULL.
          final Long _v16 = __roomConverters.dateToTimestamp(_device.getUpdatedAt());
          if (_v16 == null) { stmt.bindNull(16); } else { stmt.bindLong(16, _v16); }
        }
        if (_device == null) {
          stmt.bindNull(17);
        } else {
          final Long _v17 = __roomConverters.dateToTimestamp(_device.getCreatedAt());
          if (_v17 == null) { stmt.bindNull(17); } else { stmt.bindLong(17, _v17); }
        }
        if (_device == null) {
          stmt.bindNull(18);
        } else {
          final String _v18 = _device.getName();
          if (_v18 == null) { stmt.bindNull(18); } else { stmt.bindString(18, _v18); }
        }
        // Positions 19 to 23 hold the settings' own name and id strings.
        if (_settings == null) {
          stmt.bindNull(19);
        } else {
          final String _v19 = _settings.getName();
          if (_v19 == null) { stmt.bindNull(19); } else { stmt.bindString(19, _v19); }
        }
        if (_settings == null) {
          stmt.bindNull(20);
        } else {
          final String _v20 = _settings.getUserID();
          if (_v20 == null) { stmt.bindNull(20); } else { stmt.bindString(20, _v20); }
        }
        if (_settings == null) {
          stmt.bindNull(21);
        } else {
          final String _v21 = _settings.getDeviceID();
          if (_v21 == null) { stmt.bindNull(21); } else { stmt.bindString(21, _v21); }
        }
        if (_settings == null) {
          stmt.bindNull(22);
        } else {
          final String _v22 = _settings.getProductID();
          if (_v22 == null) { stmt.bindNull(22); } else { stmt.bindString(22, _v22); }
        }
        if (_settings == null) {
          stmt.bindNull(23);
        } else {
          final String _v23 = _settings.getID();
          if (_v23 == null) { stmt.bindNull(23); } else { stmt.bindString(23, _v23); }
        }
        // Positions 24 to 45 are the 22 push switches, stored as the strings their getters return.
        if (_push == null) {
          stmt.bindNull(24);
        } else {
          final String _v24 = _push.getNotificationsDisabled();
          if (_v24 == null) { stmt.bindNull(24); } else { stmt.bindString(24, _v24); }
        }
        if (_push == null) {
          stmt.bindNull(25);
        } else {
          final String _v25 = _push.getAsleepDisabled();
          if (_v25 == null) { stmt.bindNull(25); } else { stmt.bindString(25, _v25); }
        }
        if (_push == null) {
          stmt.bindNull(26);
        } else {
          final String _v26 = _push.getAwakeDisabled();
          if (_v26 == null) { stmt.bindNull(26); } else { stmt.bindString(26, _v26); }
        }
        if (_push == null) {
          stmt.bindNull(27);
        } else {
          final String _v27 = _push.getBatteryDisabled();
          if (_v27 == null) { stmt.bindNull(27); } else { stmt.bindString(27, _v27); }
        }
        if (_push == null) {
          stmt.bindNull(28);
        } else {
          final String _v28 = _push.getHeartRateDisabled();
          if (_v28 == null) { stmt.bindNull(28); } else { stmt.bindString(28, _v28); }
        }
        if (_push == null) {
          stmt.bindNull(29);
        } else {
          final String _v29 = _push.getHubOfflineDisabled();
          if (_v29 == null) { stmt.bindNull(29); } else { stmt.bindString(29, _v29); }
        }
        if (_push == null) {
          stmt.bindNull(30);
        } else {
          final String _v30 = _push.getLearningPeriodDisabled();
          if (_v30 == null) { stmt.bindNull(30); } else { stmt.bindString(30, _v30); }
        }
        if (_push == null) {
          stmt.bindNull(31);
        } else {
          final String _v31 = _push.getNoServiceDisabled();
          if (_v31 == null) { stmt.bindNull(31); } else { stmt.bindString(31, _v31); }
        }
        if (_push == null) {
          stmt.bindNull(32);
        } else {
          final String _v32 = _push.getRolledoverDisabled();
          if (_v32 == null) { stmt.bindNull(32); } else { stmt.bindString(32, _v32); }
        }
        if (_push == null) {
          stmt.bindNull(33);
        } else {
          final String _v33 = _push.getStirringDisabled();
          if (_v33 == null) { stmt.bindNull(33); } else { stmt.bindString(33, _v33); }
        }
        if (_push == null) {
          stmt.bindNull(34);
        } else {
          final String _v34 = _push.getUnusualHeartbeatDisabled();
          if (_v34 == null) { stmt.bindNull(34); } else { stmt.bindString(34, _v34); }
        }
        if (_push == null) {
          stmt.bindNull(35);
        } else {
          final String _v35 = _push.getWearableHeartbeatDisabled();
          if (_v35 == null) { stmt.bindNull(35); } else { stmt.bindString(35, _v35); }
        }
        if (_push == null) {
          stmt.bindNull(36);
        } else {
          final String _v36 = _push.getWearableChargedDisabled();
          if (_v36 == null) { stmt.bindNull(36); } else { stmt.bindString(36, _v36); }
        }
        if (_push == null) {
          stmt.bindNull(37);
        } else {
          final String _v37 = _push.getWearableChargingDisabled();
          if (_v37 == null) { stmt.bindNull(37); } else { stmt.bindString(37, _v37); }
        }
        if (_push == null) {
          stmt.bindNull(38);
        } else {
          final String _v38 = _push.getWearableFelloffDisabled();
          if (_v38 == null) { stmt.bindNull(38); } else { stmt.bindString(38, _v38); }
        }
        if (_push == null) {
          stmt.bindNull(39);
        } else {
          final String _v39 = _push.getWearableNotFoundDisabled();
          if (_v39 == null) { stmt.bindNull(39); } else { stmt.bindString(39, _v39); }
        }
        if (_push == null) {
          stmt.bindNull(40);
        } else {
          final String _v40 = _push.getWearableReadyDisabled();
          if (_v40 == null) { stmt.bindNull(40); } else { stmt.bindString(40, _v40); }
        }
        if (_push == null) {
          stmt.bindNull(41);
        } else {
          final String _v41 = _push.getWearableTooFarAwayDisabled();
          if (_v41 == null) { stmt.bindNull(41); } else { stmt.bindString(41, _v41); }
        }
        if (_push == null) {
          stmt.bindNull(42);
        } else {
          final String _v42 = _push.getRoomTemperatureDisabled();
          if (_v42 == null) { stmt.bindNull(42); } else { stmt.bindString(42, _v42); }
        }
        if (_push == null) {
          stmt.bindNull(43);
        } else {
          final String _v43 = _push.getRoomHumidityDisabled();
          if (_v43 == null) { stmt.bindNull(43); } else { stmt.bindString(43, _v43); }
        }
        if (_push == null) {
          stmt.bindNull(44);
        } else {
          final String _v44 = _push.getRoomNoiseLevelDisabled();
          if (_v44 == null) { stmt.bindNull(44); } else { stmt.bindString(44, _v44); }
        }
        if (_push == null) {
          stmt.bindNull(45);
        } else {
          final String _v45 = _push.getRoomLightLevelDisabled();
          if (_v45 == null) { stmt.bindNull(45); } else { stmt.bindString(45, _v45); }
        }
        // Positions 46 to 48 hold the hub integers; a null Integer is bound NULL.
        if (_hub == null) {
          stmt.bindNull(46);
        } else {
          final Integer _v46 = _hub.getNightLightBrightness();
          if (_v46 == null) { stmt.bindNull(46); } else { stmt.bindLong(46, _v46); }
        }
        if (_hub == null) {
          stmt.bindNull(47);
        } else {
          final Integer _v47 = _hub.getNightLightColor();
          if (_v47 == null) { stmt.bindNull(47); } else { stmt.bindLong(47, _v47); }
        }
        if (_hub == null) {
          stmt.bindNull(48);
        } else {
          final Integer _v48 = _hub.getMusicVolumeLevel();
          if (_v48 == null) { stmt.bindNull(48); } else { stmt.bindLong(48, _v48); }
        }
        if (_hub == null) {
          stmt.bindNull(49);
        } else {
          // The song list is stored as one string made by fromArrayList and is read back by
          // fromString.
          if (_hub.getMusicSongs() == null) { stmt.bindNull(49); } else { stmt.bindString(49, __roomConverters.fromArrayList(_hub.getMusicSongs())); }
        }
        // Positions 50 to 52 hold the routine booleans. They are written as 1 or 0 when routine
        // settings exist and as NULL only when they do not.
        if (_routines == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindLong(50, _routines.getTaskReward() ? 1 : 0);
        }
        if (_routines == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindLong(51, _routines.getRoutineReward() ? 1 : 0);
        }
        if (_routines == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindLong(52, _routines.getDisabledRoutines() ? 1 : 0);
        }
        if (_routines == null) {
          stmt.bindNull(53);
        } else {
          // Volume, the last placeholder (53), is an Integer and may be NULL even when the other
          // routine columns are set.
          final Integer _v53 = _routines.getVolume();
          if (_v53 == null) { stmt.bindNull(53); } else { stmt.bindLong(53, _v53); }
        }
      }
    };
    this.__deletionAdapterOfDeviceParent = new EntityDeletionOrUpdateAdapter<DeviceParent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `device_parent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceParent value) {
        // Example: deleting any object whose id is "p1" removes the row with id "p1"; an id that
        // matches no row changes nothing.
        stmt.bindString(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteDeviceParents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed.
        return "DELETE FROM device_parent";
      }
    };
    this.__preparedStmtOfUpdateDeviceName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder takes the new name and the second the serial to match; every row
        // with that serial changes.
        return "UPDATE device_parent SET device_name =? WHERE device_serial =?";
      }
    };
  }

  @Override
  public void insertDeviceParent(DeviceParent device) {
    // Room's check that this blocking call is not made inside a coroutine transaction.
    __db.assertNotSuspendingTransaction();
    // The insert runs inside a transaction. setTransactionSuccessful is reached only if insert
    // returns, and endTransaction in finally then commits, or rolls back after an exception.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceParent.insert(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceParent(DeviceParent device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is not passed on.
      __deletionAdapterOfDeviceParent.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceParents() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in finally after it
    // ends, so the next call can reuse the compiled statement even if this one throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceParents.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeviceParents.release(_stmt);
    }
  }

  /**
   * The deviceId argument is matched against device_serial, not device_Id. A null name sets the
   * stored name to NULL. A null deviceId binds NULL, and since device_serial = NULL is never true
   * in SQL, no row then changes.
   */
  @Override
  public void updateDeviceName(String deviceId, String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceName.acquire();
    if (name == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, name);
    }
    if (deviceId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, deviceId);
    }
    // Binding happens before the transaction starts; only the execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDeviceName.release(_stmt);
    }
  }

  /**
   * Reads every row, in no set order and outside any transaction; an empty table gives an empty
   * list.
   */
  @Override
  public List<DeviceParent> getAllDeviceParents() {
    final String _sql = "SELECT * from device_parent";
    // The 0 is the count of bind arguments; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are found by name, so their order in the table does not matter, but a missing
      // column makes getColumnIndexOrThrow throw here. Each _cN is one below the bind position of
      // the same column: device_serial is placeholder 14 and _c13.
      final int _c0 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _c1 = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralType");
      final int _c2 = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualDisconnectedID");
      final int _c3 = CursorUtil.getColumnIndexOrThrow(_cursor, "productImage");
      final int _c4 = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      final int _c5 = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirmwareUpdateAvailable");
      final int _c6 = CursorUtil.getColumnIndexOrThrow(_cursor, "isFwUpdateMandatory");
      final int _c7 = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirmwareUpdateFailed");
      final int _c8 = CursorUtil.getColumnIndexOrThrow(_cursor, "isInRange");
      final int _c9 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_Id");
      final int _c10 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_accountId");
      final int _c11 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_ownerId");
      final int _c12 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_ownerType");
      final int _c13 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_serial");
      final int _c14 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_firmwareVersion");
      final int _c15 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_updatedAt");
      final int _c16 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_createdAt");
      final int _c17 = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _c18 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_name");
      final int _c19 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_userID");
      final int _c20 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_deviceID");
      final int _c21 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_productID");
      final int _c22 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_ID");
      final int _c23 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_notificationsDisabled");
      final int _c24 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_asleepDisabled");
      final int _c25 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_awakeDisabled");
      final int _c26 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_batteryDisabled");
      final int _c27 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_heartRateDisabled");
      final int _c28 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_hubOfflineDisabled");
      final int _c29 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_learningPeriodDisabled");
      final int _c30 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_noServiceDisabled");
      final int _c31 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_rolledoverDisabled");
      final int _c32 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_stirringDisabled");
      final int _c33 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_unusualHeartbeatDisabled");
      final int _c34 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_wearableHeartbeatDisabled");
      final int _c35 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_wearableChargedDisabled");
      final int _c36 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_wearableChargingDisabled");
      final int _c37 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_wearableFelloffDisabled");
      final int _c38 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_wearableNotFoundDisabled");
      final int _c39 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_wearableReadyDisabled");
      final int _c40 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_wearableTooFarAwayDisabled");
      final int _c41 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_roomTemperatureDisabled");
      final int _c42 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_roomHumidityDisabled");
      final int _c43 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_roomNoiseLevelDisabled");
      final int _c44 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_push_setting_roomLightLevelDisabled");
      final int _c45 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_other_setting_hub_settings_nightLightBrightness");
      final int _c46 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_other_setting_hub_settings_nightLightColor");
      final int _c47 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_other_setting_hub_settings_musicVolumeLevel");
      final int _c48 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_other_setting_hub_settings_musicSongs");
      final int _c49 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_other_setting_routines_settings_taskReward");
      final int _c50 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_other_setting_routines_settings_routineReward");
      final int _c51 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_other_setting_routines_settings_disabledRoutines");
      final int _c52 = CursorUtil.getColumnIndexOrThrow(_cursor, "settings_other_setting_routines_settings_volume");
      // Sized to the cursor's row count up front.
      final List<DeviceParent> _result = new ArrayList<DeviceParent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceParent _item = new DeviceParent();
        // getString gives null for a NULL id.
        _item.setId(_cursor.getString(_c0));
        // NULL stays null; any other stored int goes back through the converter.
        _item.setPeripheralType(_cursor.isNull(_c1) ? null : __roomConverters.toConnectPeripheralType(_cursor.getInt(_c1)));
        // Any non-zero int reads as true, which matches the 1 written for true.
        _item.setManualDisconnectedID(_cursor.getInt(_c2) != 0);
        _item.setProductImage(_cursor.getInt(_c3));
        _item.setViewType(_cursor.getInt(_c4));
        _item.setFirmwareUpdateAvailable(_cursor.getInt(_c5) != 0);
        _item.setFwUpdateMandatory(_cursor.getInt(_c6) != 0);
        _item.setFirmwareUpdateFailed(_cursor.getInt(_c7) != 0);
        _item.setInRange(_cursor.getInt(_c8) != 0);
        // An embedded object whose columns are all NULL reads back as null, as Room does.
        if (!(_cursor.isNull(_c9) && _cursor.isNull(_c10) && _cursor.isNull(_c11) && _cursor.isNull(_c12) && _cursor.isNull(_c13) && _cursor.isNull(_c14) && _cursor.isNull(_c15) && _cursor.isNull(_c16) && _cursor.isNull(_c17))) {
          // The Device is rebuilt when at least one of its nine columns holds a value, so a Device
          // whose fields were all null when saved reads back as no Device at all.
          final Device _device = new Device();
            _device.setId(_cursor.getString(_c9));
            _device.setAccountId(_cursor.getString(_c10));
            _device.setOwnerId(_cursor.getString(_c11));
            _device.setOwnerType(_cursor.getString(_c12));
            _device.setSerial(_cursor.getString(_c13));
            _device.setFirmwareVersion(_cursor.getString(_c14));
            // A NULL timestamp is passed to fromTimestamp as null.
            _device.setUpdatedAt(__roomConverters.fromTimestamp(_cursor.isNull(_c15) ? null : _cursor.getLong(_c15)));
            _device.setCreatedAt(__roomConverters.fromTimestamp(_cursor.isNull(_c16) ? null : _cursor.getLong(_c16)));
            _device.setName(_cursor.getString(_c17));
          _item.setDevice(_device);
        }
        // The settings test spans every column from settings_name to the routine volume. Settings
        // with only, say, the battery push switch set are still rebuilt, with a null name and null
        // ids.
        if (!(_cursor.isNull(_c18) && _cursor.isNull(_c19) && _cursor.isNull(_c20) && _cursor.isNull(_c21) && _cursor.isNull(_c22) && _cursor.isNull(_c23) && _cursor.isNull(_c24) && _cursor.isNull(_c25) && _cursor.isNull(_c26) && _cursor.isNull(_c27) && _cursor.isNull(_c28) && _cursor.isNull(_c29) && _cursor.isNull(_c30) && _cursor.isNull(_c31) && _cursor.isNull(_c32) && _cursor.isNull(_c33) && _cursor.isNull(_c34) && _cursor.isNull(_c35) && _cursor.isNull(_c36) && _cursor.isNull(_c37) && _cursor.isNull(_c38) && _cursor.isNull(_c39) && _cursor.isNull(_c40) && _cursor.isNull(_c41) && _cursor.isNull(_c42) && _cursor.isNull(_c43) && _cursor.isNull(_c44) && _cursor.isNull(_c45) && _cursor.isNull(_c46) && _cursor.isNull(_c47) && _cursor.isNull(_c48) && _cursor.isNull(_c49) && _cursor.isNull(_c50) && _cursor.isNull(_c51) && _cursor.isNull(_c52))) {
          final ProductSettings _settings = new ProductSettings();
            _settings.setName(_cursor.getString(_c18));
            _settings.setUserID(_cursor.getString(_c19));
            _settings.setDeviceID(_cursor.getString(_c20));
            _settings.setProductID(_cursor.getString(_c21));
            _settings.setID(_cursor.getString(_c22));
          // Push settings get their own test over the 22 push columns. When all are NULL, the
          // setter is not called, and the rebuilt settings keep whatever push value a new
          // ProductSettings starts with.
          if (!(_cursor.isNull(_c23) && _cursor.isNull(_c24) && _cursor.isNull(_c25) && _cursor.isNull(_c26) && _cursor.isNull(_c27) && _cursor.isNull(_c28) && _cursor.isNull(_c29) && _cursor.isNull(_c30) && _cursor.isNull(_c31) && _cursor.isNull(_c32) && _cursor.isNull(_c33) && _cursor.isNull(_c34) && _cursor.isNull(_c35) && _cursor.isNull(_c36) && _cursor.isNull(_c37) && _cursor.isNull(_c38) && _cursor.isNull(_c39) && _cursor.isNull(_c40) && _cursor.isNull(_c41) && _cursor.isNull(_c42) && _cursor.isNull(_c43) && _cursor.isNull(_c44))) {
            final ProductSettings.PushNotificationSettings _push = new ProductSettings.PushNotificationSettings();
              _push.setNotificationsDisabled(_cursor.getString(_c23));
              _push.setAsleepDisabled(_cursor.getString(_c24));
              _push.setAwakeDisabled(_cursor.getString(_c25));
              _push.setBatteryDisabled(_cursor.getString(_c26));
              _push.setHeartRateDisabled(_cursor.getString(_c27));
              _push.setHubOfflineDisabled(_cursor.getString(_c28));
              _push.setLearningPeriodDisabled(_cursor.getString(_c29));
              _push.setNoServiceDisabled(_cursor.getString(_c30));
              _push.setRolledoverDisabled(_cursor.getString(_c31));
              _push.setStirringDisabled(_cursor.getString(_c32));
              _push.setUnusualHeartbeatDisabled(_cursor.getString(_c33));
              _push.setWearableHeartbeatDisabled(_cursor.getString(_c34));
              _push.setWearableChargedDisabled(_cursor.getString(_c35));
              _push.setWearableChargingDisabled(_cursor.getString(_c36));
              _push.setWearableFelloffDisabled(_cursor.getString(_c37));
              _push.setWearableNotFoundDisabled(_cursor.getString(_c38));
              _push.setWearableReadyDisabled(_cursor.getString(_c39));
              _push.setWearableTooFarAwayDisabled(_cursor.getString(_c40));
              _push.setRoomTemperatureDisabled(_cursor.getString(_c41));
              _push.setRoomHumidityDisabled(_cursor.getString(_c42));
              _push.setRoomNoiseLevelDisabled(_cursor.getString(_c43));
              _push.setRoomLightLevelDisabled(_cursor.getString(_c44));
            _settings.setPushNotificationSettings(_push);
          }
          // Hub and routine parts are read into locals first, because OtherSettings is built from
          // both in one constructor call.
          OtherSettings.HubSettings _hub = null;
          if (!(_cursor.isNull(_c45) && _cursor.isNull(_c46) && _cursor.isNull(_c47) && _cursor.isNull(_c48))) {
            // Each hub int reads as null when its column is NULL, so nulls survive the round trip;
            // the song column goes back through fromString.
            _hub = new OtherSettings.HubSettings(_cursor.isNull(_c45) ? null : _cursor.getInt(_c45), _cursor.isNull(_c46) ? null : _cursor.getInt(_c46), _cursor.isNull(_c47) ? null : _cursor.getInt(_c47),
                _cursor.isNull(_c48) ? null : __roomConverters.fromString(_cursor.getString(_c48)));
          }
          RoutineSettings _routines = null;
          if (!(_cursor.isNull(_c49) && _cursor.isNull(_c50) && _cursor.isNull(_c51) && _cursor.isNull(_c52))) {
            // The routine values are read with getInt and no NULL test, so a NULL volume stored
            // beside set booleans does not read back as null. The two trailing constructor
            // arguments are passed null, so this read never restores them.
            _routines = new RoutineSettings(_cursor.getInt(_c49) != 0, _cursor.getInt(_c50) != 0,
                _cursor.getInt(_c51) != 0, _cursor.getInt(_c52), null, null);
          }
          // OtherSettings is set only when hub or routine data exists; its first and third
          // constructor arguments are passed null.
          if (_hub != null || _routines != null) {
            _settings.setOtherSettings(new OtherSettings(null, _hub, null, _routines));
          }
          // Example: a row where only settings_ID is set gives a ProductSettings with that ID and
          // no other settings; its push value is left as the constructor made it.
          _item.setDeviceSettings(_settings);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both close and release run even when reading throws; release returns the query object to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
