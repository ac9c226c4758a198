package app.info;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads the app rows of the bound statement together with their grid cells.
 */
public class ScreenItemsQuery implements Callable {
    public final LauncherDaoImpl dao;
    public final b.q.j statement;

    public ScreenItemsQuery(LauncherDaoImpl launcherDaoImpl, b.q.j query) {
        this.dao = launcherDaoImpl;
        statement = query;
    }

    @Override
    public Object call() {
        // database.c() is paired with f() in the outer finally, and j() is reached only after
        // every row was read without an exception.
        this.dao.database.c();
        try {
            // This is the only query here that passes true for the flag; the single-table queries
            // pass false.
            Cursor _cursor = b.q.p.b_2.a(this.dao.database, statement, true, null);
            try {
                int _cursorIndexOfItemType = b.h.b.f.v(_cursor, "itemType");
                int _cursorIndexOfItemId = b.h.b.f.v(_cursor, "container");
                int _cursorIndexOfScreen = b.h.b.f.v(_cursor, "screen");
                int _cursorIndexOfCellX = b.h.b.f.v(_cursor, "cellX");
                int _cursorIndexOfCellY = b.h.b.f.v(_cursor, "cellY");
                int _cursorIndexOfSpanX = b.h.b.f.v(_cursor, "spanX");
                int _cursorIndexOfSpanY = b.h.b.f.v(_cursor, "spanY");
                int _cursorIndexOfLoaded = b.h.b.f.v(_cursor, "isGesture");
                int _cursorIndexOfPackageName = b.h.b.f.v(_cursor, "package_name");
                int _cursorIndexOfLabel = b.h.b.f.v(_cursor, "label");
                int _cursorIndexOfFocusApp = b.h.b.f.v(_cursor, "is_focus_app");

                // First pass: collect the package names whose grid cells are loaded.
                b.e.a_2<String, ArrayList<GridEntity>> map = new b.e.a_2<>();
                while (_cursor.moveToNext()) {
                    // Rows with a NULL package name get no map entry. Repeated names share one
                    // list.
                    if (!_cursor.isNull(_cursorIndexOfPackageName)) {
                        String key = _cursor.getString(_cursorIndexOfPackageName);
                        if (((ArrayList) map.get(key)) == null) {
                            map.put(key, new ArrayList<>());
                        }
                    }
                }
                // Rewinds to before the first row. Without this the second pass would find the
                // cursor already exhausted and return no entries.
                _cursor.moveToPosition(-1);
                // This must run after the first pass has collected every key and before the second
                // pass reads the lists.
                this.dao.populateGridCells(map);
                ArrayList<AppGridEntry> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    AppInfo _item2;
                    ArrayList _tmpGridItemsCollection;
                    ArrayList<GridEntity> entities;
                    // A row whose columns are all NULL still yields an entry, but with a null app.
                    if (_cursor.isNull(_cursorIndexOfItemType) && (_cursor.isNull(_cursorIndexOfItemId) && _cursor.isNull(_cursorIndexOfScreen) && _cursor.isNull(_cursorIndexOfCellX) && _cursor.isNull(_cursorIndexOfCellY) && _cursor.isNull(_cursorIndexOfSpanX) && _cursor.isNull(_cursorIndexOfSpanY) && _cursor.isNull(_cursorIndexOfLoaded) && _cursor.isNull(_cursorIndexOfPackageName) && _cursor.isNull(_cursorIndexOfLabel)) && _cursor.isNull(_cursorIndexOfFocusApp)) {
                        _item2 = null;
                    } else {
                        _item2 = new AppInfo();
                        _item2.itemType = _cursor.getInt(_cursorIndexOfItemType);
                        _item2.itemId = _cursor.getLong(_cursorIndexOfItemId);
                        _item2.screen = _cursor.getInt(_cursorIndexOfScreen);
                        _item2.cellX = _cursor.getInt(_cursorIndexOfCellX);
                        _item2.cellY = _cursor.getInt(_cursorIndexOfCellY);
                        _item2.spanX = _cursor.getInt(_cursorIndexOfSpanX);
                        _item2.spanY = _cursor.getInt(_cursorIndexOfSpanY);
                        _item2.loaded = _cursor.getInt(_cursorIndexOfLoaded) != 0;
                        _item2.packageName = _cursor.getString(_cursorIndexOfPackageName);
                        _item2.label = _cursor.getString(_cursorIndexOfLabel);
                        _item2.focusApp = _cursor.getInt(_cursorIndexOfFocusApp) != 0;
                    }
                    if (_cursor.isNull(_cursorIndexOfPackageName)) {
                        entities = null;
                    } else {
                        entities = map.get(_cursor.getString(_cursorIndexOfPackageName));
                    }
                    // gridItems is never null: a NULL or unmapped package name gets a fresh empty
                    // list.
                    if (entities == null) {
                        _tmpGridItemsCollection = new ArrayList();
                    } else {
                        // Entries with the same package name share this list instance, so changing
                        // one entry's gridItems changes the others.
                        _tmpGridItemsCollection = entities;
                    }
                    AppGridEntry _item = new AppGridEntry();
                    _item.app = _item2;
                    _item.gridItems = _tmpGridItemsCollection;
                    _result.add(_item);
                }
                this.dao.database.j();
                return _result;
            } finally {
                _cursor.close();
            }
        } finally {
            this.dao.database.f();
        }
    }

    @Override
    public void finalize() {
        statement.f();
    }
}
