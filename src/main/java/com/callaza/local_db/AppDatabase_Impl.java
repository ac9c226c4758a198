/*
 * Supplies Room with the concrete launcher database: an open helper that creates or drops four
 * tables, an invalidation tracker over the same four, a clear that empties them, and a lazily
 * built DAO. Room calls createOpenHelper and createInvalidationTracker itself. The static
 * createTables is shared with both migrations in AppDatabase, so a new install and an upgrade from
 * version 1 or 2 end with the same tables.
 */
package com.callaza.local_db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.info.AppDao;
import app.info.LauncherDaoImpl;

import java.util.HashMap;
import java.util.Set;

/**
 * The implementation Room.databaseBuilder loads for AppDatabase, kept by hand like LauncherDaoImpl.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the double-checked locking in appDao publishes a fully built DAO to other
     * threads.
     */
    private volatile AppDao _appDao;

    /**
     * Creates the four tables the DAO reads and writes, where they are missing.
     */
    static void createTables(SupportSQLiteDatabase _db) {
        // Keyed by package_name, so there is at most one app row per package.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_info_table` (`itemType` INTEGER NOT NULL, `container` INTEGER NOT NULL, `screen` INTEGER NOT NULL, `cellX` INTEGER NOT NULL, `cellY` INTEGER NOT NULL, `spanX` INTEGER NOT NULL, `spanY` INTEGER NOT NULL, `isGesture` INTEGER NOT NULL, `package_name` TEXT NOT NULL, `label` TEXT, `is_focus_app` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        // The row id is generated here and is separate from widget_id, the id the widget host
        // hands out.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `widget_info` (`itemType` INTEGER NOT NULL, `container` INTEGER NOT NULL, `screen` INTEGER NOT NULL, `cellX` INTEGER NOT NULL, `cellY` INTEGER NOT NULL, `spanX` INTEGER NOT NULL, `spanY` INTEGER NOT NULL, `isGesture` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widget_id` INTEGER NOT NULL)");
        // A folder's contents are kept in the single apps_in_folder text column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `folder_info` (`itemType` INTEGER NOT NULL, `container` INTEGER NOT NULL, `screen` INTEGER NOT NULL, `cellX` INTEGER NOT NULL, `cellY` INTEGER NOT NULL, `spanX` INTEGER NOT NULL, `spanY` INTEGER NOT NULL, `isGesture` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_name` TEXT, `apps_in_folder` TEXT)");
        // Grid cells are keyed by a text id and record the package with its screen and cell
        // position.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `grid_table` (`id` TEXT NOT NULL, `package_name` TEXT NOT NULL, `screen` INTEGER NOT NULL, `cellX` INTEGER NOT NULL, `cellY` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The identity hash is the MD5 of the four CREATE TABLE statements.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // RoomOpenHelper calls this only when the database file is new; existing files go
                // through the migrations instead.
                createTables(_db);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // No table refers to another, so the drops can run in any order.
                _db.execSQL("DROP TABLE IF EXISTS `app_info_table`");
                _db.execSQL("DROP TABLE IF EXISTS `widget_info`");
                _db.execSQL("DROP TABLE IF EXISTS `folder_info`");
                _db.execSQL("DROP TABLE IF EXISTS `grid_table`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callback was added on the builder, hence the check.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the tracker set up before the callbacks run, so any
                // callback can already query through Room.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a005bb5dca4bc4f2edf38f85825e0647", "a005bb5dca4bc4f2edf38f85825e0647");
        // The file name from Room's configuration is passed on unchanged, so the builder's name
        // decides which file is opened.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // With no shadow tables or views, both maps are empty. Observers are notified of changes
        // only for the four names listed, which must match the CREATE statements.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "app_info_table", "widget_info", "folder_info", "grid_table");
    }

    @Override
    public void clearAllTables() {
        // Room throws here if called on the main thread, unless the builder allowed main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes share one transaction, so if any of them fails, all four tables
            // keep their rows.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `app_info_table`");
            _db.execSQL("DELETE FROM `widget_info`");
            _db.execSQL("DELETE FROM `folder_info`");
            _db.execSQL("DELETE FROM `grid_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, so the write-ahead log is folded
            // into the main file before VACUUM shrinks it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AppDao appDao() {
        // The fast path reads the volatile field without locking; the lock is taken only until the
        // first DAO exists.
        if (_appDao != null) {
            return _appDao;
        }
        synchronized (this) {
            if (_appDao == null) {
                _appDao = new LauncherDaoImpl(this);
            }
            return _appDao;
        }
    }
}
