/*
 * Builds the Room statements that write and delete launcher items, one adapter per table and
 * action, and loads grid cells for a set of package names. The constructor creates every adapter
 * against the given database. Each adapter pairs an SQL string from createQuery with a bind method
 * that fills the ? slots from one entity. Apps get two insert forms, one replacing and one
 * ignoring a conflicting row. The query classes in this package reach the database through this
 * DAO, and ScreenItemsQuery calls populateGridCells to attach grid cells to app rows.
 */
package app.info;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Dao for the launcher data persistence.
 */
public final class LauncherDaoImpl implements AppDao {
    /**
     * Backs INSERT OR IGNORE: when a constraint conflicts, the stored app row is kept and the new
     * one is skipped.
     */
    public final EntityInsertionAdapter<AppInfo> appInfoIgnoreAdapter;
    /**
     * Backs INSERT OR REPLACE: when a constraint conflicts, the stored row is removed and the new
     * one takes its place.
     */
    public final EntityInsertionAdapter<AppInfo> appInfoReplaceAdapter;
    public final EntityDeletionOrUpdateAdapter<AppInfo> appInfoDeleteAdapter;
    public final EntityInsertionAdapter<WidgetInfo> widgetInfoInsertAdapter;
    public final EntityDeletionOrUpdateAdapter<WidgetInfo> widgetInfoDeleteAdapter;
    public final EntityInsertionAdapter<FolderInfo> folderInfoInsertAdapter;
    public final EntityDeletionOrUpdateAdapter<FolderInfo> folderInfoDeleteAdapter;
    public final EntityInsertionAdapter<GridEntity> gridCellInsertAdapter;
    public final EntityDeletionOrUpdateAdapter<GridEntity> gridCellDeleteAdapter;

    /**
     * The query classes use this field to run their cursors and transactions.
     */
    public final RoomDatabase database;

