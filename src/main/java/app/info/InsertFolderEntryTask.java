/*
 * Runnable that passes one GridEntity to the DAO's gridCellDeleteAdapter.handle inside a
 * transaction. It must run off the main thread.
 */
package app.info;

public final class InsertFolderEntryTask implements Runnable {

    public final AppRepository owner;

    public final GridEntity entity;

    @Override
    public final void run() {
        LauncherDaoImpl dao = (LauncherDaoImpl) this.owner.dao;
        // runs inside a database transaction
        dao.database.assertNotMainThread();
        dao.database.beginTransaction();
        try {
            dao.gridCellDeleteAdapter.handle(this.entity);
            // Success is marked only after handle returns, so an exception rolls the work back.
            // endTransaction in finally always closes the transaction.
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
    }

    public InsertFolderEntryTask(AppRepository _owner, GridEntity _entity) {
        this.owner = _owner;
        this.entity = _entity;
    }
}
