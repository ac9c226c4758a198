package app.info;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads the rows of the bound statement into AppInfo items.
 */
public class AppInfoQuery implements Callable {
    public final LauncherDaoImpl dao;
    public final b.q.j statement;

    public AppInfoQuery(LauncherDaoImpl launcherDaoImpl, b.q.j query) {
        this.dao = launcherDaoImpl;
        statement = query;
    }

    @Override
    public Object call() {
        // The cursor is closed in the finally block below, so no early return or exception leaves
        // it open.
        Cursor _cursor = b.q.p.b_2.a(this.dao.database, statement, false, null);
        try {
            int _cursorIndexOfItemType = b.h.b.f.v(_cursor, "itemType");
            // itemId is filled from the "container" column; the insert adapters write it back to
            // that same column.
            int _cursorIndexOfItemId = b.h.b.f.v(_cursor, "container");
            int _cursorIndexOfScreen = b.h.b.f.v(_cursor, "screen");
            int _cursorIndexOfCellX = b.h.b.f.v(_cursor, "cellX");
            int _cursorIndexOfCellY = b.h.b.f.v(_cursor, "cellY");
            int _cursorIndexOfSpanX = b.h.b.f.v(_cursor, "spanX");
            int _cursorIndexOfSpanY = b.h.b.f.v(_cursor, "spanY");
            // The loaded flag is read from the "isGesture" column, and any nonzero value counts as
            // true.
            int _cursorIndexOfLoaded = b.h.b.f.v(_cursor, "isGesture");
            int _cursorIndexOfPackageName = b.h.b.f.v(_cursor, "package_name");
            int _cursorIndexOfLabel = b.h.b.f.v(_cursor, "label");
            int _cursorIndexOfFocusApp = b.h.b.f.v(_cursor, "is_focus_app");
            // The list is sized to the row count. A query with no rows gives an empty list, never
            // null.
            ArrayList<AppInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                AppInfo _item;
                _item = new AppInfo();
                _item.itemType = _cursor.getInt(_cursorIndexOfItemType);
                _item.itemId = _cursor.getLong(_cursorIndexOfItemId);
                _item.screen = _cursor.getInt(_cursorIndexOfScreen);
                _item.cellX = _cursor.getInt(_cursorIndexOfCellX);
                _item.cellY = _cursor.getInt(_cursorIndexOfCellY);
                _item.spanX = _cursor.getInt(_cursorIndexOfSpanX);
                _item.spanY = _cursor.getInt(_cursorIndexOfSpanY);
                int tmp = _cursor.getInt(_cursorIndexOfLoaded);
                boolean z = false;
                _item.loaded = tmp != 0;
                // A NULL package_name or label column leaves the field null.
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.label = _cursor.getString(_cursorIndexOfLabel);
                if (_cursor.getInt(_cursorIndexOfFocusApp) != 0) {
                    z = true;
                }
                _item.focusApp = z;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        // The statement is released only when this callable is collected, so call() can run again
        // on it until then.
        statement.f();
    }
}
