/*
 * Carries out ProjectTableDao against a RoomDatabase. The constructor builds three statement
 * adapters once: insert-or-replace, delete by id and update by id. Each write method runs one
 * adapter call between beginTransaction and endTransaction, marking success just before it
 * returns. The two reads run a SELECT, find column indices by name, and build each ProjectTable
 * through its two-time constructor plus setters, closing the cursor and releasing the pooled
 * statement in finally.
 */
package com.pelnemex.beecut.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.pelnemex.beecut.room.bean.ProjectTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for ProjectTable rows. Every write runs in its own transaction, so a single call is all
 * or nothing.
 */
@SuppressWarnings("unchecked")
public class ProjectTableDao_Impl extends ProjectTableDao {
    /**
     * Shared by all three adapters and both queries, so a transaction begun on it covers the
     * adapter write made inside it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfProjectTable;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfProjectTable;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfProjectTable;

    public ProjectTableDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // bind must fill the parameters in the column order of createQuery: id, thumb_path,
        // create_time, last_time, duration, aspect_ratio_type.
        this.__insertionAdapterOfProjectTable = new EntityInsertionAdapter<ProjectTable>(__db) {
            @Override
            public String createQuery() {
                // Binding 0 for the id becomes NULL through nullif, so a new project gets a key
                // assigned by SQLite. A project saved again with its own id replaces its row.
                return "INSERT OR REPLACE INTO `ProjectTable`(`id`,`thumb_path`,`create_time`,`last_time`,`duration`,`aspect_ratio_type`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProjectTable value) {
                // Example: a new project with id 0 on a never-used table gets key 1 and save
                // returns 1. The object's id field stays 0, so saving it again without setId(1)
                // inserts a second row.
                stmt.bindLong(1, value.getId());
                // thumb_path is the only column bound as NULL. The numeric fields always bind
                // their value, so an unset duration stores 0.
                if (value.getThumPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getThumPath());
                }
                stmt.bindLong(3, value.getCreateTime());
                stmt.bindLong(4, value.getLastTime());
                stmt.bindLong(5, value.getDuration());
                stmt.bindLong(6, value.getAspectRatioType());
            }
        };
        // Only the id is bound, so the other fields of the passed object play no part in which row
        // is deleted.
        this.__deletionAdapterOfProjectTable = new EntityDeletionOrUpdateAdapter<ProjectTable>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ProjectTable` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProjectTable value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfProjectTable = new EntityDeletionOrUpdateAdapter<ProjectTable>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `ProjectTable` SET `id` = ?,`thumb_path` = ?,`create_time` = ?,`last_time` = ?,`duration` = ?,`aspect_ratio_type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProjectTable value) {
                // id is both set and matched on the same value, so update can never move a row to
                // another key.
                stmt.bindLong(1, value.getId());
                if (value.getThumPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getThumPath());
                }
                stmt.bindLong(3, value.getCreateTime());
                stmt.bindLong(4, value.getLastTime());
                stmt.bindLong(5, value.getDuration());
                stmt.bindLong(6, value.getAspectRatioType());
                // This seventh parameter is the WHERE key and carries the same id as parameter 1.
                stmt.bindLong(7, value.getId());
            }
        };
    }

    @Override
    public long save(final ProjectTable projectTable) {
        // The transaction opens before the write so that, if the write throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
            long result = __insertionAdapterOfProjectTable.insertAndReturnId(projectTable);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            // Runs whether the insert returned or threw, so the transaction is always closed and
            // any exception still reaches the caller.
            __db.endTransaction();
        }
    }

    /**
     * An id that matches no row deletes nothing, and remove reports nothing, so a caller cannot
     * tell that case from a real delete.
     */
    @Override
    public void remove(final ProjectTable projectTable) {
        __db.beginTransaction();
        try {
            // ResourceProject rows point at this row through their foreign key, so they must be
            // removed first or the delete fails.
            __deletionAdapterOfProjectTable.handle(projectTable);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final ProjectTable projectTable) {
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle returns the rows changed: 1 when the id exists and 0 when it does not. An
            // unsaved project whose id is still 0 gets 0, because inserts here never store key 0.
            _total +=__updateAdapterOfProjectTable.handle(projectTable);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ProjectTable> getProjectTable() {
        final String _sql = "SELECT * FROM ProjectTable";
        // Takes a statement with no arguments from Room's pool, and it must be released in finally
        // once the cursor is done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Indices are looked up once by column name before the loop, and getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfThumPath = _cursor.getColumnIndexOrThrow("thumb_path");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfLastTime = _cursor.getColumnIndexOrThrow("last_time");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfAspectRatioType = _cursor.getColumnIndexOrThrow("aspect_ratio_type");
            // An empty table gives an empty list, never null.
            final List<ProjectTable> _result = new ArrayList<ProjectTable>(_cursor.getCount());
            // The query has no ORDER BY, so projects come back in whatever order SQLite returns
            // them.
            while(_cursor.moveToNext()) {
                final ProjectTable _item;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                final long _tmpLastTime;
                _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
                // The constructor takes only the two times. The other columns are applied
                // through setters afterwards.
                _item = new ProjectTable(_tmpCreateTime,_tmpLastTime);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpThumPath;
                // getString yields null for a NULL thumb_path, the value bind writes for a null
                // path.
                _tmpThumPath = _cursor.getString(_cursorIndexOfThumPath);
                _item.setThumPath(_tmpThumPath);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                final int _tmpAspectRatioType;
                _tmpAspectRatioType = _cursor.getInt(_cursorIndexOfAspectRatioType);
                _item.setAspectRatioType(_tmpAspectRatioType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing and releasing sit in finally, so a throw while mapping still frees the
            // cursor and returns the statement to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ProjectTable getProjectTableById(long id) {
        final String _sql = "SELECT * FROM ProjectTable WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // SQLite numbers query parameters from 1, hence index 1 for the single id.
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfThumPath = _cursor.getColumnIndexOrThrow("thumb_path");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfLastTime = _cursor.getColumnIndexOrThrow("last_time");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfAspectRatioType = _cursor.getColumnIndexOrThrow("aspect_ratio_type");
            final ProjectTable _result;
            // id is the primary key, so at most one row matches and only the first row is read.
            if(_cursor.moveToFirst()) {
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                final long _tmpLastTime;
                _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
                _result = new ProjectTable(_tmpCreateTime,_tmpLastTime);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpThumPath;
                _tmpThumPath = _cursor.getString(_cursorIndexOfThumPath);
                _result.setThumPath(_tmpThumPath);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _result.setDuration(_tmpDuration);
                final int _tmpAspectRatioType;
                _tmpAspectRatioType = _cursor.getInt(_cursorIndexOfAspectRatioType);
                _result.setAspectRatioType(_tmpAspectRatioType);
            } else {
                // When no row has this id the result is null, which ProjectManager reads as "no
                // such project yet".
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
