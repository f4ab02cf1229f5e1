/*
 * Builds two statement objects for the PushNotification table, both tied to the RoomDatabase
 * passed in. The first is an insert-or-replace adapter that binds all ten columns from a
 * PushNotification. The second is a delete-by-id statement.
 */
package com.prineria.plo.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prineria.plo.surat.PushNotification;

public final class SampleDaoImpl implements SampleDao {

  public SampleDaoImpl(RoomDatabase __db) {
    // The statements are constructed but not retained.
    new EntityInsertionAdapter<PushNotification>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order fixes the bind indexes used below, from 1 for id to 10 for
        // comment_id; a conflicting existing row is replaced.
        return "INSERT OR REPLACE INTO `PushNotification` (`id`,`surat_id`,`user_id`,`action`,`read`,`message`,`created_at`,`title`,`document_id`,`comment_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushNotification value) {
        // id is bound directly, with no null check, unlike the fields that follow.
        stmt.bindLong(1, value.getId());
        // Each nullable field binds SQL NULL instead of calling bindLong or bindString with a null
        // value.
        if (value.getSurat_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getSurat_id());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getUser_id());
        }
        if (value.getAction() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAction());
        }
        final int _tmp;
        // SQLite has no boolean type, so read is stored as 1 or 0.
        _tmp = value.getRead() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessage());
        }
        if (value.getCreated_at() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCreated_at());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getDocument_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDocument_id());
        }
        if (value.getComment_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getComment_id());
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single ? takes the id of the row to delete.
        final String _query = "DELETE FROM PushNotification WHERE id = ?";
        return _query;
      }
    };
  }
}
