/*
 * Builds and opens the SQLite database behind ApowerEditDataBase through Room, and hands out its
 * data access objects. On first creation it makes six tables with their id indices plus Room's
 * master table. On every open it switches on foreign keys and starts the invalidation tracker.
 * After a migration it checks each live table against the schema it expects. The same six table
 * names recur in the create, drop, validate, clear and tracker code, so a schema change has to
 * reach all of them, and the two copies of the identity hash must stay equal. Each DAO is built
 * lazily, at most once, around this database instance.
 */
package com.pelnemex.beecut.room.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.pelnemex.beecut.room.dao.FilterProjectDao;
import com.pelnemex.beecut.room.dao.FilterProjectDao_Impl;
import com.pelnemex.beecut.room.dao.FilterTableDao;
import com.pelnemex.beecut.room.dao.FilterTableDao_Impl;
import com.pelnemex.beecut.room.dao.ProjectTableDao;
import com.pelnemex.beecut.room.dao.ProjectTableDao_Impl;
import com.pelnemex.beecut.room.dao.ResourceProjectDao;
import com.pelnemex.beecut.room.dao.ResourceProjectDao_Impl;
import com.pelnemex.beecut.room.dao.TransferProjectDao;
import com.pelnemex.beecut.room.dao.TransferProjectDao_Impl;
import com.pelnemex.beecut.room.dao.TransferTableDao;
import com.pelnemex.beecut.room.dao.TransferTableDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The implementation Room.databaseBuilder looks up by name for ApowerEditDataBase. It creates the
 * six tables of the entities, keeps the invalidation tracker on them and hands out one DAO of each
 * kind.
 */
@SuppressWarnings("unchecked")
public class ApowerEditDataBase_Impl extends ApowerEditDataBase {
    /**
     * Each of these six DAO fields starts null and is set once by its getter under the lock. They
     * are volatile so that a thread taking the lock-free path sees a fully built DAO.
     */
    private volatile ProjectTableDao _projectTableDao;

    private volatile FilterTableDao _filterTableDao;

    private volatile FilterProjectDao _filterProjectDao;

    private volatile ResourceProjectDao _resourceProjectDao;

    private volatile TransferProjectDao _transferProjectDao;

    private volatile TransferTableDao _transferTableDao;

