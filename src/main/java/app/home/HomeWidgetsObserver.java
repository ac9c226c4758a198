/*
 * Places one home screen's widgets when the widget list emits. Unless HomeFragment.draggingWidget
 * is set, it compares the new list with the stored widgetInfos and returns when they match. For
 * each widget on this screen that fits, it reuses or creates a WidgetViewHolder keyed by widget id
 * in the shared WidgetInfoCache, and gives it a host view if it lacks one. It then updates the
 * holder's cell and span, detaches it from any old parent, reports its size in dp and adds it to
 * the screen. Last it applies the blocking state to widgets and redraws. The observer for the last
 * screen clears draggingWidget.
 */
package app.home;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.util.Log;
import android.view.ViewGroup;

import app.focus.ActivityHolder;
import app.focus.AppConfig;
import app.focus.DisplayUtils;
import app.info.WidgetInfo;
import app.launcher.LockStateChecker;
import app.launcher.WidgetInfoCache;
import app.widget.WidgetViewHolder;

import com.callaza.activities.MainActivity;
import com.callaza.drag_and_drop.CellLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class HomeWidgetsObserver implements androidx.lifecycle.Observer {

    public final HomeFragment fragment;

    public HomeWidgetsObserver(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeFragment homeFragment = this.fragment;
        List list = (List) obj;
        Objects.requireNonNull(homeFragment);
        Log.d("HomeFragment", "Widgets list new list for screen " + homeFragment.screen);
        StringBuilder draggingMessage = new StringBuilder("Dragging widget: ");
        // draggingWidget is read through the class, so one flag is shared by every screen's
        // observer.
        draggingMessage.append(HomeFragment.draggingWidget);
        Log.d("HomeFragment", draggingMessage.toString());
        // While the static draggingWidget flag is set, the comparison is skipped and every emission
        // re-adds the widgets. Otherwise an equal list returns early.
        if (!HomeFragment.draggingWidget) {
            // Uses the same rule as the apps observer. It stays true only when both lists are
            // null, or when they have the same size with equal elements at every index.
            boolean unchanged = true;
            List<WidgetInfo> currentItems = homeFragment.widgetInfos;
            Log.d("COMPARE-LIST", "WIDGET LIST COMPARISON");
            // Exactly one null side counts as a change. When both are null, nothing is compared
            // and the method returns.
            if ((currentItems == null && list != null) || (currentItems != null && list == null)) {
                StringBuilder nullMessage = new StringBuilder("Compare null: ");
                nullMessage.append(currentItems == null);
                nullMessage.append(", compare2 null: ");
                nullMessage.append(list == null);
                Log.d("COMPARE-LIST", nullMessage.toString());
                unchanged = false;
            } else if (currentItems != null) {
                if (currentItems.size() != list.size()) {
                    StringBuilder sizeMessage = new StringBuilder("Lists had different sizes: compare size=");
                    sizeMessage.append(currentItems.size());
                    sizeMessage.append(", compare2 size=");
                    sizeMessage.append(list.size());
                    Log.d("COMPARE-LIST", sizeMessage.toString());
                    unchanged = false;
                } else {
                    for (int i = 0; i < currentItems.size(); i++) {
                        // The comparison uses WidgetInfo.equals in list order, so reordered
                        // widgets count as a change.
                        if (!currentItems.get(i).equals(list.get(i))) {
                            StringBuilder diffMessage = new StringBuilder("Compare at ");
                            diffMessage.append(i);
                            diffMessage.append(" not equal:\n");
                            diffMessage.append(currentItems.get(i).toString());
                            diffMessage.append("\nAND\n");
                            diffMessage.append(((WidgetInfo) list.get(i)).toString());
                            diffMessage.append("\n");
                            Log.d("COMPARE-LIST", diffMessage.toString());
                            unchanged = false;
                            break;
                        }
                    }
                }
            }
            if (unchanged) {
                return;
            }
        }
        StringBuilder changedMessage = new StringBuilder("Widgets list changed for screen ");
        changedMessage.append(homeFragment.screen);
        Log.d("HomeFragment", changedMessage.toString());
        // The list is stored even during a drag, so the first comparison after the drag ends is
        // made against it.
        homeFragment.widgetInfos = list;
        // A null list is stored but places no widgets. The blocking and invalidate steps below
        // still run.
        Iterator it = list == null ? java.util.Collections.emptyIterator() : list.iterator();
        while (it.hasNext()) {
            WidgetInfo widgetInfo = (WidgetInfo) it.next();
            Log.d("HomeFragment", "Retrieved changed widget info from DB: " + widgetInfo);
            // Only widgets on this fragment's screen are placed, and only while getActivity() returns
            // non-null.
            if (widgetInfo.screen == homeFragment.screen && homeFragment.getActivity() != null) {
                Log.d("HomeFragment", "Screen match!");
                if (homeFragment.fitsInScreen(widgetInfo)) {
                    // itemType is set to 1 on each placed widget before it becomes the holder's
                    // tag.
                    widgetInfo.itemType = 1;
                    // The cache singleton is created here if nothing has created it yet. Its
                    // widgetData map is shared by every screen.
                    if (WidgetInfoCache.instance == null) {
                        WidgetInfoCache.instance = new WidgetInfoCache();
                    }
                    WidgetInfoCache cache = WidgetInfoCache.instance;
                    int widgetId = widgetInfo.widgetId;
                    MainActivity activity = ActivityHolder.getInstance().activity;
                    // A holder is built once per widget id and reused on later emissions. Because
                    // the map is keyed only by id, the same holder view serves whichever screen
                    // the widget is on.
                    if (!cache.widgetData.containsKey(widgetId)) {
                        Log.d("WidgetViewHolderManager", "Map didn't contain id " + widgetId + ", adding new hostView.");
                        AppWidgetHostView createWidgetView = ActivityHolder.getInstance().activity.createWidgetView(widgetId);
                        StringBuilder hostViewMessage = new StringBuilder("HostView being added null: ");
                        hostViewMessage.append(createWidgetView == null);
                        Log.d("WidgetViewHolderManager", hostViewMessage.toString());
                        cache.widgetData.put(widgetId, new WidgetViewHolder(activity, widgetInfo));
                    }
                    WidgetViewHolder widgetViewHolder = cache.widgetData.get(widgetId);
                    // A holder without a host view gets one more creation attempt. A null result
                    // leaves it without one, and it is still placed below.
                    if (widgetViewHolder != null && widgetViewHolder.getHostView() == null) {
                        AppWidgetHostView newHostView = ActivityHolder.getInstance().activity.createWidgetView(widgetId);
                        if (newHostView != null) {
                            widgetViewHolder.setHostView(newHostView);
                        }
                    }
                    Log.d("WidgetViewHolderManager", "Setting new layout params for " + widgetInfo);
                    if (widgetViewHolder != null) {
                        // The holder's existing params are updated in place and set back, so it
                        // lays out at the new cell and span on the next layout pass.
                        CellLayout.LayoutParams layoutParams = widgetViewHolder.getLayoutParams();
                        layoutParams.cellX = widgetInfo.cellX;
                        layoutParams.cellY = widgetInfo.cellY;
                        layoutParams.cellHSpan = widgetInfo.spanX;
                        layoutParams.cellVSpan = widgetInfo.spanY;
                        widgetViewHolder.setLayoutParams(layoutParams);
                    }
                    // A view can have only one parent, so the holder is taken out of its current
                    // parent, possibly another screen's cell layout, before addViewToScreen.
                    // Adding a view that still has a parent throws IllegalStateException.
                    if (widgetViewHolder != null && widgetViewHolder.getParent() != null) {
                        ((ViewGroup) widgetViewHolder.getParent()).removeView(widgetViewHolder);
                    }
                    int spanX = widgetInfo.spanX;
                    int spanY = widgetInfo.spanY;
                    // Pixel size is cell size times span. With cellWidth 200 px and spanX 2 the
                    // width is 400 px, and both values are converted to dp below.
                    int[] sizePx = {CellLayout.cellWidth * spanX, CellLayout.cellHeight * spanY};
                    int widthDp = DisplayUtils.pxToDp(homeFragment.requireActivity(), sizePx[0]);
                    int heightDp = DisplayUtils.pxToDp(homeFragment.requireActivity(), sizePx[1]);
                    // Size reporting needs a host view. A holder without one is still made
                    // visible, tagged and added.
                    if (widgetViewHolder.getHostView() != null) {
                        AppWidgetProviderInfo appWidgetInfo = widgetViewHolder.getHostView().getAppWidgetInfo();
                        StringBuilder sizeMessage = new StringBuilder("Min size req. minWidth(dp)=");
                        sizeMessage.append(appWidgetInfo.minWidth);
                        sizeMessage.append("(");
                        sizeMessage.append(CellLayout.cellWidth);
                        sizeMessage.append(") minHeight(dp)=");
                        sizeMessage.append(appWidgetInfo.minHeight);
                        sizeMessage.append("(");
                        sizeMessage.append(CellLayout.cellHeight);
                        sizeMessage.append(")");
                        Log.d("HomeFragment", sizeMessage.toString());
                        // The same dp width and height are passed as minimum and maximum, so the
                        // provider is told one exact size. No options bundle is passed.
                        widgetViewHolder.getHostView().updateAppWidgetSize(null, widthDp, heightDp, widthDp, heightDp);
                        AppWidgetProviderInfo updatedWidgetInfo = widgetViewHolder.getHostView().getAppWidgetInfo();
                        StringBuilder updatedSizeMessage = new StringBuilder("UPDATED Min size req. minWidth(dp)=");
                        updatedSizeMessage.append(updatedWidgetInfo.minWidth);
                        updatedSizeMessage.append("(");
                        updatedSizeMessage.append(CellLayout.cellWidth);
                        updatedSizeMessage.append(") minHeight(dp)=");
                        updatedSizeMessage.append(updatedWidgetInfo.minHeight);
                        updatedSizeMessage.append("(");
                        updatedSizeMessage.append(CellLayout.cellHeight);
                        updatedSizeMessage.append(")");
                        Log.d("HomeFragment", updatedSizeMessage.toString());
                    }
                    // 0 is View.VISIBLE. The holder is shown before it is added, and hideWidgets
                    // below then applies the blocking state.
                    widgetViewHolder.setVisibility(0);
                    // Because the tag is a WidgetInfo, HomeFocusObserver's AppInfo check skips
                    // this view.
                    widgetViewHolder.setTag(widgetInfo);
                    Log.d("HomeFragment", "Adding info to screen " + widgetInfo.screen);
                    Log.d("HomeFragment", "View holder host view null: " + (widgetViewHolder.getHostView() == null));
                    homeFragment.addViewToScreen(widgetViewHolder);
                }
            }
        }
        homeFragment.cellLayout.hideWidgets(LockStateChecker.isBlockingEnabled());
        homeFragment.cellLayout.invalidate();
        // screen + 1 equals numHomeScreens only on the last screen. With 3 screens, the observer
        // for screen 2 clears the flag. Until then, each screen's emission skips the comparison
        // and re-adds its widgets.
        if (HomeFragment.draggingWidget && homeFragment.screen + 1 == AppConfig.getInstance(homeFragment.activityContext).numHomeScreens) {
            Log.d("HomeFragment", "Last screen: " + homeFragment.screen + ", setting dragging widget back to false.");
            HomeFragment.draggingWidget = false;
        }
    }
}
