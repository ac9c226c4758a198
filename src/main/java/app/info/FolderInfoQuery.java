package app.info;

import android.database.Cursor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads the rows of the bound statement into FolderInfo items.
 */
public class FolderInfoQuery implements Callable {
    public final LauncherDaoImpl dao;
    public final b.q.j statement;

    public FolderInfoQuery(LauncherDaoImpl launcherDaoImpl, b.q.j query) {
        this.dao = launcherDaoImpl;
        statement = query;
    }

    @Override
    public Object call() {
        Cursor _cursor = b.q.p.b_2.a(this.dao.database, statement, false, null);
        try {
            int _cursorIndexOfItemType = b.h.b.f.v(_cursor, "itemType");
            int _cursorIndexOfItemId = b.h.b.f.v(_cursor, "container");
            int _cursorIndexOfScreen = b.h.b.f.v(_cursor, "screen");
            int _cursorIndexOfCellX = b.h.b.f.v(_cursor, "cellX");
            int _cursorIndexOfCellY = b.h.b.f.v(_cursor, "cellY");
            int _cursorIndexOfSpanX = b.h.b.f.v(_cursor, "spanX");
            int _cursorIndexOfSpanY = b.h.b.f.v(_cursor, "spanY");
            int _cursorIndexOfLoaded = b.h.b.f.v(_cursor, "isGesture");
            // folderId comes from the "id" column. A folderId of 0 is written there as NULL by the
            // insert adapter.
            int _cursorIndexOfFolderId = b.h.b.f.v(_cursor, "id");
            int _cursorIndexOfTitle = b.h.b.f.v(_cursor, "folder_name");
            int _cursorIndexOfPackageNames = b.h.b.f.v(_cursor, "apps_in_folder");
            ArrayList<FolderInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                FolderInfo _item;
                _item = new FolderInfo();
                _item.itemType = _cursor.getInt(_cursorIndexOfItemType);
                _item.itemId = _cursor.getLong(_cursorIndexOfItemId);
                _item.screen = _cursor.getInt(_cursorIndexOfScreen);
                _item.cellX = _cursor.getInt(_cursorIndexOfCellX);
                _item.cellY = _cursor.getInt(_cursorIndexOfCellY);
                _item.spanX = _cursor.getInt(_cursorIndexOfSpanX);
                _item.spanY = _cursor.getInt(_cursorIndexOfSpanY);
                _item.loaded = _cursor.getInt(_cursorIndexOfLoaded) != 0;
                _item.folderId = _cursor.getInt(_cursorIndexOfFolderId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                // The package names are stored as a JSON list.
                String json = _cursor.getString(_cursorIndexOfPackageNames);
                // The Type from StringListType gives the parser the element type of the list. A
                // new parser is built for each row.
                Type listType = new StringListType().b;
                // The result is cast to the raw ArrayList class, so a parser result of another
                // List class would throw ClassCastException here.
                _item.packageNames = (ArrayList) new c.c.b.i().c(json, listType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed even when parsing a row's JSON throws, which also ends the whole read.
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        // The statement is released only when this callable is collected.
        statement.f();
    }
}
