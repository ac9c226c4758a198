package app.info;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads the rows of the bound statement into WidgetInfo items.
 */
public class WidgetInfoQuery implements Callable {
    public final LauncherDaoImpl dao;
    public final b.q.j statement;

    public WidgetInfoQuery(LauncherDaoImpl launcherDaoImpl, b.q.j query) {
        this.dao = launcherDaoImpl;
        statement = query;
    }

    @Override
    public Object call() {
        Cursor _cursor = b.q.p.b_2.a(this.dao.database, statement, false, null);
        try {
            int _cursorIndexOfItemType = b.h.b.f.v(_cursor, "itemType");
            // itemId comes from the "container" column, matching the column the widget insert
            // adapter binds it to.
            int _cursorIndexOfItemId = b.h.b.f.v(_cursor, "container");
            int _cursorIndexOfScreen = b.h.b.f.v(_cursor, "screen");
            int _cursorIndexOfCellX = b.h.b.f.v(_cursor, "cellX");
            int _cursorIndexOfCellY = b.h.b.f.v(_cursor, "cellY");
            int _cursorIndexOfSpanX = b.h.b.f.v(_cursor, "spanX");
            int _cursorIndexOfSpanY = b.h.b.f.v(_cursor, "spanY");
            // loaded is read from "isGesture", and any nonzero value is true.
            int _cursorIndexOfLoaded = b.h.b.f.v(_cursor, "isGesture");
            // kind is read from the "id" column. The insert adapter writes that column through
            // nullif, so a kind of 0 is stored as NULL.
            int _cursorIndexOfKind = b.h.b.f.v(_cursor, "id");
            int _cursorIndexOfWidgetId = b.h.b.f.v(_cursor, "widget_id");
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
                _item.loaded = _cursor.getInt(_cursorIndexOfLoaded) != 0;
                _item.kind = _cursor.getInt(_cursorIndexOfKind);
                _item.widgetId = _cursor.getInt(_cursorIndexOfWidgetId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // This runs on every path, including a failed column lookup.
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        // The statement is released only when this callable is collected.
        statement.f();
    }
}
