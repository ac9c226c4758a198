/*
 * Room entity for grid_table that maps one grid cell to the package placed there. The primary key
 * is the cell position itself, so a cell holds at most one row.
 */
package app.info;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "grid_table")
public class GridEntity {
    @PrimaryKey @NonNull
    public String key;
    @NonNull
    public String packageName;
    public int screen;
    public int cellX;
    public int cellY;

    public GridEntity(String packageName, int screen, int cellX, int cellY){
        // Screen 1, cellX 2, cellY 3 gives the key "1,2,3". The commas keep positions such as
        // 1,12,3 and 11,2,3 apart.
        this.key = screen+","+cellX+","+cellY;
        this.packageName = packageName;
        this.screen = screen;
        this.cellX = cellX;
        this.cellY = cellY;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if(obj instanceof GridEntity)
            result = this.key.equals(((GridEntity)obj).key);
        else
            result = false;
        // equals and hashCode both use only the key, so entities at the same cell are equal
        // whatever their package.
        return result;
    }



    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return String.format("[Grid entity. PackageName = %s, screen=%s, cellX=%s, cellY=%s, id=%s]",
                this.packageName, this.screen, this.cellX, this.cellY, this.key);
    }
}
