package com.callaza.local_db;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.info.AppDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The launcher database, version 3: the tables of AppInfo, WidgetInfo, FolderInfo and GridEntity.
 * AppDatabase_Impl is its implementation.
 */
public abstract class AppDatabase extends RoomDatabase {
    public static volatile AppDatabase instance;

    /**
     * Runs the writes one after another, in the order they are queued.
     */
    public static final ExecutorService databaseWriteExecutor = Executors.newSingleThreadExecutor();

    /**
     * From version 1 to 2: creates the tables that are missing.
     */
    public static final Migration firstMigration = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            AppDatabase_Impl.createTables(database);
        }
    };

    /**
     * From version 2 to 3: creates the tables that are missing.
     */
    public static final Migration secondMigration = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            AppDatabase_Impl.createTables(database);
        }
    };

    public abstract AppDao appDao();
}
