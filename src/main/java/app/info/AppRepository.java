/*
 * Opens the shared Room database once per process and exposes four LiveData streams. Each stream
 * is backed by a raw query and refreshed by Room's invalidation tracker when its watched tables
 * change. The constructor builds the database under a class lock, then takes the DAO and builds
 * the streams from it. The public dao field is what the Runnable tasks use for writes.
 */
package app.info;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.callaza.local_db.AppDatabase;

import java.util.List;

public class AppRepository {
    public AppDao dao;

    public LiveData<List<AppInfo>> apps;

    public LiveData<List<AppGridEntry>> gridItems;

    public LiveData<List<FolderInfo>> folders;

    public LiveData<List<WidgetInfo>> widgets;

    public static AppRepository instance = null;

    public AppRepository(Application application) {
        // build the shared database once
        Class<AppDatabase> databaseClass = AppDatabase.class;
        // The outer test skips the lock once the database exists. The inner test stops a thread
        // that waited on the lock from building a second database.
        if (AppDatabase.instance == null) {
            synchronized (databaseClass) {
                if (AppDatabase.instance == null) {
                    try {
                        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(application.getApplicationContext(), AppDatabase.class, "callaza_db");
                        builder.addMigrations(AppDatabase.firstMigration, AppDatabase.secondMigration);
                        // Both migrations are registered so an older schema can be upgraded in
                        // place.
                        AppDatabase.instance = (AppDatabase) builder.build();
                    } catch (IllegalStateException e) {
                        // retry with a second builder configuration
                        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(application.getApplicationContext(), AppDatabase.class, "callaza_db");
                        // With this builder, a missing migration path drops and recreates the
                        // tables instead of failing, and the stored rows are lost.
                        builder.fallbackToDestructiveMigration();
                        AppDatabase.instance = (AppDatabase) builder.build();
                    }
                }
            }
        }
        // The cast to LauncherDaoImpl exposes its database field, which the streams below need for
        // the invalidation tracker.
        LauncherDaoImpl daoImpl = (LauncherDaoImpl) (this.dao = AppDatabase.instance.appDao());
        RoomSQLiteQuery appsQuery = RoomSQLiteQuery.acquire("SELECT * FROM app_info_table ORDER BY label ASC", 0);
        apps = daoImpl.database.getInvalidationTracker().createLiveData(new String[]{"app_info_table"}, false, new AppInfoQuery(daoImpl, appsQuery));
        RoomSQLiteQuery widgetsQuery = RoomSQLiteQuery.acquire("SELECT * FROM widget_info", 0);
        widgets = daoImpl.database.getInvalidationTracker().createLiveData(new String[]{"widget_info"}, false, new WidgetInfoQuery(daoImpl, widgetsQuery));
        RoomSQLiteQuery foldersQuery = RoomSQLiteQuery.acquire("SELECT * FROM folder_info", 0);
        folders = daoImpl.database.getInvalidationTracker().createLiveData(new String[]{"folder_info"}, false, new FolderInfoQuery(daoImpl, foldersQuery));
        RoomSQLiteQuery gridQuery = RoomSQLiteQuery.acquire("SELECT * FROM app_info_table", 0);
        // The true argument runs the query inside a transaction. The stream watches grid_table as
        // well as app_info_table, matching AppGridEntry's relation on grid rows, so grid edits
        // also refresh it.
        gridItems = daoImpl.database.getInvalidationTracker().createLiveData(new String[]{"grid_table", "app_info_table"}, true, new ScreenItemsQuery(daoImpl, gridQuery));
    }
}
