package com.callaza.drag_and_drop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import app.drag.DragFacade;
import app.drag.DragTargetView;
import app.drag.listeners.ViewStateListener;
import app.info.AppInfo;
import app.widget.CellInfo;

import com.callaza.R;

/**
 * Drop target that asks the system to uninstall the dropped app.
 */
public class UninstallDropTarget extends DragTargetView {
    public UninstallDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        levelImage = findViewById(R.id.levelImage);
    }

    @Override
    public void onDrop(ViewStateListener source, int x, int y, int xOffset, int yOffset, Object dragObject) {
        // Only apps can be uninstalled; the target is shown for apps alone.
        if (dragObject instanceof AppInfo) {
            String packageName = ((AppInfo) dragObject).packageName;
            Log.i("UninstallDropTarget", "Uninstalling " + packageName);
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
            getContext().startActivity(intent);
        }
        // The app stays on the grid until it is really uninstalled, so its hidden view shows again.
        CellInfo dragged = DragFacade.getInstance().dragCellInfo;
        if (dragged != null && dragged.view != null) {
            dragged.view.setVisibility(VISIBLE);
        }
    }
}
