/*
 * Loads app rows together with the grid cells stored for each app's package name, pairing each row
 * with its cells in an AppGridEntry. call() opens a transaction and reads the cursor once to
 * gather the distinct package names. It then asks LauncherDaoImpl.populateGridCells to fill one
 * list per name, rewinds, and reads the cursor again to build the entries. finalize releases the
 * statement when the object is collected.
 */
package app.info;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads the app rows of the bound statement together with their grid cells.
 */
public class ScreenItemsQuery implements Callable {
    public final LauncherDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public ScreenItemsQuery(LauncherDaoImpl launcherDaoImpl, RoomSQLiteQuery query) {
        this.dao = launcherDaoImpl;
        statement = query;
    }

    @Override
    public Object call() {
        // beginTransaction is paired with endTransaction in the outer finally, and
        // setTransactionSuccessful is reached only after every row was read without an exception.
        this.dao.database.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.dao.database, statement, true, null);
            try {
                // Any column missing from the result makes its lookup throw, which skips the
                // commit and ends the transaction unsuccessful.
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

                // First pass: collect the package names whose grid cells are loaded.
                ArrayMap<String, ArrayList<GridEntity>> map = new ArrayMap<>();
                while (_cursor.moveToNext()) {
                    // A NULL package name never becomes a key, so its row gets no grid cells.
                    if (!_cursor.isNull(_cursorIndexOfPackageName)) {
                        String key = _cursor.getString(_cursorIndexOfPackageName);
                        // A name seen again keeps its first list, so rows with the same package
                        // share one list object.
                        if (((ArrayList) map.get(key)) == null) {
                            map.put(key, new ArrayList<>());
                        }
                    }
                }
                // Rewinds to before the first row so the next moveToNext returns row 0 again;
                // without it the second loop would read no rows.
                _cursor.moveToPosition(-1);
                // When no row had a package name the map is empty, and populateGridCells returns
                // without querying.
                this.dao.populateGridCells(map);
                ArrayList<AppGridEntry> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    AppInfo _item2;
                    ArrayList _tmpGridItemsCollection;
                    ArrayList<GridEntity> entities;
                    // Only a row with all eleven columns NULL gets a null app. A single non-NULL
                    // column is enough to build an AppInfo.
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
                    // A NULL package name, or one missing from the map, gets a fresh empty list,
                    // so gridItems is never null. For rows A, A and NULL, both A entries share A's
                    // list and the NULL row gets its own empty list.
                    if (entities == null) {
                        _tmpGridItemsCollection = new ArrayList();
                    } else {
                        _tmpGridItemsCollection = entities;
                    }
                    AppGridEntry _item = new AppGridEntry();
                    _item.app = _item2;
                    _item.gridItems = _tmpGridItemsCollection;
                    _result.add(_item);
                }
                this.dao.database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed before endTransaction runs in the outer finally.
                _cursor.close();
            }
        } finally {
            this.dao.database.endTransaction();
        }
    }

    @Override
    public void finalize() {
        statement.release();
    }
}
