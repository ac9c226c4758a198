/*
 * Room relation result that pairs one AppInfo row with every grid_table row sharing its
 * packageName, loaded as one unit. Equality compares the app first and then the grid items one by
 * one.
 */
package app.info;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class AppGridEntry {
    @Embedded public AppInfo app;
    @Relation(
            parentColumn = "packageName",
            entityColumn = "packageName"
    )
    public List<GridEntity> gridItems;

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof  AppGridEntry))
            return false;
        else {
            AppGridEntry other = (AppGridEntry) obj;
            // Items are matched by index, so two lists of equal size in a different order compare
            // unequal. GridEntity.equals matches on its screen,cellX,cellY key.
            if(other.app.equals(this.app) && other.gridItems.size() == this.gridItems.size()){
                for(int i = 0; i < this.gridItems.size(); ++i){
                    if(!other.gridItems.get(i).equals(this.gridItems.get(i)))
                        return false;
                }
            } else
                return false;
            return true;
        }
    }
}
