/*
 * Writes, clears and lists DeviceType rows in the device_types table, converting the two Date
 * fields to and from Long values through a RoomConverters instance this class owns. The insertion
 * adapter binds id, updatedAt, createdAt and name in that order, and getAllDeviceTypes reverses
 * the mapping, checking each date column for NULL before asking the converter for a Date. Writes
 * follow the begin, mark successful, end transaction pattern, and the shared clear statement is
 * released only after its transaction ends.
 */
package com.ellalin.common.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ellalin.common.database.RoomConverters;
import com.ellalin.pojos.DeviceType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DeviceTypeDAO_Impl implements DeviceTypeDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDeviceType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceTypes;

  /**
   * One converter per DAO, used in both directions, so stored timestamps and read-back Dates pass
   * through the same pair of methods.
   */
  private final RoomConverters __roomConverters = new RoomConverters();

  public DeviceTypeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceType = new EntityInsertionAdapter<DeviceType>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT, unlike the OR REPLACE used for Child and product_setting, makes an insert that
        // collides with an existing key throw; insertDeviceType then ends its transaction without
        // marking success, and nothing is written.
        return "INSERT OR ABORT INTO `device_types`(`Id`,`updatedAt`,`createdAt`,`name`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceType value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final Long _tmp;
        // The converter's Long result decides the binding: null becomes SQL NULL, and any other
        // value is bound as an integer.
        _tmp = __roomConverters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __roomConverters.dateToTimestamp(value.getCreatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteDeviceTypes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM device_types";
        return _query;
      }
    };
  }

  @Override
  public void insertDeviceType(DeviceType deviceTypeModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceType.insert(deviceTypeModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceTypes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceTypes.acquire();
    __db.beginTransaction();
    try {
      // Removes every device type in one statement; an empty table gives zero affected rows and no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeviceTypes.release(_stmt);
    }
  }

  @Override
  public List<DeviceType> getAllDeviceTypes() {
    final String _sql = "SELECT * from device_types";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Sized from the row count; with no rows the method returns an empty list.
      final List<DeviceType> _result = new ArrayList<DeviceType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceType _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Date _tmpUpdatedAt;
        final Long _tmp;
        // Checking isNull first keeps a NULL column as a null Long on its way into fromTimestamp,
        // instead of reading it as a number.
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdatedAt = __roomConverters.fromTimestamp(_tmp);
        final Date _tmpCreatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = __roomConverters.fromTimestamp(_tmp_1);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // The constructor takes the values in the table's column order: Id, updatedAt, createdAt,
        // name.
        _item = new DeviceType(_tmpId,_tmpUpdatedAt,_tmpCreatedAt,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