    public LauncherDaoImpl(RoomDatabase __db) {
        this.database = __db;
        appInfoReplaceAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // The column order fixes the bind indexes 1 to 11 used in bind(). The container
                // column receives itemId.
                return "INSERT OR REPLACE INTO `app_info_table` (`itemType`,`container`,`screen`,`cellX`,`cellY`,`spanX`,`spanY`,`isGesture`,`package_name`,`label`,`is_focus_app`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Booleans are stored as 1 or 0. A null packageName or label goes through bindNull, so
            // a null never reaches bindString.
            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                AppInfo value = (AppInfo) o;
                stmt.bindLong(1, value.itemType);
                stmt.bindLong(2, value.itemId);
                stmt.bindLong(3, value.screen);
                stmt.bindLong(4, value.cellX);
                stmt.bindLong(5, value.cellY);
                stmt.bindLong(6, value.spanX);
                stmt.bindLong(7, value.spanY);
                long _tmp;
                _tmp = value.loaded ? (long) 1 : (long) 0;
                stmt.bindLong(8, _tmp);
                if (value.packageName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.packageName);
                }
                if (value.label == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.label);
                }
                stmt.bindLong(11, value.focusApp ? 1 : 0);
            }
        };
        widgetInfoInsertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a kind of 0 into NULL in the id column, and any other kind is
                // stored as given. For example, kind 0 stores NULL and kind 7 stores 7.
                // WidgetInfoQuery reads this id back into kind.
                return "INSERT OR REPLACE INTO `widget_info` (`itemType`,`container`,`screen`,`cellX`,`cellY`,`spanX`,`spanY`,`isGesture`,`id`,`widget_id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                WidgetInfo widgetInfo = (WidgetInfo) o;
                stmt.bindLong(1, widgetInfo.itemType);
                stmt.bindLong(2, widgetInfo.itemId);
                stmt.bindLong(3, widgetInfo.screen);
                stmt.bindLong(4, widgetInfo.cellX);
                stmt.bindLong(5, widgetInfo.cellY);
                stmt.bindLong(6, widgetInfo.spanX);
                stmt.bindLong(7, widgetInfo.spanY);
                stmt.bindLong(8, widgetInfo.loaded ? 1 : 0);
                // Slot 9 feeds the nullif for id, so the kind value decides the widget's id.
                stmt.bindLong(9, widgetInfo.kind);
                stmt.bindLong(10, widgetInfo.widgetId);
            }
        };
        folderInfoInsertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // The same nullif rule applies to folderId: 0 stores NULL in id. A nonzero id that
                // conflicts with an existing row replaces that row under OR REPLACE.
                return "INSERT OR REPLACE INTO `folder_info` (`itemType`,`container`,`screen`,`cellX`,`cellY`,`spanX`,`spanY`,`isGesture`,`id`,`folder_name`,`apps_in_folder`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                FolderInfo folderInfo = (FolderInfo) o;
                stmt.bindLong(1, folderInfo.itemType);
                stmt.bindLong(2, folderInfo.itemId);
                stmt.bindLong(3, folderInfo.screen);
                stmt.bindLong(4, folderInfo.cellX);
                stmt.bindLong(5, folderInfo.cellY);
                stmt.bindLong(6, folderInfo.spanX);
                stmt.bindLong(7, folderInfo.spanY);
                stmt.bindLong(8, folderInfo.loaded ? 1 : 0);
                stmt.bindLong(9, folderInfo.folderId);
                if (folderInfo.title == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, folderInfo.title);
                }
                String _tmp;
                // packageNames is stored as Gson JSON, the form FolderInfoQuery parses back with
                // Gson. A new Gson is built on each bind.
                _tmp = new Gson().toJson(folderInfo.packageNames);
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }
            }
        };
        appInfoIgnoreAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // Uses the same columns and bind order as the replacing app adapter; only the
                // conflict clause differs, so a change to one bind must be made in both.
                return "INSERT OR IGNORE INTO `app_info_table` (`itemType`,`container`,`screen`,`cellX`,`cellY`,`spanX`,`spanY`,`isGesture`,`package_name`,`label`,`is_focus_app`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                AppInfo value = (AppInfo) o;
                stmt.bindLong(1, value.itemType);
                stmt.bindLong(2, value.itemId);
                stmt.bindLong(3, value.screen);
                stmt.bindLong(4, value.cellX);
                stmt.bindLong(5, value.cellY);
                stmt.bindLong(6, value.spanX);
                stmt.bindLong(7, value.spanY);
                long _tmp;
                _tmp = value.loaded ? (long) 1 : (long) 0;
                stmt.bindLong(8, _tmp);
                if (value.packageName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.packageName);
                }
                if (value.label == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.label);
                }
                stmt.bindLong(11, value.focusApp ? 1 : 0);
            }
        };
        gridCellInsertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // Grid cells are stored under id, taken from the entity's key, and tied to apps
                // through package_name, the column that populateGridCells filters on.
                return "INSERT OR REPLACE INTO `grid_table` (`id`,`package_name`,`screen`,`cellX`,`cellY`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object o) {
                GridEntity value = (GridEntity) o;
                // A null key or package name is bound as NULL rather than passed to bindString.
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
                if (value.packageName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.packageName);
                }
                stmt.bindLong(3, value.screen);
                stmt.bindLong(4, value.cellX);
                stmt.bindLong(5, value.cellY);
            }
        };
        appInfoDeleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // The match is on package_name, so every app row with that name is deleted, not
                // just one. A null name binds NULL, and = NULL matches no row in SQL.
                return "DELETE FROM `app_info_table` WHERE `package_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                AppInfo app = (AppInfo) o;
                if (app.packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, app.packageName);
                }
            }
        };
        widgetInfoDeleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `widget_info` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                WidgetInfo app = (WidgetInfo) o;
                // The widget's kind is matched against id, the column the insert adapter filled
                // from kind.
                statement.bindLong(1, (long) app.kind);
            }
        };
        folderInfoDeleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `folder_info` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                FolderInfo app = (FolderInfo) o;
                // The folder is matched on id using folderId, the value the insert adapter bound
                // for id.
                statement.bindLong(1, (long) app.folderId);
            }
        };
        gridCellDeleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `grid_table` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                // The grid cell is matched on id using key, the same value the grid insert adapter
                // stores in id.
                GridEntity app = (GridEntity) o;
                if (app.key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, app.key);
                }
            }
        };
    }

    /**
     * Loads the grid cells of every package name key of the map into its list.
     */
    public final void populateGridCells(ArrayMap<String, ArrayList<GridEntity>> map) {
        int cardinality;
        int cardinality2;
        // The caller maps each package name to a list; matching cells are appended to those lists
        // and nothing is returned. An empty map returns without running any query.
        Set<String> keys = map.keySet();
        if (!keys.isEmpty()) {
            ArrayMap<String, ArrayList<GridEntity>> _tmpMap;
            // Large maps are queried in chunks of at most 999 keys.
            if (map.size() > 999) {
                // Each chunk map holds the caller's own list objects, so the recursive call fills
                // the caller's lists directly. For example, 2500 keys run as chunks of 999, 999
                // and 502.
                _tmpMap = new ArrayMap<>(999);
                cardinality = map.size();
                cardinality2 = 0;
                for (int index = 0; index < cardinality; index++) {
                    _tmpMap.put(map.keyAt(index), map.valueAt(index));
                    cardinality2++;
                    if (cardinality2 == 999) {
                        populateGridCells(_tmpMap);
                        _tmpMap = new ArrayMap<>(999);
                        cardinality2 = 0;
                    }
                }
                // The last partial chunk, 502 keys in that example, is sent after the loop. When
                // the count is an exact multiple of 999, nothing is left and the method just
                // returns.
                if (cardinality2 > 0) {
                    populateGridCells(_tmpMap);
                    return;
                }
                return;
            }
            StringBuilder _stringBuilder = new StringBuilder();
            // One ? is appended per key, so three keys give IN (?,?,?).
            _stringBuilder.append("SELECT `id`,`package_name`,`screen`,`cellX`,`cellY` FROM `grid_table` WHERE `package_name` IN (");
            cardinality2 = keys.size();
            for (int placeholder = 0; placeholder < cardinality2; placeholder++) {
                _stringBuilder.append("?");
                if (placeholder < cardinality2 - 1) {
                    _stringBuilder.append(",");
                }
            }
            String _sql = _stringBuilder.append(")").toString();
            // The statement is acquired with one argument per placeholder, matching the binds
            // below.
            RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, cardinality2 + 0);
            int _argIndex = 1;
            // Keys are bound in the set's iteration order from slot 1 on. A null key binds NULL,
            // which an IN list never matches.
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String _item = (String) it.next();
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
            Cursor _cursor = DBUtil.query(database, _stmt, false, null);
            try {
                // getColumnIndex returns -1 instead of throwing. Without a package_name column no
                // row can be matched to a key, so nothing is added.
                int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "package_name");
                if (_itemKeyIndex != -1) {
                    int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "id");
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndex(_cursor, "package_name");
                    int _cursorIndexOfScreen = CursorUtil.getColumnIndex(_cursor, "screen");
                    int _cursorIndexOfCellX = CursorUtil.getColumnIndex(_cursor, "cellX");
                    int _cursorIndexOfCellY = CursorUtil.getColumnIndex(_cursor, "cellY");
                    while (true) {
                        ArrayList<GridEntity> arrayList;
                        if (_cursor.moveToNext()) {
                            if (!_cursor.isNull(_itemKeyIndex)) {
                                // Rows whose package name is NULL, or is not a key of this map,
                                // are skipped.
                                arrayList = map.get(_cursor.getString(_itemKeyIndex));
                                if (arrayList != null) {
                                    String _tmpPackageName;
                                    int _result2;
                                    // Any missing column falls back to null for the package name
                                    // or 0 for a number.
                                    if (_cursorIndexOfPackageName == -1) {
                                        _tmpPackageName = null;
                                    } else {
                                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                                    }
                                    if (_cursorIndexOfScreen == -1) {
                                        _result2 = 0;
                                    } else {
                                        _result2 = _cursor.getInt(_cursorIndexOfScreen);
                                    }
                                    int _result3;
                                    if (_cursorIndexOfCellX == -1) {
                                        _result3 = 0;
                                    } else {
                                        _result3 = _cursor.getInt(_cursorIndexOfCellX);
                                    }
                                    if (_cursorIndexOfCellY == -1) {
                                        // cardinality2 is reused here to hold cellY.
                                        cardinality2 = 0;
                                    } else {
                                        cardinality2 = _cursor.getInt(_cursorIndexOfCellY);
                                    }
                                    // The constructor takes package name, screen, cellX and cellY
                                    // in that order; key is set afterwards from id only when that
                                    // column exists.
                                    GridEntity _item2 = new GridEntity(_tmpPackageName, _result2, _result3, cardinality2);
                                    if (_cursorIndexOfKey != -1) {
                                        _item2.key = _cursor.getString(_cursorIndexOfKey);
                                    }
                                    // Several rows with the same package name all land in that
                                    // name's list, in cursor order.
                                    arrayList.add(_item2);
                                }
                            }
                        } else {
                            // The loop ends only when the cursor runs out of rows; the finally
                            // block still closes it.
                            return;
                        }
                    }
                }
            } finally {
                _cursor.close();
            }
        }
    }
}
