package app.info;

import java.util.List;

/**
 * Passes items to insertAppAdapter.f. dao.database.j() is skipped if that throws, and
 * dao.database.f() always runs.
 */
public final class SaveAppInfosTask implements Runnable {

    public final AppRepository owner;

    public final List items;

    @Override
    public final void run() {
        AppDao_Impl dao = (AppDao_Impl) this.owner.dao;
        // runs inside a database transaction
        dao.database.b();
        dao.database.c();
        try {
            dao.insertAppAdapter.f(this.items);
            dao.database.j();
        } finally {
            dao.database.f();
        }
    }
    public SaveAppInfosTask(AppRepository _owner, List _items) {
        this.owner = _owner;
        this.items = _items;
    }
}