    /**
     * Wires the delegate below into a RoomOpenHelper and lets the configured factory build the
     * real helper. The delegate's create, open and migrate hooks then run when that helper first
     * opens the file.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) states schema version 1. The hash string passed after the delegate is the
        // same one written into room_master_table by createAllTables, so the stored copy and this
        // copy have to change together.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every id is an autoincrement primary key, and a long or int field is NOT NULL.
                // Only ResourceProject has a foreign key, on project_id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ProjectTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `thumb_path` TEXT, `create_time` INTEGER NOT NULL, `last_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `aspect_ratio_type` INTEGER NOT NULL)");
                // Every table gets a unique index named index_<Table>_id. validateMigration
                // expects these exact names, so renaming one here without renaming it there makes
                // validation fail.
                _db.execSQL("CREATE UNIQUE INDEX `index_ProjectTable_id` ON `ProjectTable` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FilterTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `save_path` TEXT, `effect_enum` INTEGER NOT NULL, `effect_name` TEXT, `effect_name_res_id` INTEGER NOT NULL, `down_url` TEXT, `create_time` INTEGER NOT NULL, `download_time` INTEGER NOT NULL, `back_column` TEXT)");
                _db.execSQL("CREATE UNIQUE INDEX `index_FilterTable_id` ON `FilterTable` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FilterProject` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `project_id` INTEGER NOT NULL, `effect_id` INTEGER NOT NULL, `resource_id` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX `index_FilterProject_id` ON `FilterProject` (`id`)");
                // The column `index` is quoted because INDEX is an SQL keyword. With foreign keys
                // on, each project_id must name an existing ProjectTable id. With NO ACTION,
                // deleting a project that still has resource rows fails unless the check is
                // deferred, as clearAllTables does.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ResourceProject` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `index` INTEGER NOT NULL, `file_path` TEXT, `file_type` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `video_start_time` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `video_rotate` INTEGER NOT NULL, FOREIGN KEY(`project_id`) REFERENCES `ProjectTable`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                _db.execSQL("CREATE UNIQUE INDEX `index_ResourceProject_id` ON `ResourceProject` (`id`)");
                // This index is not unique, so one project can own many resource rows and lookups
                // by project_id can use the index.
                _db.execSQL("CREATE  INDEX `index_ResourceProject_project_id` ON `ResourceProject` (`project_id`)");
                // TransferProject has the same four columns as FilterProject and, like it, no
                // foreign keys, so SQLite does not check its project_id, effect_id or resource_id
                // against any table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TransferProject` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `project_id` INTEGER NOT NULL, `effect_id` INTEGER NOT NULL, `resource_id` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX `index_TransferProject_id` ON `TransferProject` (`id`)");
                // TransferTable repeats FilterTable's nine columns exactly; the validation code
                // below expects the two tables to stay identical in shape.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TransferTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `save_path` TEXT, `effect_enum` INTEGER NOT NULL, `effect_name` TEXT, `effect_name_res_id` INTEGER NOT NULL, `down_url` TEXT, `create_time` INTEGER NOT NULL, `download_time` INTEGER NOT NULL, `back_column` TEXT)");
                _db.execSQL("CREATE UNIQUE INDEX `index_TransferTable_id` ON `TransferTable` (`id`)");
                // Room's own bookkeeping table, kept apart from the entity tables and not dropped
                // by dropAllTables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id keeps a single row, so re-running this
                // overwrites the stored hash rather than adding a second one.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3ff0457bfc7332514925e710112fed41\")");
            }

            // Drops only the six entity tables; room_master_table stays, so a later
            // createAllTables rewrites its single row in place.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ProjectTable`");
                _db.execSQL("DROP TABLE IF EXISTS `FilterTable`");
                _db.execSQL("DROP TABLE IF EXISTS `FilterProject`");
                _db.execSQL("DROP TABLE IF EXISTS `ResourceProject`");
                _db.execSQL("DROP TABLE IF EXISTS `TransferProject`");
                _db.execSQL("DROP TABLE IF EXISTS `TransferTable`");
            }

            // Runs only when the file is first created, after createAllTables. mCallbacks stays
            // null when the builder was given no callbacks, hence the check.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase is set first so the tracker setup and any user callback see the open
            // connection.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                // SQLite leaves foreign keys off by default, so ResourceProject's key is only
                // enforced after this pragma.
                _db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Each of the six blocks builds the expected TableInfo, reads the live one with
            // TableInfo.read and compares them. Blocks run in table order, and the first mismatch
            // throws with both descriptions in the message, so later tables go unchecked.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // After a migration each table must match what createAllTables would have made,
                // column by column, with the same foreign keys and indices.
                final HashMap<String, TableInfo.Column> _columnsProjectTable = new HashMap<String, TableInfo.Column>(6);
                // Column arguments are name, type, not-null flag and primary-key position. For
                // example, "id" is (INTEGER, true, 1): not null and the first key column.
                // thumb_path is (TEXT, false, 0): nullable and outside the key. This matches the
                // CREATE statement, where only long and int fields carry NOT NULL.
                _columnsProjectTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsProjectTable.put("thumb_path", new TableInfo.Column("thumb_path", "TEXT", false, 0));
                _columnsProjectTable.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
                _columnsProjectTable.put("last_time", new TableInfo.Column("last_time", "INTEGER", true, 0));
                _columnsProjectTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
                _columnsProjectTable.put("aspect_ratio_type", new TableInfo.Column("aspect_ratio_type", "INTEGER", true, 0));
                // ProjectTable is the parent of ResourceProject's key but has no key of its own,
                // so its foreign-key set is empty.
                final HashSet<TableInfo.ForeignKey> _foreignKeysProjectTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProjectTable = new HashSet<TableInfo.Index>(1);
                _indicesProjectTable.add(new TableInfo.Index("index_ProjectTable_id", true, Arrays.asList("id")));
                final TableInfo _infoProjectTable = new TableInfo("ProjectTable", _columnsProjectTable, _foreignKeysProjectTable, _indicesProjectTable);
                // Reads the table as it exists in the file right now, after whatever the migration
                // did.
                final TableInfo _existingProjectTable = TableInfo.read(_db, "ProjectTable");
                // On a mismatch the message prints the expected and found descriptions, which is
                // the quickest way to see which column, key or index differs.
                if (! _infoProjectTable.equals(_existingProjectTable)) {
                    throw new IllegalStateException("Migration didn't properly handle ProjectTable(com.pelnemex.beecut.room.bean.ProjectTable).\n"
                            + " Expected:\n" + _infoProjectTable + "\n"
                            + " Found:\n" + _existingProjectTable);
                }
                final HashMap<String, TableInfo.Column> _columnsFilterTable = new HashMap<String, TableInfo.Column>(9);
                _columnsFilterTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsFilterTable.put("save_path", new TableInfo.Column("save_path", "TEXT", false, 0));
                _columnsFilterTable.put("effect_enum", new TableInfo.Column("effect_enum", "INTEGER", true, 0));
                _columnsFilterTable.put("effect_name", new TableInfo.Column("effect_name", "TEXT", false, 0));
                _columnsFilterTable.put("effect_name_res_id", new TableInfo.Column("effect_name_res_id", "INTEGER", true, 0));
                _columnsFilterTable.put("down_url", new TableInfo.Column("down_url", "TEXT", false, 0));
                _columnsFilterTable.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
                _columnsFilterTable.put("download_time", new TableInfo.Column("download_time", "INTEGER", true, 0));
                _columnsFilterTable.put("back_column", new TableInfo.Column("back_column", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFilterTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFilterTable = new HashSet<TableInfo.Index>(1);
                _indicesFilterTable.add(new TableInfo.Index("index_FilterTable_id", true, Arrays.asList("id")));
                final TableInfo _infoFilterTable = new TableInfo("FilterTable", _columnsFilterTable, _foreignKeysFilterTable, _indicesFilterTable);
                final TableInfo _existingFilterTable = TableInfo.read(_db, "FilterTable");
                if (! _infoFilterTable.equals(_existingFilterTable)) {
                    throw new IllegalStateException("Migration didn't properly handle FilterTable(com.pelnemex.beecut.room.bean.FilterTable).\n"
                            + " Expected:\n" + _infoFilterTable + "\n"
                            + " Found:\n" + _existingFilterTable);
                }
                final HashMap<String, TableInfo.Column> _columnsFilterProject = new HashMap<String, TableInfo.Column>(4);
                _columnsFilterProject.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsFilterProject.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0));
                _columnsFilterProject.put("effect_id", new TableInfo.Column("effect_id", "INTEGER", true, 0));
                _columnsFilterProject.put("resource_id", new TableInfo.Column("resource_id", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFilterProject = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFilterProject = new HashSet<TableInfo.Index>(1);
                _indicesFilterProject.add(new TableInfo.Index("index_FilterProject_id", true, Arrays.asList("id")));
                final TableInfo _infoFilterProject = new TableInfo("FilterProject", _columnsFilterProject, _foreignKeysFilterProject, _indicesFilterProject);
                final TableInfo _existingFilterProject = TableInfo.read(_db, "FilterProject");
                if (! _infoFilterProject.equals(_existingFilterProject)) {
                    throw new IllegalStateException("Migration didn't properly handle FilterProject(com.pelnemex.beecut.room.bean.FilterProject).\n"
                            + " Expected:\n" + _infoFilterProject + "\n"
                            + " Found:\n" + _existingFilterProject);
                }
                final HashMap<String, TableInfo.Column> _columnsResourceProject = new HashMap<String, TableInfo.Column>(8);
                _columnsResourceProject.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                // The map key and column name are plain "index"; the backquotes appear only in the
                // SQL text.
                _columnsResourceProject.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
                _columnsResourceProject.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
                _columnsResourceProject.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0));
                _columnsResourceProject.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
                _columnsResourceProject.put("video_start_time", new TableInfo.Column("video_start_time", "INTEGER", true, 0));
                _columnsResourceProject.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0));
                _columnsResourceProject.put("video_rotate", new TableInfo.Column("video_rotate", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysResourceProject = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are referenced table, on-delete and on-update actions, then local and
                // referenced columns. Here project_id points to ProjectTable.id with NO ACTION
                // both ways, as in the CREATE statement.
                _foreignKeysResourceProject.add(new TableInfo.ForeignKey("ProjectTable", "NO ACTION", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesResourceProject = new HashSet<TableInfo.Index>(2);
                _indicesResourceProject.add(new TableInfo.Index("index_ResourceProject_id", true, Arrays.asList("id")));
                // false marks the index as not unique, matching the CREATE INDEX without UNIQUE
                // above.
                _indicesResourceProject.add(new TableInfo.Index("index_ResourceProject_project_id", false, Arrays.asList("project_id")));
                final TableInfo _infoResourceProject = new TableInfo("ResourceProject", _columnsResourceProject, _foreignKeysResourceProject, _indicesResourceProject);
                final TableInfo _existingResourceProject = TableInfo.read(_db, "ResourceProject");
                if (! _infoResourceProject.equals(_existingResourceProject)) {
                    throw new IllegalStateException("Migration didn't properly handle ResourceProject(com.pelnemex.beecut.room.bean.ResourceProject).\n"
                            + " Expected:\n" + _infoResourceProject + "\n"
                            + " Found:\n" + _existingResourceProject);
                }
                // Same four-column check as FilterProject, under the TransferProject name.
                final HashMap<String, TableInfo.Column> _columnsTransferProject = new HashMap<String, TableInfo.Column>(4);
                _columnsTransferProject.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTransferProject.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0));
                _columnsTransferProject.put("effect_id", new TableInfo.Column("effect_id", "INTEGER", true, 0));
                _columnsTransferProject.put("resource_id", new TableInfo.Column("resource_id", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTransferProject = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTransferProject = new HashSet<TableInfo.Index>(1);
                _indicesTransferProject.add(new TableInfo.Index("index_TransferProject_id", true, Arrays.asList("id")));
                final TableInfo _infoTransferProject = new TableInfo("TransferProject", _columnsTransferProject, _foreignKeysTransferProject, _indicesTransferProject);
                final TableInfo _existingTransferProject = TableInfo.read(_db, "TransferProject");
                if (! _infoTransferProject.equals(_existingTransferProject)) {
                    throw new IllegalStateException("Migration didn't properly handle TransferProject(com.pelnemex.beecut.room.bean.TransferProject).\n"
                            + " Expected:\n" + _infoTransferProject + "\n"
                            + " Found:\n" + _existingTransferProject);
                }
                // Same nine-column check as FilterTable, under the TransferTable name.
                final HashMap<String, TableInfo.Column> _columnsTransferTable = new HashMap<String, TableInfo.Column>(9);
                _columnsTransferTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTransferTable.put("save_path", new TableInfo.Column("save_path", "TEXT", false, 0));
                _columnsTransferTable.put("effect_enum", new TableInfo.Column("effect_enum", "INTEGER", true, 0));
                _columnsTransferTable.put("effect_name", new TableInfo.Column("effect_name", "TEXT", false, 0));
                _columnsTransferTable.put("effect_name_res_id", new TableInfo.Column("effect_name_res_id", "INTEGER", true, 0));
                _columnsTransferTable.put("down_url", new TableInfo.Column("down_url", "TEXT", false, 0));
                _columnsTransferTable.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
                _columnsTransferTable.put("download_time", new TableInfo.Column("download_time", "INTEGER", true, 0));
                _columnsTransferTable.put("back_column", new TableInfo.Column("back_column", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTransferTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTransferTable = new HashSet<TableInfo.Index>(1);
                _indicesTransferTable.add(new TableInfo.Index("index_TransferTable_id", true, Arrays.asList("id")));
                final TableInfo _infoTransferTable = new TableInfo("TransferTable", _columnsTransferTable, _foreignKeysTransferTable, _indicesTransferTable);
                final TableInfo _existingTransferTable = TableInfo.read(_db, "TransferTable");
                if (! _infoTransferTable.equals(_existingTransferTable)) {
                    throw new IllegalStateException("Migration didn't properly handle TransferTable(com.pelnemex.beecut.room.bean.TransferTable).\n"
                            + " Expected:\n" + _infoTransferTable + "\n"
                            + " Found:\n" + _existingTransferTable);
                }
            }
        }, "3ff0457bfc7332514925e710112fed41");
        // configuration.name is the file name the builder was given; the callback is the
        // RoomOpenHelper built above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory chosen at build time decides which SQLite implementation actually backs the
        // helper.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the created tables exactly, since observers and DAO queries are
        // matched against them by name.
        return new InvalidationTracker(this, "ProjectTable","FilterTable","FilterProject","ResourceProject","TransferProject","TransferTable");
    }

    /**
     * Empties all six tables in one transaction, then compacts the file. Room's main-thread
     * assertion runs first, so this belongs on a background thread.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Deferring the foreign key check to the commit lets the tables be emptied in any order.
        // Before Lollipop that pragma is missing, so the keys are switched off instead.
        boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        try {
            if (!_supportsDeferForeignKeys) {
                // SQLite ignores a change to foreign_keys inside an open transaction, so on older
                // releases keys are switched off before beginTransaction.
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                // defer_foreign_keys resets at each commit or rollback, so it has to be set after
                // the transaction has begun.
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            _db.execSQL("DELETE FROM `ProjectTable`");
            _db.execSQL("DELETE FROM `FilterTable`");
            _db.execSQL("DELETE FROM `FilterProject`");
            _db.execSQL("DELETE FROM `ResourceProject`");
            _db.execSQL("DELETE FROM `TransferProject`");
            _db.execSQL("DELETE FROM `TransferTable`");
            // Without this mark, endTransaction in the finally block rolls the deletes back.
            super.setTransactionSuccessful();
        } finally {
            // Commits or rolls back, and in either case clears the deferred-key setting.
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                // Restores key checking on older releases even if a delete threw.
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A full checkpoint moves write-ahead-log pages into the main file before VACUUM. The
            // returned cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when the caller still holds an
            // outer one around this call.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation. The first read needs no lock once the DAO exists. The second
     * check inside synchronized(this) stops two threads that both saw null from each building one.
     */
    @Override
    public ProjectTableDao getProjectDao() {
        if (_projectTableDao != null) {
            return _projectTableDao;
        } else {
            synchronized(this) {
                if(_projectTableDao == null) {
                    _projectTableDao = new ProjectTableDao_Impl(this);
                }
                return _projectTableDao;
            }
        }
    }

