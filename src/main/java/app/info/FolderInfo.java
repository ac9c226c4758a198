package app.info;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;

import app.util.StringBuilderFactory;

import app.widget.ItemInfo;

@Entity(tableName = "folder_info")
public class FolderInfo extends ItemInfo{
    public String title;    //The name of the folder
    @PrimaryKey(autoGenerate = true)
    public int folderId;
    @Ignore
    public ArrayList<String> packageNames;

    public FolderInfo() {
        // Item type 3 is passed to ItemInfo; toString treats type 2 as a place holder.
        super(3);
        this.title = "";
        // Starts empty so toString can iterate without a null check.
        this.packageNames = new ArrayList<>();
        this.spanY = 1;
        this.spanX = 1;
    }

    @Ignore
    public FolderInfo(FolderInfo folderInfo) {
        super(folderInfo);
        this.title = folderInfo.title;
        this.folderId = folderInfo.folderId;
        // The list reference is shared, so adding a package to the copy also changes the original.
        this.packageNames = folderInfo.packageNames;
    }


    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof  FolderInfo))
            return false;
        else {
            // folderId and packageNames are not compared, so a folder and a copy with another id,
            // at the same place and with the same title, compare equal.
            return ((FolderInfo)obj).screen == this.screen && ((FolderInfo)obj).cellX == this.cellX && ((FolderInfo)obj).cellY == this.cellY
            && ((FolderInfo)obj).title.equals(this.title);
        }
    }


    @Override
    public String toString() {
        StringBuilder names = new StringBuilder();
        for(String packageName : this.packageNames){
            // Each name gets a trailing comma, so two packages a and b print as "a,b,".
            names.append(packageName).append(",");
        }

        // item type 2 marks a place holder
        return StringBuilderFactory.create("Folder info with id=").append(this.folderId).append(" x=").append(this.cellX).append(" y=")
                .append(this.cellY).append(" spanX=").append(this.spanX).append(" spanY=").append(this.spanY).append(" screen=")
                .append(this.screen).append(" place_holder=").append(this.itemType == 2).append(" package names in folder=").append(names.toString()).toString();
    }
}
