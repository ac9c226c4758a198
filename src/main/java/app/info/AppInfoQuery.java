/*
 * Runs the Room statement it holds against the DAO's database and turns each result row into an
 * AppInfo, returning them all as one list. The caller builds and binds the statement, then hands
 * it in with the DAO. call() opens the cursor and closes it before returning, so no cursor
 * outlives the call. When the object is collected, finalize releases the statement, so the
 * statement must not be used after this query is dropped.
 */
package app.info;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads the rows of the bound statement into AppInfo items.
 */
public class AppInfoQuery implements Callable {
    public final LauncherDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public AppInfoQuery(LauncherDaoImpl launcherDaoImpl, RoomSQLiteQuery query) {
        this.dao = launcherDaoImpl;
        statement = query;
    }

    @Override
    public Object call() {
        Cursor _cursor = DBUtil.query(this.dao.database, statement, false, null);
        try {
            // Each lookup throws if the result lacks that column, so the SELECT must return all
            // eleven names. Here the container column fills itemId and isGesture fills loaded.
            int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
            int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "container");
            int _cursorIndexOfScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "screen");
            int _cursorIndexOfCellX = CursorUtil.getColumnIndexOrThrow(_cursor, "cellX");
            int _cursorIndexOfCellY = CursorUtil.getColumnIndexOrThrow(_cursor, "cellY");
            int _cursorIndexOfSpanX = CursorUtil.getColumnIndexOrThrow(_cursor, "spanX");
            int _cursorIndexOfSpanY = CursorUtil.getColumnIndexOrThrow(_cursor, "spanY");
            int _cursorIndexOfLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isGesture");
            int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            int _cursorIndexOfFocusApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_focus_app");
            // The list is sized from the row count; an empty result gives an empty list, never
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
                // Any nonzero stored value reads as true, so 1 and 2 both give loaded = true.
                _item.loaded = tmp != 0;
                // getString gives null for a NULL column, so packageName and label may be null.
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
            // Closing in finally frees the cursor even when a column lookup throws before the
            // loop.
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        statement.release();
    }
}