    @Override
    public FilterTableDao getFilterTableDao() {
        // Same lock-free fast path, then a locked recheck before building.
        if (_filterTableDao != null) {
            return _filterTableDao;
        } else {
            synchronized(this) {
                if(_filterTableDao == null) {
                    _filterTableDao = new FilterTableDao_Impl(this);
                }
                return _filterTableDao;
            }
        }
    }

    @Override
    public FilterProjectDao getFilterProjectDao() {
        // Same lazy pattern; the lock is the database instance shared by all six getters.
        if (_filterProjectDao != null) {
            return _filterProjectDao;
        } else {
            synchronized(this) {
                if(_filterProjectDao == null) {
                    _filterProjectDao = new FilterProjectDao_Impl(this);
                }
                return _filterProjectDao;
            }
        }
    }

    @Override
    public ResourceProjectDao getResourceProjectDao() {
        // Same lazy creation for the resource DAO.
        if (_resourceProjectDao != null) {
            return _resourceProjectDao;
        } else {
            synchronized(this) {
                if(_resourceProjectDao == null) {
                    _resourceProjectDao = new ResourceProjectDao_Impl(this);
                }
                return _resourceProjectDao;
            }
        }
    }

    @Override
    public TransferProjectDao getTransferProjectDao() {
        // Same lazy creation for the transfer-project DAO.
        if (_transferProjectDao != null) {
            return _transferProjectDao;
        } else {
            synchronized(this) {
                if(_transferProjectDao == null) {
                    _transferProjectDao = new TransferProjectDao_Impl(this);
                }
                return _transferProjectDao;
            }
        }
    }

    @Override
    public TransferTableDao getTransferTableDao() {
        // Same lazy creation for the transfer-table DAO.
        if (_transferTableDao != null) {
            return _transferTableDao;
        } else {
            synchronized(this) {
                if(_transferTableDao == null) {
                    _transferTableDao = new TransferTableDao_Impl(this);
                }
                return _transferTableDao;
            }
        }
    }
}
