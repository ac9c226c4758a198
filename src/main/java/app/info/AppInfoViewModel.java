/*
 * Exposes the repository's app, grid, widget and folder LiveData lists to the UI and sends every
 * change to the database on AppDatabase.databaseWriteExecutor. The constructor shares one
 * AppRepository across all view models and seeds LauncherSettings with focus mode, two display
 * flags from AppConfig and a new HomeScreenSettings. Each mutator logs its items and then queues a
 * task, so it returns before anything is written. Callers must not expect the database to reflect
 * a change when the call returns. Because the constructor and setFocusMode call LiveData.setValue,
 * they must run on the main thread.
 */
package app.info;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.focus.AppConfig;
import app.usb.UsbUtils;

import com.callaza.local_db.AppDatabase;

import java.util.List;
import java.util.Objects;

public class AppInfoViewModel extends AndroidViewModel {
    public AppRepository repository;
    public LiveData<List<AppInfo>> apps;
    public LiveData<List<AppGridEntry>> infoDetails;
    public LiveData<List<WidgetInfo>> widgets;
    public LiveData<List<FolderInfo>> folders;

    public AppInfoViewModel(Application application) {
        super(application);

        // The repository is process-wide: the first view model builds it from the application and
        // later ones reuse it, so all view models observe the same data.
        if (AppRepository.instance == null) {
            AppRepository.instance = new AppRepository(application);
        }

        repository = AppRepository.instance;

        // These fields point at the repository's own LiveData objects rather than copies, so
        // observers here see every update the repository posts.
        apps = repository.apps;

        infoDetails = repository.gridItems;

        widgets = repository.widgets;
        folders = repository.folders;

        // Focus mode starts from UsbUtils.isUsbConnected for the application context and is read
        // again on every construction, replacing any value set earlier through setFocusMode.
        LauncherSettings.getInstance().getFocusMode().setValue(UsbUtils.isUsbConnected(application.getApplicationContext()));
        LauncherSettings.getInstance().getHideTimeUnderApps().setValue(AppConfig.getInstance(application).hideTimeUnderApps);
        LauncherSettings.getInstance().getColourInFocusMode().setValue(AppConfig.getInstance(application).colourInFocusMode);

        // Every construction stores a fresh HomeScreenSettings, so observers of the settings get a
        // new object each time a view model is created.
        LauncherSettings.getInstance().getSettings().setValue(new HomeScreenSettings());
    }

    /**
     * Returns the shared LiveData rather than a copy, so a value set through it reaches every
     * observer in the process.
     */
    public MutableLiveData<Boolean> getFocusMode() {
        return LauncherSettings.getInstance().getFocusMode();
    }

    /**
     * Queues a SaveAppInfosTask for the whole list; an empty list logs nothing but still queues
     * the task. AppsManager calls this after the first scan.
     */
    public void insertAppInfo(List<AppInfo> appInfoList) {
        for (AppInfo info : appInfoList) {
            Log.d("AppInfoViewModel", "Inserting new app info into DB: " + info);
        }

        AppRepository repository = this.repository;
        // The local copy is checked here so that a null repository fails with a
        // NullPointerException on the calling thread, not later inside the executor.
        Objects.requireNonNull(repository);
        AppDatabase.databaseWriteExecutor.execute(new SaveAppInfosTask(repository, appInfoList));
    }

    /**
     * Same flow as insertAppInfo, but it queues a SaveOptionsTask; AppsManager uses this path
     * after later rescans.
     */
    public void insertUpdatedAppInfo(List<AppInfo> appInfoList) {
        for (AppInfo info : appInfoList) {
            Log.d("AppInfoViewModel", "Inserting app info after update into DB: " + info);
        }

        AppRepository repository = this.repository;
        Objects.requireNonNull(repository);
        AppDatabase.databaseWriteExecutor.execute(new SaveOptionsTask(repository, appInfoList));
    }

    public void insertFolderInfo(List<FolderInfo> folderInfoList) {
        for (FolderInfo info : folderInfoList) {
            // Item type 3 is written into every folder before it is queued, overriding whatever
            // the caller set.
            info.itemType = 3;
            Log.d("AppInfoViewModel", "Inserting new folder info into DB: " + info);
        }

        AppRepository repository = this.repository;
        Objects.requireNonNull(repository);
        AppDatabase.databaseWriteExecutor.execute(new SaveFoldersTask(repository, folderInfoList));
    }

    /**
     * Queues an InsertGridEntityTask for the single entity; like the list methods, it returns
     * before the task runs.
     */
    public void insertGridEntity(GridEntity gridEntity) {
        Log.d("AppInfoViewModel", "Inserting grid entity " + gridEntity + " on grid.");
        AppRepository repository = this.repository;
        Objects.requireNonNull(repository);
        AppDatabase.databaseWriteExecutor.execute(new InsertGridEntityTask(repository, gridEntity));
    }

    /**
     * Queues a SaveFolderItemsTask with the list; the write runs on the database executor after
     * this returns.
     */
    public void deleteAppInfo(List<AppInfo> appInfoList) {
        for (AppInfo info : appInfoList) {
            Log.d("AppInfoViewModel", "Removing app info from DB: " + info);
        }

        AppRepository repository = this.repository;
        Objects.requireNonNull(repository);
        AppDatabase.databaseWriteExecutor.execute(new SaveFolderItemsTask(repository, appInfoList));
    }

    /**
     * Queues a SaveAppWidgetsTask with the list on the database executor.
     */
    public void deleteWidgetInfo(List<WidgetInfo> widgetInfoList) {
        for (WidgetInfo widgetInfo : widgetInfoList) {
            Log.d("AppInfoViewModel", "Removing widget info from grid: " + widgetInfo);
        }

        AppRepository repository = this.repository;
        Objects.requireNonNull(repository);
        AppDatabase.databaseWriteExecutor.execute(new SaveAppWidgetsTask(repository, widgetInfoList));
    }

    /**
     * Queues a SaveGridEntitiesTask with the list on the database executor.
     */
    public void deleteFolderInfo(List<FolderInfo> folderInfoList) {
        for (FolderInfo folderInfo : folderInfoList) {
            Log.d("AppInfoViewModel", "Removing folder info from grid: " + folderInfo);
        }

        AppRepository repository = this.repository;
        Objects.requireNonNull(repository);
        AppDatabase.databaseWriteExecutor.execute(new SaveGridEntitiesTask(repository, folderInfoList));
    }

    /**
     * Queues an InsertFolderEntryTask with the entity on the database executor.
     */
    public void deleteGridEntity(GridEntity gridEntity) {
        Log.d("AppInfoViewModel", "Removing grid entity " + gridEntity + " from grid.");
        AppRepository repository = this.repository;
        Objects.requireNonNull(repository);
        AppDatabase.databaseWriteExecutor.execute(new InsertFolderEntryTask(repository, gridEntity));
    }

    /**
     * Changes only the in-memory LiveData, not AppConfig, and must be called on the main thread
     * because it uses setValue.
     */
    public void setFocusMode(boolean focusMode) {
        Log.d("AppInfoViewModel", "Setting focus mode to " + focusMode);
        LauncherSettings.getInstance().getFocusMode().setValue(focusMode);
    }
}
