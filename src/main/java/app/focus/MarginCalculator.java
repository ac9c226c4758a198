/*
 * Works out the horizontal margins of a bar of given width centred on an x position, keeping it at
 * least minMargin from each screen edge. Also counts the apps a folder shows.
 */
package app.focus;

import android.util.Log;

import app.info.FolderInfo;
import app.launcher.AppsInfoManager;
import app.launcher.LockStateChecker;

import java.util.List;

public class MarginCalculator {

    public static int minMargin = 0;

    /**
     * While blocking is on, only focus apps are counted. Otherwise every package in the
     * folder is counted.
     */
    public static int countVisibleApps(FolderInfo folderInfo) {
        List<String> appsToShow = LockStateChecker.isBlockingEnabled() ? AppsInfoManager.getInstance().filterFocusApps(folderInfo.packageNames) : folderInfo.packageNames;
        return appsToShow.size();
    }

    /**
     * left is the bar's centre: left 100 with width 300 gives edge -50, so with minMargin 0 the
     * margin is 0.
     */
    public static int getLeftMargin(int left, int width) {
        int barEdge = left - (width / 2);
        int leftMargin = Math.max(barEdge, minMargin);
        Log.i("GGGGG", String.format("Left margin, returning maximum of %d and %d : %d", barEdge, minMargin, leftMargin));
        return leftMargin;
    }

    /**
     * mid 500, width 300, screen 1000: edge 650 gives a margin of 350. With mid 900, edge 1050 is
     * capped at 1000, giving 0.
     */
    public static int getRightMargin(int mid, int width, int screenWidth) {
        int barEdge = mid + (width / 2);
        int minEdge = Math.min(barEdge, screenWidth - minMargin);
        int rightMargin = screenWidth - minEdge;
        Log.i("GGGGG", String.format("Right margin, returning screen width (%d) minus minimum of %d and %d : %d", screenWidth, barEdge, screenWidth - rightMargin, rightMargin));
        return rightMargin;
    }

}
