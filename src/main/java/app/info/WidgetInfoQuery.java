/*
 * Runs the held Room statement against the DAO's database and maps each row to a WidgetInfo,
 * returning the list from call(). Its columns match those written by the widget insert adapter in
 * LauncherDaoImpl. The id column is read into kind, the same field that adapter binds to id and
 * that the widget delete adapter matches on. finalize releases the statement when the object is
 * collected.
 */
package app.info;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads the rows of the bound statement into WidgetInfo items.
 */
public class WidgetInfoQuery implements Callable {
    public final LauncherDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public WidgetInfoQuery(LauncherDaoImpl launcherDaoImpl, RoomSQLiteQuery query) {
        this.dao = launcherDaoImpl;
        statement = query;
    }

    @Override
    public Object call() {
        Cursor _cursor = DBUtil.query(this.dao.database, statement, false, null);
        try {
            // A missing column makes its lookup throw before any row is read. Here container fills
            // itemId and isGesture fills loaded.
            int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
            int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "container");
            int _cursorIndexOfScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "screen");
            int _cursorIndexOfCellX = CursorUtil.getColumnIndexOrThrow(_cursor, "cellX");
            int _cursorIndexOfCellY = CursorUtil.getColumnIndexOrThrow(_cursor, "cellY");
            int _cursorIndexOfSpanX = CursorUtil.getColumnIndexOrThrow(_cursor, "spanX");
            int _cursorIndexOfSpanY = CursorUtil.getColumnIndexOrThrow(_cursor, "spanY");
            int _cursorIndexOfLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isGesture");
            int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_id");
            // An empty result gives an empty list, never null.
            ArrayList<WidgetInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                WidgetInfo _item;
                _item = new WidgetInfo();
                _item.itemType = _cursor.getInt(_cursorIndexOfItemType);
                _item.itemId = _cursor.getLong(_cursorIndexOfItemId);
                _item.screen = _cursor.getInt(_cursorIndexOfScreen);
                _item.cellX = _cursor.getInt(_cursorIndexOfCellX);
                _item.cellY = _cursor.getInt(_cursorIndexOfCellY);
                _item.spanX = _cursor.getInt(_cursorIndexOfSpanX);
                _item.spanY = _cursor.getInt(_cursorIndexOfSpanY);
                // Any nonzero value means true.
                _item.loaded = _cursor.getInt(_cursorIndexOfLoaded) != 0;
                // The id written through nullif(?, 0) by the insert adapter is read back here as
                // kind.
                _item.kind = _cursor.getInt(_cursorIndexOfKind);
                _item.widgetId = _cursor.getInt(_cursorIndexOfWidgetId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed even when reading a row throws.
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        statement.release();
    }
}
