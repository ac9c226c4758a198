package app.adapters;

import android.content.DialogInterface;
import android.view.View;

import app.widget.AppItemViews;

/**
 * OnClickListener wired to the confirm dialog when moving a focus app back
 * to the distracting list. Delegates to {@code FocusAppsAdapter#toggleFocusApp}.
 */
public class FocusRemoveConfirmListener implements DialogInterface.OnClickListener {

    public final FocusAppsAdapter adapter;
    public final AppItemViews holder;
    public final View view;

    public FocusRemoveConfirmListener(FocusAppsAdapter adapter, AppItemViews holder, View view) {
        this.adapter = adapter;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FocusAppsAdapter.toggleFocusApp(adapter, holder.packageName, holder.title.getText().toString(), view);
    }
}
