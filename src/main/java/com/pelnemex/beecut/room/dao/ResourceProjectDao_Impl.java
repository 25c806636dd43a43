/*
 * Maps ResourceProject entities to and from the ResourceProject table through one RoomDatabase.
 * The constructor builds an insert-or-replace adapter over all eight columns and a delete adapter
 * keyed by id, and the write methods run them inside a transaction. Each read acquires a pooled
 * RoomSQLiteQuery, binds its argument and copies cursor rows into entities, then closes the cursor
 * and releases the statement in finally. The two latest-row lookups rank by id, so re-saving an
 * existing material under its own id does not change which row they return.
 */
package com.pelnemex.beecut.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.pelnemex.beecut.room.bean.ResourceProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for ResourceProject rows, one per material of a project. Every write runs in its own
 * transaction, so a single call is all or nothing.
 */
@SuppressWarnings("unchecked")
public class ResourceProjectDao_Impl extends ResourceProjectDao {
    /**
     * Shared by every method: writes use its transactions and reads go through its query method.
     */
    private final RoomDatabase __db;
    /**
     * Both adapters are built once in the constructor and reused by each call to save or
     * removeAll.
     */
    private final EntityInsertionAdapter __insertionAdapterOfResourceProject;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfResourceProject;

    public ResourceProjectDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfResourceProject = new EntityInsertionAdapter<ResourceProject>(__db) {
            @Override
            public String createQuery() {
                // Binding 0 for the id becomes NULL through nullif, so a new material gets a key
                // assigned by SQLite. The project_id must name an existing ProjectTable row.
                return "INSERT OR REPLACE INTO `ResourceProject`(`id`,`index`,`file_path`,`file_type`,`duration`,`video_start_time`,`project_id`,`video_rotate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceProject value) {
                // A nonzero id replaces the stored row with that id, so saving an entity that was
                // read back earlier overwrites it rather than adding a copy.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getIndex());
                // bindString does not accept null, so a missing path is stored as SQL NULL and
                // reads back as null.
                if (value.getPath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPath());
                }
                // Parameter numbers follow the column list in the INSERT. For example, parameter 7
                // must be project_id, so reordering either side stores values in the wrong
                // columns.
                stmt.bindLong(4, value.getFileType());
                stmt.bindLong(5, value.getDuration());
                stmt.bindLong(6, value.getVideoStartTime());
                stmt.bindLong(7, value.getProjectId());
                stmt.bindLong(8, value.getRotate());
            }
        };
        this.__deletionAdapterOfResourceProject = new EntityDeletionOrUpdateAdapter<ResourceProject>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ResourceProject` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceProject value) {
                // Only the id is bound, so no other field of the passed entity decides which row
                // is deleted.
                stmt.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public long save(final ResourceProject resourceProject) {
        __db.beginTransaction();
        try {
            // The result is the rowid that SQLite reports for the written row.
            long result = __insertionAdapterOfResourceProject.insertAndReturnId(resourceProject);
            // This is marked successful only after the insert returns. If the insert throws,
            // endTransaction rolls the write back.
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void removeAll(final List<ResourceProject> resourceProjects) {
        // An empty list deletes nothing but still opens and commits a transaction.
        __db.beginTransaction();
        try {
            // Rows whose ids are already gone delete nothing and raise no error.
            __deletionAdapterOfResourceProject.handleMultiple(resourceProjects);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ResourceProject> getResourceProjectsByProjectId(long projectId) {
        // "index" is an SQL keyword, so it is quoted. The stored index is the material's position
        // on the timeline.
        final String _sql = "SELECT * FROM ResourceProject WHERE project_id = ? ORDER BY `index` ASC";
        // The second argument is the number of bind slots. The statement goes back to Room's pool
        // in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, projectId);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once before the loop, and a missing column throws
            // here instead of reading the wrong field.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("file_path");
            final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("file_type");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfVideoStartTime = _cursor.getColumnIndexOrThrow("video_start_time");
            final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
            final int _cursorIndexOfRotate = _cursor.getColumnIndexOrThrow("video_rotate");
            // The list is presized from the row count and is empty, not null, for a project with
            // no materials.
            final List<ResourceProject> _result = new ArrayList<ResourceProject>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ResourceProject _item;
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final int _tmpFileType;
                _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final long _tmpVideoStartTime;
                _tmpVideoStartTime = _cursor.getLong(_cursorIndexOfVideoStartTime);
                final long _tmpProjectId;
                _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
                // The constructor covers six columns. The id and video_rotate are applied through
                // setters afterwards.
                _item = new ResourceProject(_tmpIndex,_tmpPath,_tmpFileType,_tmpDuration,_tmpVideoStartTime,_tmpProjectId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpRotate;
                _tmpRotate = _cursor.getInt(_cursorIndexOfRotate);
                _item.setRotate(_tmpRotate);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before its statement is released, and both steps run even when
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getLastResourceId() {
        final String _sql = "SELECT id FROM ResourceProject ORDER BY id DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final long _result;
            // moveToFirst is false only when the table has no rows. With LIMIT 1, at most one row
            // arrives.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                // An empty table gives 0 rather than an exception.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getLastProjectId() {
        // This picks the project of the row with the highest id, not the highest project_id. With
        // rows (id 3, project 7) and (id 9, project 2), it returns 2.
        final String _sql = "SELECT project_id FROM ResourceProject ORDER BY id DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final long _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                // An empty table gives 0, which matches no project.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
