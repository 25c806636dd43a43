/*
 * Maps TransferProject objects to and from rows of the TransferProject table, using the Room
 * database handle passed to the constructor. The constructor builds three statement adapters once,
 * and the write calls use them: save inserts or replaces, removeAll deletes by id and update
 * rewrites a row by id. Each of the three read methods binds one long argument to a pooled query,
 * walks the cursor and rebuilds objects. It passes project_id, effect_id and resource_id to the
 * constructor and then sets id. Reads run without a transaction and return null or an empty list
 * when nothing matches.
 */
package com.pelnemex.beecut.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.pelnemex.beecut.room.bean.TransferProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for TransferProject rows, each linking a project_id, effect_id and resource_id. Every
 * write runs in its own transaction, so a single call is all or nothing.
 */
@SuppressWarnings("unchecked")
public class TransferProjectDao_Impl extends TransferProjectDao {
    /**
     * Shared database handle: every method here opens its transactions and runs its queries on it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfTransferProject;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTransferProject;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfTransferProject;

    public TransferProjectDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Built once and reused by every save call; the adapter compiles the SQL from createQuery
        // and calls bind for each object before executing.
        this.__insertionAdapterOfTransferProject = new EntityInsertionAdapter<TransferProject>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL, so a new object with the default id gets
                // a fresh id from the database. A non-zero id that already exists has its row
                // replaced because of OR REPLACE, e.g. saving id 7 twice leaves one row with id 7
                // holding the later values.
                return "INSERT OR REPLACE INTO `TransferProject`(`id`,`project_id`,`effect_id`,`resource_id`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TransferProject value) {
                // Bind indexes start at 1 and follow the INSERT column order: id, project_id,
                // effect_id, resource_id.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getProjectId());
                stmt.bindLong(3, value.getEffectId());
                stmt.bindLong(4, value.getResourceId());
            }
        };
        // Only the id is bound, so the other fields of a passed object play no part in choosing
        // the row to delete.
        this.__deletionAdapterOfTransferProject = new EntityDeletionOrUpdateAdapter<TransferProject>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `TransferProject` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TransferProject value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfTransferProject = new EntityDeletionOrUpdateAdapter<TransferProject>(__db) {
            @Override
            public String createQuery() {
                // The id is bound both as the new value and as the WHERE key, so the row keeps its
                // id; OR REPLACE makes a constraint conflict from the new values remove the
                // conflicting row instead of failing the update.
                return "UPDATE OR REPLACE `TransferProject` SET `id` = ?,`project_id` = ?,`effect_id` = ?,`resource_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TransferProject value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getProjectId());
                stmt.bindLong(3, value.getEffectId());
                stmt.bindLong(4, value.getResourceId());
                // The fifth placeholder is the WHERE id and matches the first, so an object
                // updates the row it was read from.
                stmt.bindLong(5, value.getId());
            }
        };
    }

    @Override
    public long save(final TransferProject transferProject) {
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted or replacing row, which is how a caller learns
            // the id assigned when it passed 0.
            long result = __insertionAdapterOfTransferProject.insertAndReturnId(transferProject);
            // Without this mark endTransaction rolls back, so an exception from the insert leaves
            // the table unchanged.
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void removeAll(final List<TransferProject> transferProjects) {
        __db.beginTransaction();
        try {
            // Deletes each object by its id within one transaction; the count of deleted rows is
            // dropped, and ids with no row are passed over without error.
            __deletionAdapterOfTransferProject.handleMultiple(transferProjects);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final TransferProject transferProject) {
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle returns the number of rows changed: 1 when a row with this id exists and 0
            // when none does, so a caller can detect a missing row.
            _total +=__updateAdapterOfTransferProject.handle(transferProject);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public TransferProject getTransferProjectById(long id) {
        final String _sql = "SELECT * FROM TransferProject WHERE id = ?";
        // Takes a pooled statement sized for one argument; the release in finally returns it to
        // the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Runs outside a transaction and blocks the calling thread until the cursor is returned.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are found by name, so the code does not depend on the column order of SELECT
            // *; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
            final int _cursorIndexOfEffectId = _cursor.getColumnIndexOrThrow("effect_id");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resource_id");
            final TransferProject _result;
            // Only the first row is read, and no matching row gives null.
            if(_cursor.moveToFirst()) {
                final long _tmpProjectId;
                _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
                final long _tmpEffectId;
                _tmpEffectId = _cursor.getLong(_cursorIndexOfEffectId);
                final long _tmpResourceId;
                _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                // The constructor takes no id, so the id is set afterwards from its own column.
                _result = new TransferProject(_tmpProjectId,_tmpEffectId,_tmpResourceId);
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
    public List<TransferProject> getTransfersByResId(long resourceId) {
        // No ORDER BY, so the list comes in whatever order SQLite returns, and callers must not
        // rely on it.
        final String _sql = "SELECT * FROM TransferProject WHERE resource_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, resourceId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
            final int _cursorIndexOfEffectId = _cursor.getColumnIndexOrThrow("effect_id");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resource_id");
            // getCount presizes the list; with no match the method returns an empty list, not
            // null.
            final List<TransferProject> _result = new ArrayList<TransferProject>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TransferProject _item;
                final long _tmpProjectId;
                _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
                final long _tmpEffectId;
                _tmpEffectId = _cursor.getLong(_cursorIndexOfEffectId);
                final long _tmpResourceId;
                _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                _item = new TransferProject(_tmpProjectId,_tmpEffectId,_tmpResourceId);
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
    public List<TransferProject> getTransferProjectsByProjectId(long projectId) {
        // Same row mapping as getTransfersByResId, filtered on project_id; an unknown project
        // gives an empty list.
        final String _sql = "SELECT * FROM TransferProject WHERE project_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, projectId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
            final int _cursorIndexOfEffectId = _cursor.getColumnIndexOrThrow("effect_id");
            final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resource_id");
            final List<TransferProject> _result = new ArrayList<TransferProject>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TransferProject _item;
                final long _tmpProjectId;
                _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
                final long _tmpEffectId;
                _tmpEffectId = _cursor.getLong(_cursorIndexOfEffectId);
                final long _tmpResourceId;
                _tmpResourceId = _cursor.getLong(_cursorIndexOfResourceId);
                _item = new TransferProject(_tmpProjectId,_tmpEffectId,_tmpResourceId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
