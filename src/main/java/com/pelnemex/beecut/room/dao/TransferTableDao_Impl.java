/*
 * Stores and reads TransferTable rows, the entries that TransferProject.getEffectEntry looks up by
 * effect_id, using the Room database handle passed to the constructor. A single insertion adapter,
 * built in the constructor, writes whole lists in one transaction. Three queries read rows back:
 * all rows sorted by effect_enum, one row by id and one by effect_enum. Each read rebuilds an
 * object in two steps. It passes save_path, down_url, create_time, download_time and back_column
 * to the constructor, then sets id, effect_enum, effect_name and effect_name_res_id through
 * setters. Together the two steps must cover every column or a value is lost on reading.
 */
package com.pelnemex.beecut.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.pelnemex.beecut.room.bean.TransferTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for TransferTable rows. There is no update method, so a row is changed by calling
 * saveAll with its existing id, which replaces the entire row.
 */
@SuppressWarnings("unchecked")
public class TransferTableDao_Impl extends TransferTableDao {
    /**
     * Shared database handle on which saveAll opens its transaction and each query runs.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfTransferTable;

    public TransferTableDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Created once so that every saveAll call reuses the same compiled INSERT.
        this.__insertionAdapterOfTransferTable = new EntityInsertionAdapter<TransferTable>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL so the database assigns a new id; any
                // other id replaces the row that holds it. The nine placeholders follow the listed
                // column order.
                return "INSERT OR REPLACE INTO `TransferTable`(`id`,`save_path`,`effect_enum`,`effect_name`,`effect_name_res_id`,`down_url`,`create_time`,`download_time`,`back_column`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TransferTable value) {
                stmt.bindLong(1, value.getId());
                // A null string goes through bindNull rather than bindString, so it is stored as
                // SQL NULL; the queries below read NULL back with getString as null, so null
                // fields survive a save and reload.
                if (value.getSavePath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSavePath());
                }
                // Numeric fields have no null branch and are bound as longs; effect_enum and
                // effect_name_res_id are later read back with getInt, so their values must fit in
                // 32 bits to come back unchanged.
                stmt.bindLong(3, value.getEffectEnum());
                if (value.getEffectName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEffectName());
                }
                stmt.bindLong(5, value.getEffectNameResId());
                if (value.getDownUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDownUrl());
                }
                stmt.bindLong(7, value.getCreateTime());
                stmt.bindLong(8, value.getDownloadTime());
                if (value.getBackColumn() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBackColumn());
                }
            }
        };
    }

    @Override
    public void saveAll(final List<TransferTable> transferTables) {
        __db.beginTransaction();
        try {
            // Inserts the rows one after another inside one transaction, so if any insert throws
            // none of the list is kept. The ids assigned to new rows are not returned and must be
            // read back with a query.
            __insertionAdapterOfTransferTable.insert(transferTables);
            // Marking success before endTransaction is what commits the inserts; without it every
            // row in the list would be rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<TransferTable> getTransferTable() {
        // Sorted by effect_enum ascending; rows that share an effect_enum come back in an order
        // SQLite chooses.
        final String _sql = "SELECT * FROM TransferTable ORDER BY effect_enum ASC";
        // Zero bind arguments, as the SQL has no placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up once before the loop and reused for every row; a
            // missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("save_path");
            final int _cursorIndexOfEffectEnum = _cursor.getColumnIndexOrThrow("effect_enum");
            final int _cursorIndexOfEffectName = _cursor.getColumnIndexOrThrow("effect_name");
            final int _cursorIndexOfEffectNameResId = _cursor.getColumnIndexOrThrow("effect_name_res_id");
            final int _cursorIndexOfDownUrl = _cursor.getColumnIndexOrThrow("down_url");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfDownloadTime = _cursor.getColumnIndexOrThrow("download_time");
            final int _cursorIndexOfBackColumn = _cursor.getColumnIndexOrThrow("back_column");
            // Presized with getCount; an empty table yields an empty list rather than null.
            final List<TransferTable> _result = new ArrayList<TransferTable>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TransferTable _item;
                final String _tmpSavePath;
                _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
                final String _tmpDownUrl;
                _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                final long _tmpDownloadTime;
                _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
                final String _tmpBackColumn;
                _tmpBackColumn = _cursor.getString(_cursorIndexOfBackColumn);
                // Only five columns go through the constructor; the other four are set below, and
                // a column added to the table must be filled in one of these two steps or it will
                // not be read from the row.
                _item = new TransferTable(_tmpSavePath,_tmpDownUrl,_tmpCreateTime,_tmpDownloadTime,_tmpBackColumn);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // The id comes from the database, so an object read here can be passed back to
                // saveAll to replace its own row.
                _item.setId(_tmpId);
                final int _tmpEffectEnum;
                _tmpEffectEnum = _cursor.getInt(_cursorIndexOfEffectEnum);
                _item.setEffectEnum(_tmpEffectEnum);
                final String _tmpEffectName;
                _tmpEffectName = _cursor.getString(_cursorIndexOfEffectName);
                _item.setEffectName(_tmpEffectName);
                final int _tmpEffectNameResId;
                _tmpEffectNameResId = _cursor.getInt(_cursorIndexOfEffectNameResId);
                _item.setEffectNameResId(_tmpEffectNameResId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Returns the pooled statement whether or not reading succeeded; the cursor is closed
            // first.
            _statement.release();
        }
    }

    @Override
    public TransferTable getTransferTableById(long id) {
        // The lookup behind TransferProject.getEffectEntry, which passes its effect_id here.
        final String _sql = "SELECT * FROM TransferTable WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound as an argument, not joined into the SQL string.
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("save_path");
            final int _cursorIndexOfEffectEnum = _cursor.getColumnIndexOrThrow("effect_enum");
            final int _cursorIndexOfEffectName = _cursor.getColumnIndexOrThrow("effect_name");
            final int _cursorIndexOfEffectNameResId = _cursor.getColumnIndexOrThrow("effect_name_res_id");
            final int _cursorIndexOfDownUrl = _cursor.getColumnIndexOrThrow("down_url");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfDownloadTime = _cursor.getColumnIndexOrThrow("download_time");
            final int _cursorIndexOfBackColumn = _cursor.getColumnIndexOrThrow("back_column");
            final TransferTable _result;
            // Only the first matching row is read; an unknown id gives null.
            if (_cursor.moveToFirst()) {
                final String _tmpSavePath;
                _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
                final String _tmpDownUrl;
                _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                final long _tmpDownloadTime;
                _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
                final String _tmpBackColumn;
                _tmpBackColumn = _cursor.getString(_cursorIndexOfBackColumn);
                // Same two-step construction as getTransferTable: five columns through the
                // constructor, the remaining four through setters.
                _result = new TransferTable(_tmpSavePath,_tmpDownUrl,_tmpCreateTime,_tmpDownloadTime,_tmpBackColumn);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpEffectEnum;
                _tmpEffectEnum = _cursor.getInt(_cursorIndexOfEffectEnum);
                _result.setEffectEnum(_tmpEffectEnum);
                final String _tmpEffectName;
                _tmpEffectName = _cursor.getString(_cursorIndexOfEffectName);
                _result.setEffectName(_tmpEffectName);
                final int _tmpEffectNameResId;
                _tmpEffectNameResId = _cursor.getInt(_cursorIndexOfEffectNameResId);
                _result.setEffectNameResId(_tmpEffectNameResId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both run even when mapping the row throws, so the cursor and pooled statement are
            // not held after a failure.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public TransferTable getTransferTableByType(int effectEnum) {
        // This query does not make effect_enum unique; when several rows share it, moveToFirst
        // keeps whichever SQLite returns first and ignores the others.
        final String _sql = "SELECT * FROM TransferTable WHERE effect_enum = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int argument is widened to long for binding, so any int value matches a stored
        // effect_enum exactly.
        _statement.bindLong(_argIndex, effectEnum);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("save_path");
            final int _cursorIndexOfEffectEnum = _cursor.getColumnIndexOrThrow("effect_enum");
            final int _cursorIndexOfEffectName = _cursor.getColumnIndexOrThrow("effect_name");
            final int _cursorIndexOfEffectNameResId = _cursor.getColumnIndexOrThrow("effect_name_res_id");
            final int _cursorIndexOfDownUrl = _cursor.getColumnIndexOrThrow("down_url");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfDownloadTime = _cursor.getColumnIndexOrThrow("download_time");
            final int _cursorIndexOfBackColumn = _cursor.getColumnIndexOrThrow("back_column");
            final TransferTable _result;
            // At most one object is built however many rows match.
            if (_cursor.moveToFirst()) {
                final String _tmpSavePath;
                _tmpSavePath = _cursor.getString(_cursorIndexOfSavePath);
                final String _tmpDownUrl;
                _tmpDownUrl = _cursor.getString(_cursorIndexOfDownUrl);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                final long _tmpDownloadTime;
                _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
                final String _tmpBackColumn;
                _tmpBackColumn = _cursor.getString(_cursorIndexOfBackColumn);
                // The constructor leaves id, effect_enum, effect_name and effect_name_res_id
                // unset; the setters below fill them from the row.
                _result = new TransferTable(_tmpSavePath,_tmpDownUrl,_tmpCreateTime,_tmpDownloadTime,_tmpBackColumn);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpEffectEnum;
                _tmpEffectEnum = _cursor.getInt(_cursorIndexOfEffectEnum);
                _result.setEffectEnum(_tmpEffectEnum);
                final String _tmpEffectName;
                _tmpEffectName = _cursor.getString(_cursorIndexOfEffectName);
                _result.setEffectName(_tmpEffectName);
                final int _tmpEffectNameResId;
                _tmpEffectNameResId = _cursor.getInt(_cursorIndexOfEffectNameResId);
                _result.setEffectNameResId(_tmpEffectNameResId);
            } else {
                // When no transition has this effect_enum the result is null rather than an
                // exception.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }
}
