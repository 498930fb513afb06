/*
 * Implements DeviceSettingDAO over the product_setting table, whose rows hold a deviceID and a
 * productSetting string. The constructor builds three entity adapters (insert or replace, delete
 * by deviceID, update by deviceID) and two shared DELETE statements, one for the whole table and
 * one filtered by deviceID. Every write goes through the same begin, mark successful, end
 * sequence, and shared statements are acquired before that transaction and released after it. Both
 * readers bind their arguments, map each cursor row through the two-argument DeviceSettings
 * constructor, and close the cursor and query in finally.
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

import com.ellalin.common.pojos.DeviceSettings;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DeviceSettingDAO_Impl implements DeviceSettingDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDeviceSettings;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeviceSettings;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDeviceSettings;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceSetings;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceSetting;

  public DeviceSettingDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceSettings = new EntityInsertionAdapter<DeviceSettings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `product_setting`(`deviceID`,`productSetting`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceSettings value) {
        if (value.getDeviceID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceID());
        }
        if (value.getProductSetting() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductSetting());
        }
      }
    };
    this.__deletionAdapterOfDeviceSettings = new EntityDeletionOrUpdateAdapter<DeviceSettings>(__db) {
      @Override
      public String createQuery() {
        // Only deviceID is bound, so a row is removed when its deviceID matches, whatever its
        // productSetting holds; a null deviceID binds NULL, which equals nothing in SQL, so
        // nothing is deleted.
        return "DELETE FROM `product_setting` WHERE `deviceID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceSettings value) {
        if (value.getDeviceID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceID());
        }
      }
    };
    this.__updateAdapterOfDeviceSettings = new EntityDeletionOrUpdateAdapter<DeviceSettings>(__db) {
      @Override
      public String createQuery() {
        // deviceID is bound twice, into SET and into WHERE, so an update can change productSetting
        // but never move a row to another key; with no matching row zero rows change and no error
        // is raised, while OR ABORT makes a constraint violation fail the statement.
        return "UPDATE OR ABORT `product_setting` SET `deviceID` = ?,`productSetting` = ? WHERE `deviceID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceSettings value) {
        if (value.getDeviceID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceID());
        }
        if (value.getProductSetting() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductSetting());
        }
        if (value.getDeviceID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceID());
        }
      }
    };
    this.__preparedStmtOfDeleteDeviceSetings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM product_setting";
        return _query;
      }
    };
    // Shared statement with one placeholder, bound in deleteDeviceSetting(String) before each run.
    this.__preparedStmtOfDeleteDeviceSetting = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from product_setting WHERE deviceID=?";
        return _query;
      }
    };
  }

  @Override
  public void insertDeviceParent(DeviceSettings device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter uses OR REPLACE, so a row for an existing key overwrites the old one; a throw
      // skips setTransactionSuccessful and endTransaction rolls the change back.
      __insertionAdapterOfDeviceSettings.insert(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceSetting(DeviceSettings device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDeviceSettings.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDeviceSetting(DeviceSettings device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDeviceSettings.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceSetings() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in finally after endTransaction, so the pooled
    // statement is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceSetings.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeviceSetings.release(_stmt);
    }
  }

  @Override
  public void deleteDeviceSetting(String deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceSetting.acquire();
    // A null id is bound as NULL; since deviceID=NULL is never true in SQL, the call then deletes
    // nothing.
    if (deviceId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, deviceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeviceSetting.release(_stmt);
    }
  }

  @Override
  public List<DeviceSettings> getAllDeviceSettings() {
    final String _sql = "SELECT * from product_setting";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceID");
      final int _cursorIndexOfProductSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "productSetting");
      // Capacity comes from getCount, so the list is sized once; an empty table returns an empty
      // list, never null.
      final List<DeviceSettings> _result = new ArrayList<DeviceSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceSettings _item;
        final String _tmpDeviceID;
        _tmpDeviceID = _cursor.getString(_cursorIndexOfDeviceID);
        final String _tmpProductSetting;
        _tmpProductSetting = _cursor.getString(_cursorIndexOfProductSetting);
        // Each row becomes a new DeviceSettings through its constructor rather than setters, with
        // deviceID first and productSetting second.
        _item = new DeviceSettings(_tmpDeviceID,_tmpProductSetting);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeviceSettings> getDeviceSetting(String deviceId) {
    final String _sql = "SELECT * from product_setting WHERE deviceID=?";
    // One argument slot; _argIndex 1 matches the single ? in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null deviceId binds NULL, which no row equals, so the result is an empty list rather than
    // the rows whose deviceID is null.
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfDeviceID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceID");
      final int _cursorIndexOfProductSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "productSetting");
      final List<DeviceSettings> _result = new ArrayList<DeviceSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceSettings _item;
        final String _tmpDeviceID;
        _tmpDeviceID = _cursor.getString(_cursorIndexOfDeviceID);
        final String _tmpProductSetting;
        _tmpProductSetting = _cursor.getString(_cursorIndexOfProductSetting);
        _item = new DeviceSettings(_tmpDeviceID,_tmpProductSetting);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
