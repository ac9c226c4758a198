/*
 * Runs the held Room statement against the DAO's database and maps each row to a FolderInfo,
 * returning the list from call(). Each folder's package-name list is rebuilt from the JSON text in
 * its row. It reads the same columns that the folder insert adapter in LauncherDaoImpl writes, so
 * the column names and JSON form must stay in step on both sides. The cursor exists only within
 * call(), and finalize releases the statement when the object is collected.
 */
package app.info;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads the rows of the bound statement into FolderInfo items.
 */
public class FolderInfoQuery implements Callable {
    public final LauncherDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public FolderInfoQuery(LauncherDaoImpl launcherDaoImpl, RoomSQLiteQuery query) {
        this.dao = launcherDaoImpl;
        statement = query;
    }

    @Override
    public Object call() {
        Cursor _cursor = DBUtil.query(this.dao.database, statement, false, null);
        try {
            // A missing column makes its lookup throw before any row is read. Here id fills
            // folderId and folder_name fills title.
            int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
            int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "container");
            int _cursorIndexOfScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "screen");
            int _cursorIndexOfCellX = CursorUtil.getColumnIndexOrThrow(_cursor, "cellX");
            int _cursorIndexOfCellY = CursorUtil.getColumnIndexOrThrow(_cursor, "cellY");
            int _cursorIndexOfSpanX = CursorUtil.getColumnIndexOrThrow(_cursor, "spanX");
            int _cursorIndexOfSpanY = CursorUtil.getColumnIndexOrThrow(_cursor, "spanY");
            int _cursorIndexOfLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isGesture");
            int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_name");
            int _cursorIndexOfPackageNames = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_in_folder");
            // An empty result gives an empty list.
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
                // Any nonzero value means true.
                _item.loaded = _cursor.getInt(_cursorIndexOfLoaded) != 0;
                _item.folderId = _cursor.getInt(_cursorIndexOfFolderId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                // The package names are stored as a JSON list.
                String json = _cursor.getString(_cursorIndexOfPackageNames);
                // The result is cast to ArrayList, so the Type that StringListType gives must make
                // Gson build an ArrayList, or the cast throws ClassCastException.
                Type listType = new StringListType().getType();
                // A NULL column gives a null json string, and Gson returns null for it, so
                // packageNames is null for that folder. A new Gson is created for every row.
                _item.packageNames = (ArrayList) new Gson().fromJson(json, listType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed even if parsing throws partway through the rows.
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        statement.release();
    }
}
