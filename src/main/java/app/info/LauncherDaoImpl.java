package app.info;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Dao for the launcher data persistence.
 */
public final class LauncherDaoImpl implements AppDao {
    /**
     * Both insert adapters write to app_info_table. On a conflicting row, this one keeps the
     * existing row, and appInfoReplaceAdapter overwrites it.
     */
    public final b.q.c_2<AppInfo> appInfoIgnoreAdapter;
    public final b.q.c_2<AppInfo> appInfoReplaceAdapter;
    public final b.q.b_2<AppInfo> appInfoDeleteAdapter;
    public final b.q.c_2<WidgetInfo> widgetInfoInsertAdapter;
    public final b.q.b_2<WidgetInfo> widgetInfoDeleteAdapter;
    public final b.q.c_2<FolderInfo> folderInfoInsertAdapter;
    public final b.q.b_2<FolderInfo> folderInfoDeleteAdapter;
    public final b.q.c_2<GridEntity> gridCellInsertAdapter;
    public final b.q.b_2<GridEntity> gridCellDeleteAdapter;

    public final b.q.h database;

    public LauncherDaoImpl(b.q.h __db) {
        this.database = __db;
        appInfoReplaceAdapter = new b.q.c_2(__db) {
            @Override
            public String c() {
                // The column order fixes the bind indexes 1 to 11 used in e(). The container
                // column receives itemId.
                return "INSERT OR REPLACE INTO `app_info_table` (`itemType`,`container`,`screen`,`cellX`,`cellY`,`spanX`,`spanY`,`isGesture`,`package_name`,`label`,`is_focus_app`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(b.s.a.f.f stmt, Object o) {
                AppInfo value = (AppInfo) o;
                stmt.b.bindLong(1, (long) value.itemType);
                stmt.b.bindLong(2, value.itemId);
                stmt.b.bindLong(3, (long) value.screen);
                stmt.b.bindLong(4, (long) value.cellX);
                stmt.b.bindLong(5, (long) value.cellY);
                stmt.b.bindLong(6, (long) value.spanX);
                stmt.b.bindLong(7, (long) value.spanY);
                long _tmp;
                // Booleans are stored as 1 or 0. The queries read them back with a != 0 test.
                _tmp = value.loaded ? (long) 1 : (long) 0;
                stmt.b.bindLong(8, _tmp);
                if (value.packageName == null) {
                    stmt.b.bindNull(9);
                } else {
                    stmt.b.bindString(9, value.packageName);
                }
                if (value.label == null) {
                    stmt.b.bindNull(10);
                } else {
                    stmt.b.bindString(10, value.label);
                }
                stmt.b.bindLong(11, value.focusApp ? 1 : 0);
            }
        };
        widgetInfoInsertAdapter = new b.q.c_2(__db) {
            @Override
            public String c() {
                // nullif(?, 0) writes NULL for an id of 0. Any other kind is written as given, and
                // the delete adapter matches rows on that value.
                return "INSERT OR REPLACE INTO `widget_info` (`itemType`,`container`,`screen`,`cellX`,`cellY`,`spanX`,`spanY`,`isGesture`,`id`,`widget_id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }

            @Override
            public void e(b.s.a.f.f f, Object o) {
                WidgetInfo widgetInfo = (WidgetInfo) o;
                f.b.bindLong(1, (long) widgetInfo.itemType);
                f.b.bindLong(2, widgetInfo.itemId);
                f.b.bindLong(3, (long) widgetInfo.screen);
                f.b.bindLong(4, (long) widgetInfo.cellX);
                f.b.bindLong(5, (long) widgetInfo.cellY);
                f.b.bindLong(6, (long) widgetInfo.spanX);
                f.b.bindLong(7, (long) widgetInfo.spanY);
                f.b.bindLong(8, widgetInfo.loaded ? 1 : 0);
                f.b.bindLong(9, (long) widgetInfo.kind);
                f.b.bindLong(10, (long) widgetInfo.widgetId);
            }
        };
        folderInfoInsertAdapter = new b.q.c_2(__db) {
            @Override
            public String c() {
                // As with widgets, a folderId of 0 is stored as a NULL id.
                return "INSERT OR REPLACE INTO `folder_info` (`itemType`,`container`,`screen`,`cellX`,`cellY`,`spanX`,`spanY`,`isGesture`,`id`,`folder_name`,`apps_in_folder`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void e(b.s.a.f.f f, Object o) {
                FolderInfo folderInfo = (FolderInfo) o;
                f.b.bindLong(1, (long) folderInfo.itemType);
                f.b.bindLong(2, folderInfo.itemId);
                f.b.bindLong(3, (long) folderInfo.screen);
                f.b.bindLong(4, (long) folderInfo.cellX);
                f.b.bindLong(5, (long) folderInfo.cellY);
                f.b.bindLong(6, (long) folderInfo.spanX);
                f.b.bindLong(7, (long) folderInfo.spanY);
                f.b.bindLong(8, folderInfo.loaded ? 1 : 0);
                f.b.bindLong(9, (long) folderInfo.folderId);
                if (folderInfo.title == null) {
                    f.b.bindNull(10);
                } else {
                    f.b.bindString(10, folderInfo.title);
                }
                String _tmp;
                // packageNames is stored as JSON text. FolderInfoQuery parses it back with the
                // type from StringListType.
                _tmp = new c.c.b.i().g(folderInfo.packageNames);
                if (_tmp == null) {
                    f.b.bindNull(11);
                } else {
                    f.b.bindString(11, _tmp);
                }
            }
        };
        appInfoIgnoreAdapter = new b.q.c_2(__db) {
            @Override
            public String c() {
                return "INSERT OR IGNORE INTO `app_info_table` (`itemType`,`container`,`screen`,`cellX`,`cellY`,`spanX`,`spanY`,`isGesture`,`package_name`,`label`,`is_focus_app`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(b.s.a.f.f stmt, Object o) {
                AppInfo value = (AppInfo) o;
                stmt.b.bindLong(1, (long) value.itemType);
                stmt.b.bindLong(2, value.itemId);
                stmt.b.bindLong(3, (long) value.screen);
                stmt.b.bindLong(4, (long) value.cellX);
                stmt.b.bindLong(5, (long) value.cellY);
                stmt.b.bindLong(6, (long) value.spanX);
                stmt.b.bindLong(7, (long) value.spanY);
                long _tmp;
                _tmp = value.loaded ? (long) 1 : (long) 0;
                stmt.b.bindLong(8, _tmp);
                if (value.packageName == null) {
                    stmt.b.bindNull(9);
                } else {
                    stmt.b.bindString(9, value.packageName);
                }
                if (value.label == null) {
                    stmt.b.bindNull(10);
                } else {
                    stmt.b.bindString(10, value.label);
                }
                stmt.b.bindLong(11, value.focusApp ? 1 : 0);
            }
        };
        gridCellInsertAdapter = new b.q.c_2(__db) {
            @Override
            public String c() {
                // A row that conflicts with an existing one replaces it. GridEntity.key is written
                // to the id column.
                return "INSERT OR REPLACE INTO `grid_table` (`id`,`package_name`,`screen`,`cellX`,`cellY`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void e(b.s.a.f.f stmt, Object o) {
                GridEntity value = (GridEntity) o;
                if (value.key == null) {
                    stmt.b.bindNull(1);
                } else {
                    stmt.b.bindString(1, value.key);
                }
                if (value.packageName == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.packageName);
                }
                stmt.b.bindLong(3, (long) value.screen);
                stmt.b.bindLong(4, (long) value.cellX);
                stmt.b.bindLong(5, (long) value.cellY);
            }
        };
        appInfoDeleteAdapter = new b.q.b_2(__db) {
            @Override
            public String c() {
                // This removes every row with that package name, not only the passed item. A null
                // packageName binds NULL, and "= NULL" matches no row.
                return "DELETE FROM `app_info_table` WHERE `package_name` = ?";
            }

            @Override
            public void e(b.s.a.f.f statement, Object o) {
                AppInfo app = (AppInfo) o;
                if (app.packageName == null) {
                    statement.b.bindNull(1);
                } else {
                    statement.b.bindString(1, app.packageName);
                }
            }
        };
        widgetInfoDeleteAdapter = new b.q.b_2(__db) {
            @Override
            public String c() {
                return "DELETE FROM `widget_info` WHERE `id` = ?";
            }

            @Override
            public void e(b.s.a.f.f statement, Object o) {
                WidgetInfo app = (WidgetInfo) o;
                // The match uses kind, the same field the insert adapter writes to id.
                statement.b.bindLong(1, (long) app.kind);
            }
        };
        folderInfoDeleteAdapter = new b.q.b_2(__db) {
            @Override
            public String c() {
                return "DELETE FROM `folder_info` WHERE `id` = ?";
            }

            @Override
            public void e(b.s.a.f.f statement, Object o) {
                FolderInfo app = (FolderInfo) o;
                statement.b.bindLong(1, (long) app.folderId);
            }
        };
        gridCellDeleteAdapter = new b.q.b_2(__db) {
            @Override
            public String c() {
                return "DELETE FROM `grid_table` WHERE `id` = ?";
            }

            @Override
            public void e(b.s.a.f.f statement, Object o) {
                GridEntity app = (GridEntity) o;
                if (app.key == null) {
                    // A null key binds NULL, which matches no row.
                    statement.b.bindNull(1);
                } else {
                    statement.b.bindString(1, app.key);
                }
            }
        };
    }

