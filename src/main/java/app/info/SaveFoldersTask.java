package app.info;

import java.util.List;

/**
 * Passes items to insertFolderAdapter.f. dao.database.j() is skipped if that throws, and
 * dao.database.f() always runs.
 */
public final class SaveFoldersTask implements Runnable {
    
    public final AppRepository owner;

    public final List items;

    @Override
    public final void run() {
        AppDao_Impl dao = (AppDao_Impl) this.owner.dao;
        // runs inside a database transaction
        dao.database.b();
        dao.database.c();
        try {
            dao.insertFolderAdapter.f(this.items);
            dao.database.j();
        } finally {
            dao.database.f();
        }
    }

    public SaveFoldersTask(AppRepository _owner, List _items) {
        this.owner = _owner;
        this.items = _items;
    }
}
