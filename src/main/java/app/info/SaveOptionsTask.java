package app.info;

import java.util.List;

/**
 * Passes items to appInfoReplaceAdapter.insert. dao.database.setTransactionSuccessful() is skipped if that
 * throws, and dao.database.endTransaction() always runs.
 */
public final class SaveOptionsTask implements Runnable {

    public final AppRepository owner;

    public final List items;

    @Override
    public final void run() {
        LauncherDaoImpl dao = (LauncherDaoImpl) this.owner.dao;
        // runs inside a database transaction
        dao.database.assertNotMainThread();
        dao.database.beginTransaction();
        try {
            dao.appInfoReplaceAdapter.insert(this.items);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
    }

    public SaveOptionsTask(AppRepository _owner, List _items) {
        this.owner =_owner;
        this.items = _items;
    }
}
