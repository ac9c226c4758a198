package app.widget;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the header and the list of a widget list item.
 */
public class WidgetListViews {
    /**
     * Both fields stay null until the code that binds the item assigns them.
     */
    public TextView header;
    public RecyclerView list;
}
