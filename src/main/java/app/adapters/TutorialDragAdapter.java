/*
 * Wraps each app of an AppListAdapter in an AppDragSource view for a grid. In tutorial mode each
 * source is flagged as a tutorial drag source and gets no listeners. Otherwise a touch listener
 * records the last raw touch position in DisplayState's static fields, and a long-click listener
 * logs. Recycled views are reused only while they show the same package.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.callaza.drag_and_drop.AppDragSource;

import app.focus.DisplayState;
import app.home.BaseFragment;
import app.info.AppInfo;

import java.util.ArrayList;

/**
 * Shows apps as drag sources. In tutorial mode they are marked as tutorial
 * drag sources and get no long-click or touch listeners.
 */
public class TutorialDragAdapter extends AppListAdapter {

    public boolean tutorialMode;

    /**
     * The fragment must be a BaseFragment; its activityContext is the adapter's context.
     */
    public TutorialDragAdapter(Fragment fragment, boolean isTutorial, ArrayList<AppInfo> tutorialApps) {
        super(((BaseFragment) fragment).activityContext, tutorialApps);
        tutorialMode = isTutorial;
    }

    public final AppDragSource createDragSource(Context context, AppInfo appInfo) {
        AppDragSource appDragSource = new AppDragSource(context, appInfo);

        if (tutorialMode) {
            appDragSource.setTutorialDragSource(true);
        }

        if (!tutorialMode) {
            appDragSource.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.d("AppDragSourceAdapter", "on long click called. Setting startDragging to true");

                    // Returning false leaves the long click unconsumed, so other handling of the
                    // same press still runs.
                    return false;
                }
            });
        }

        if (!tutorialMode) {
            appDragSource.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("AppDragSourceAdapter", "Setting last x and y for app grid cell");
                    // Raw coordinates are relative to the screen, not the cell, and they are
                    // stored in fields shared across the app.
                    DisplayState.lastTouchX = (int) event.getRawX();
                    DisplayState.lastTouchY = (int) event.getRawY();

                    // Returning false lets the touch keep going to the view's normal handling.
                    return false;
                }
            });
        }
        return appDragSource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppDragSource appDragSource = null;
        AppInfo appInfo = visibleApps.get(position);

        // No view for a missing entry.
        if (appInfo == null) {
            return null;
        }

        if (convertView == null) {
            appDragSource = createDragSource(context, appInfo);
        } else {
            // Any recycled view is assumed to be an AppDragSource made by this adapter.
            appDragSource = (AppDragSource) convertView;

            // The recycled view shows another app: create a new one.
            if (!appDragSource.getPackageName().equals(appInfo.packageName)) {
                appDragSource = this.createDragSource(context, appInfo);
            }
        }
        return appDragSource;
    }
}
