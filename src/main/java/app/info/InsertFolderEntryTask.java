package app.info;

public final class InsertFolderEntryTask implements Runnable {

    public final AppRepository owner;

    public final GridEntity entity;

    @Override
    public final void run() {
        AppDao_Impl dao = (AppDao_Impl) this.owner.dao;
        // runs inside a database transaction
        dao.database.b();
        dao.database.c();
        try {
            b.q.b_2 adapter = dao.deleteGridItemAdapter;
            b.s.a.f.f statement = adapter.a();
            try {
                adapter.e(statement, this.entity);
                statement.a();
            } catch (Throwable e) {
                // On failure the statement goes to adapter.d before the rethrow, so the release
                // below and dao.database.j() are skipped on that path.
                adapter.d(statement);
                throw e;
            }
            // release the shared statement
            if (statement == adapter.c) {
                adapter.a.set(false);
            }
            dao.database.j();
        } finally {
            dao.database.f();
        }
    }

    public InsertFolderEntryTask(AppRepository _owner, GridEntity _entity) {
        this.owner = _owner;
        this.entity = _entity;
    }
}
