/*
 * Map from integer widget id to its view holder, reachable through the static instance field.
 */
package app.launcher;

import app.widget.WidgetViewHolder;

import java.util.HashMap;
import java.util.Map;

public class WidgetInfoCache {
    public static WidgetInfoCache instance;
    public Map<Integer, WidgetViewHolder> widgetData = new HashMap<>();
}
