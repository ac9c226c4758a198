package app.info;

import android.app.Application;

import androidx.lifecycle.LiveData;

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
        // Double-checked locking on AppDatabase.class, so only one database instance is built for
        // all repositories.
        if (AppDatabase.instance == null) {
            synchronized (databaseClass) {
                if (AppDatabase.instance == null) {
                    try {
                        b.q.h.a_2 builder = b.h.b.f.s(application.getApplicationContext(), AppDatabase.class, "callaza_db");
                        builder.a(AppDatabase.firstMigration, AppDatabase.secondMigration);
                        AppDatabase.instance = (AppDatabase) builder.b();
                    } catch (IllegalStateException e) {
                        // retry with a second builder configuration
                        b.q.h.a_2 builder = b.h.b.f.s(application.getApplicationContext(), AppDatabase.class, "callaza_db");
                        builder.g = false;
                        builder.h_3 = true;
                        AppDatabase.instance = (AppDatabase) builder.b();
                    }
                }
            }
        }
        AppDao_Impl daoImpl = (AppDao_Impl) (this.dao = AppDatabase.instance.appDao());
        b.q.j appsQuery = b.q.j.c("SELECT * FROM app_info_table ORDER BY label ASC", 0);
        // Apps are ordered by label; the folder, widget and grid queries give no order.
        apps = daoImpl.database.e.b(new String[]{"app_info_table"}, false, new AppsQueryCallable(daoImpl, appsQuery));
        b.q.j widgetsQuery = b.q.j.c("SELECT * FROM widget_info", 0);
        widgets = daoImpl.database.e.b(new String[]{"widget_info"}, false, new WidgetsQueryCallable(daoImpl, widgetsQuery));
        b.q.j foldersQuery = b.q.j.c("SELECT * FROM folder_info", 0);
        folders = daoImpl.database.e.b(new String[]{"folder_info"}, false, new FoldersQueryCallable(daoImpl, foldersQuery));
        b.q.j gridQuery = b.q.j.c("SELECT * FROM app_info_table", 0);
        // Watches both grid_table and app_info_table because each AppGridEntry joins an app row
        // with its grid rows. Only this query passes true.
        gridItems = daoImpl.database.e.b(new String[]{"grid_table", "app_info_table"}, true, new AppGridQueryCallable(daoImpl, gridQuery));
    }
}
