/*
 * Stores, clears and reads Child rows in the Child table of a RoomDatabase, implementing ChildDAO.
 * The constructor prepares two reusable pieces: an insertion adapter whose bind maps eleven
 * getters onto the eleven placeholders in column order, and a shared statement that empties the
 * table. Each write runs inside a begin, mark successful, end transaction, so a throw leaves
 * nothing committed. getChild reads through a pooled query and a cursor that are both released in
 * finally.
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

import com.ellalin.pojos.Child;

@SuppressWarnings("unchecked")
public final class ChildDAO_Impl implements ChildDAO {
  /**
   * Database that all three operations run against; passed in by the caller and kept for the
   * object's lifetime.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfChild;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChild;

  public ChildDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChild = new EntityInsertionAdapter<Child>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a Child whose values collide with an existing row on a unique or
        // primary key removes that row and is written in its place, instead of failing.
        return "INSERT OR REPLACE INTO `Child`(`mId`,`mAccountId`,`mFirstName`,`mLastName`,`mGender`,`mBirthDate`,`mDueDate`,`mCreatedAt`,`mUpdatedAt`,`mTwinId`,`mPhotoUrl`) VALUES (?,?,?,?,?,?,?," + "?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Child value) {
        // Placeholder positions follow the column list above, from 1 for mId to 11 for mPhotoUrl;
        // each getter that returns null is stored as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastName());
        }
        if (value.getGender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGender());
        }
        if (value.getBirthDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBirthDate());
        }
        if (value.getDueDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDueDate());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdatedAt());
        }
        if (value.getTwinId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTwinId());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhotoUrl());
        }
      }
    };
    // One compiled DELETE reused across calls; deleteChild acquires it and must hand it back.
    this.__preparedStmtOfDeleteChild = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Child";
        return _query;
      }
    };
  }

  @Override
  public void insertChild(Child childModel) {
    // Room's guard against running this blocking call inside a suspending transaction, checked
    // before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChild.insert(childModel);
      // The transaction is marked successful only when insert returns normally; if bind or insert
      // throws, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChild() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChild.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; on an empty table it affects zero rows and still succeeds.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChild.release(_stmt);
    }
  }

  @Override
  public Child getChild() {
    final String _sql = "SELECT * from Child";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up by name once, before any row is read; a column missing from
      // the table makes this throw instead of returning a partly filled Child.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "mAccountId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "mFirstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "mLastName");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "mGender");
      final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "mBirthDate");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "mDueDate");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "mCreatedAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "mUpdatedAt");
      final int _cursorIndexOfTwinId = CursorUtil.getColumnIndexOrThrow(_cursor, "mTwinId");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mPhotoUrl");
      final Child _result;
      // Only the first row is mapped: an empty table yields null, and with several rows the query
      // has no ORDER BY, so which row comes back is up to SQLite.
      if(_cursor.moveToFirst()) {
        _result = new Child();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setAccountId(_cursor.getString(_cursorIndexOfAccountId));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setBirthDate(_cursor.getString(_cursorIndexOfBirthDate));
        _result.setDueDate(_cursor.getString(_cursorIndexOfDueDate));
        _result.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
        _result.setUpdatedAt(_cursor.getString(_cursorIndexOfUpdatedAt));
        _result.setTwinId(_cursor.getString(_cursorIndexOfTwinId));
        _result.setPhotoUrl(_cursor.getString(_cursorIndexOfPhotoUrl));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
