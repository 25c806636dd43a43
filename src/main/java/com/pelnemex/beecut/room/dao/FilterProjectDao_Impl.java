/*
 * Maps FilterProject objects to rows of the FilterProject table, which has four integer columns:
 * id, project_id, effect_id and resource_id. The constructor builds one insert, one delete and one
 * update statement adapter over the shared database handle. save, saveAll, remove, removeAll and
 * update each run one adapter inside their own transaction, so a failure part way through leaves
 * no partial change. The read methods each acquire a pooled query and walk the cursor into new
 * FilterProject objects. They close the cursor and release the query even when reading throws.
 */
package com.pelnemex.beecut.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.pelnemex.beecut.room.bean.FilterProject;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class FilterProjectDao_Impl extends FilterProjectDao {
    /**
     * Database handle shared by all three adapters and every query below; the transaction begin
     * and end calls in the write methods go through it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfFilterProject;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFilterProject;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfFilterProject;

    public FilterProjectDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFilterProject = new EntityInsertionAdapter<FilterProject>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 as NULL instead of 0, so an object with no id yet
                // is not written with key 0. OR REPLACE makes a row that clashes on a unique
                // constraint be replaced instead of raising an error. For example, an object with
                // id 0, project 5, effect 2 and resource 9 is written as (NULL, 5, 2, 9).
                return "INSERT OR REPLACE INTO `FilterProject`(`id`,`project_id`,`effect_id`,`resource_id`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FilterProject value) {
                // Bind indexes start at 1 and must follow the column order in the insert text
                // above.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getProjectId());
                stmt.bindLong(3, value.getEffectId());
                stmt.bindLong(4, value.getResourceId());
            }
        };
        this.__deletionAdapterOfFilterProject = new EntityDeletionOrUpdateAdapter<FilterProject>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched by id alone, so only the id of the passed object matters for
                // deletion; its other fields are ignored.
                return "DELETE FROM `FilterProject` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FilterProject value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfFilterProject = new EntityDeletionOrUpdateAdapter<FilterProject>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `FilterProject` SET `id` = ?,`project_id` = ?,`effect_id` = ?,`resource_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FilterProject value) {
                // The first four placeholders set the new column values and the fifth selects the
                // row, and both ids come from getId, so the id itself never changes. For id 7,
                // project 5, effect 2 and resource 9, the bound values are 7, 5, 2, 9, 7.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getProjectId());
                stmt.bindLong(3, value.getEffectId());
                stmt.bindLong(4, value.getResourceId());
                stmt.bindLong(5, value.getId());
            }
        };
    }

    @Override
    public long save(final FilterProject filterProject) {
        // The commit happens only if setTransactionSuccessful is reached; if the insert throws,
        // endTransaction in the finally block rolls back.
        __db.beginTransaction();
        try {
            // Returns the row id SQLite reports for the inserted row, which is how a caller learns
            // the key chosen when the id was 0.
            long result = __insertionAdapterOfFilterProject.insertAndReturnId(filterProject);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void saveAll(final List<FilterProject> filterProjects) {
        __db.beginTransaction();
        try {
            // The whole list goes in under one transaction, so if any element fails none of the
            // list is kept; an empty list writes nothing.
            __insertionAdapterOfFilterProject.insert(filterProjects);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void remove(final FilterProject filterProject) {
        __db.beginTransaction();
        try {
            // handle returns the number of deleted rows, which this method discards, so removing
            // an object whose id has no row is silent.
            __deletionAdapterOfFilterProject.handle(filterProject);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void removeAll(final List<FilterProject> filterProjects) {
        __db.beginTransaction();
        try {
            // All deletions share one transaction and succeed or roll back together.
            __deletionAdapterOfFilterProject.handleMultiple(filterProjects);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final FilterProject filterProject) {
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle yields the count of rows changed: 1 when a row with that id exists and 0 when
            // none does. The caller gets that count back.
            _total +=__updateAdapterOfFilterProject.handle(filterProject);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<FilterProject> getFilterProjectTable() {
        final String _sql = "SELECT * FROM FilterProject";
        // Acquires a pooled statement sized for zero arguments; it is released in the finally
        // block so it can go back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks the
            // column, so a missing column fails here before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
            final int _cursorIndexOfEffectId = _cursor.getColumnIndexOrThrow("effect_id");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resource_id");
            // The list is presized to the row count; an empty table yields an empty list, not
            // null.
            final List<FilterProject> _result = new ArrayList<FilterProject>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FilterProject _item;
                final long _tmpProjectId;
                _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
                final long _tmpEffectId;
                _tmpEffectId = _cursor.getLong(_cursorIndexOfEffectId);
                final long _tmpResourceId;
                _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                // The constructor takes only the three linked ids, so the row id is read
                // separately and set afterward with setId.
                _item = new FilterProject(_tmpProjectId,_tmpEffectId,_tmpResourceId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement run whether the loop returns or
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public FilterProject getFilterProjectById(long id) {
        final String _sql = "SELECT * FROM FilterProject WHERE id = ?";
        // One argument slot; the id is bound at index 1, the only placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
            final int _cursorIndexOfEffectId = _cursor.getColumnIndexOrThrow("effect_id");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resource_id");
            final FilterProject _result;
            // Only the first row is read; when no row has the id, the method returns null rather
            // than throwing.
            if(_cursor.moveToFirst()) {
                final long _tmpProjectId;
                _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
                final long _tmpEffectId;
                _tmpEffectId = _cursor.getLong(_cursorIndexOfEffectId);
                final long _tmpResourceId;
                _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                _result = new FilterProject(_tmpProjectId,_tmpEffectId,_tmpResourceId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FilterProject> getFiltersByResId(long resourceId) {
        // Returns every row linked to the given resource, or an empty list when none match; the
        // query sets no order.
        final String _sql = "SELECT * FROM FilterProject WHERE resource_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, resourceId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
            final int _cursorIndexOfEffectId = _cursor.getColumnIndexOrThrow("effect_id");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resource_id");
            final List<FilterProject> _result = new ArrayList<FilterProject>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FilterProject _item;
                final long _tmpProjectId;
                _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
                final long _tmpEffectId;
                _tmpEffectId = _cursor.getLong(_cursorIndexOfEffectId);
                final long _tmpResourceId;
                _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                _item = new FilterProject(_tmpProjectId,_tmpEffectId,_tmpResourceId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FilterProject> getFilterProjectsByProjectId(long projectId) {
        // Same row mapping as the resource query but filtered on project_id; with no ORDER BY, row
        // order is not fixed by the query.
        final String _sql = "SELECT * FROM FilterProject WHERE project_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, projectId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
            final int _cursorIndexOfEffectId = _cursor.getColumnIndexOrThrow("effect_id");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resource_id");
            final List<FilterProject> _result = new ArrayList<FilterProject>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FilterProject _item;
                final long _tmpProjectId;
                _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
                final long _tmpEffectId;
                _tmpEffectId = _cursor.getLong(_cursorIndexOfEffectId);
                final long _tmpResourceId;
                _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                _item = new FilterProject(_tmpProjectId,_tmpEffectId,_tmpResourceId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
