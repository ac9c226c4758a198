package com.callaza.drag_and_drop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import app.drag.DragTargetView;
import app.drag.listeners.ViewStateListener;
import app.info.AppInfo;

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
    }
}
