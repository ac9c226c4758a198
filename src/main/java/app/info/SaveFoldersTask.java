package app.info;

import java.util.List;

/**
 * Passes items to folderInfoInsertAdapter.insert. dao.database.setTransactionSuccessful() is skipped if that
 * throws, and dao.database.endTransaction() always runs.
 */
public final class SaveFoldersTask implements Runnable {
    
    public final AppRepository owner;

    public final List items;

    @Override
    public final void run() {
        LauncherDaoImpl dao = (LauncherDaoImpl) this.owner.dao;
        // runs inside a database transaction
        dao.database.assertNotMainThread();
        dao.database.beginTransaction();
        try {
            dao.folderInfoInsertAdapter.insert(this.items);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
    }

    public SaveFoldersTask(AppRepository _owner, List _items) {
        this.owner = _owner;
        this.items = _items;
    }
}