    /**
     * Loads the grid cells of every package name key of the map into its list.
     */
    public final void populateGridCells(b.e.a_2<String, ArrayList<GridEntity>> map) {
        int cardinality;
        int cardinality2;
        // If the map is empty, no query runs and the lists are left untouched.
        b.e.g.c_2 keys = (b.e.g.c_2) map.keySet();
        if (!keys.isEmpty()) {
            b.e.a_2 _tmpMap;
            // Large maps are queried in chunks of at most 999 keys.
            if (map.d > 999) {
                _tmpMap = new b.e.a_2<>(999);
                cardinality = map.d;
                cardinality2 = 0;
                for (int index = 0; index < cardinality; index++) {
                    _tmpMap.put(map.h(index), map.k(index));
                    cardinality2++;
                    if (cardinality2 == 999) {
                        // Each chunk holds exactly 999 keys, so the recursive call takes the
                        // single-query path below.
                        populateGridCells(_tmpMap);
                        _tmpMap = new b.e.a_2<>(999);
                        cardinality2 = 0;
                    }
                }
                // The remainder after the last full chunk. It is empty when the key count is an
                // exact multiple of 999.
                if (cardinality2 > 0) {
                    populateGridCells(_tmpMap);
                    return;
                }
                return;
            }
            StringBuilder _stringBuilder = new StringBuilder();
            _stringBuilder.append("SELECT `id`,`package_name`,`screen`,`cellX`,`cellY` FROM `grid_table` WHERE `package_name` IN (");
            cardinality2 = keys.size();
            // Builds one placeholder per key, so three keys give "IN (?,?,?)".
            for (int placeholder = 0; placeholder < cardinality2; placeholder++) {
                _stringBuilder.append("?");
                if (placeholder < cardinality2 - 1) {
                    _stringBuilder.append(",");
                }
            }
            String _sql = _stringBuilder.append(")").toString();
            b.q.j _stmt = b.q.j.c(_sql, cardinality2 + 0);
            // Parameters are 1-based and are bound in key iteration order, one for each
            // placeholder.
            int _argIndex = 1;
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String _item = (String) it.next();
                if (_item == null) {
                    // A null key binds NULL, which an IN list never matches.
                    _stmt.d(_argIndex);
                } else {
                    _stmt.e(_argIndex, _item);
                }
                _argIndex++;
            }
            Cursor _cursor = b.q.p.b_2.a(database, _stmt, false, null);
            try {
                int _itemKeyIndex = b.h.b.f.u(_cursor, "package_name");
                // With the index at -1, no rows are read and every list stays as it was.
                if (_itemKeyIndex != -1) {
                    int _cursorIndexOfKey = b.h.b.f.u(_cursor, "id");
                    int _cursorIndexOfPackageName = b.h.b.f.u(_cursor, "package_name");
                    int _cursorIndexOfScreen = b.h.b.f.u(_cursor, "screen");
                    int _cursorIndexOfCellX = b.h.b.f.u(_cursor, "cellX");
                    int _cursorIndexOfCellY = b.h.b.f.u(_cursor, "cellY");
                    while (true) {
                        ArrayList<GridEntity> arrayList;
                        if (_cursor.moveToNext()) {
                            if (!_cursor.isNull(_itemKeyIndex)) {
                                arrayList = map.get(_cursor.getString(_itemKeyIndex));
                                // Rows whose package name is not a key of the map are skipped.
                                if (arrayList != null) {
                                    String _tmpPackageName;
                                    int _result2;
                                    // A column index of -1 falls back to null for the package name
                                    // and 0 for the numbers.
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
                                        // cardinality2 is reused to hold cellY. The placeholder
                                        // count it held is no longer needed once binding is done.
                                        cardinality2 = 0;
                                    } else {
                                        cardinality2 = _cursor.getInt(_cursorIndexOfCellY);
                                    }
                                    GridEntity _item2 = new GridEntity(_tmpPackageName, _result2, _result3, cardinality2);
                                    // key stays unset when the id column index is -1.
                                    if (_cursorIndexOfKey != -1) {
                                        _item2.key = _cursor.getString(_cursorIndexOfKey);
                                    }
                                    // Items are appended to the caller's lists, never cleared, so
                                    // loading the same lists twice duplicates entries.
                                    arrayList.add(_item2);
                                }
                            }
                        } else {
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
