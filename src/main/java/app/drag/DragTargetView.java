/*
 * Abstract drop-target base whose drag callbacks only swap the image level of levelImage: 2 while
 * a drag is over it, back to 1 when it leaves. Every drop is accepted and no drop bounds are
 * supplied.
 */
package app.drag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.drag.listeners.DragEventHandler;
import app.drag.listeners.ViewStateListener;

public abstract class DragTargetView extends LinearLayout implements DragEventHandler {
    public DragTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDragEnter(ViewStateListener viewStateListener, int x, int y, int xOffset, int yOffset, Object dragObject) {
        // levelImage must be assigned before any drag reaches this view, or these callbacks throw.
        levelImage.setImageLevel(2);
    }

    @Override
    public void onDragExit(ViewStateListener viewStateListener, int x, int y, int xOffset, int yOffset, Object dragObject) {
        levelImage.setImageLevel(1);
    }

    @Override
    public void onDragOver(ViewStateListener viewStateListener, int x, int y, int xOffset, int yOffset, Object dragObject) {

    }

    @Override
    public boolean canDrop(ViewStateListener viewStateListener, int x, int y, int xOffset,
                           int yOffset, Object dragObject) {
        return true;
    }

    @Override
    public Rect getDropBounds(ViewStateListener viewStateListener, int x, int y, int xOffset,
                              int yOffset, Object dragObject, Rect outRect) {
        // Returns null and leaves outRect untouched.
        return null;
    }

    public AppCompatImageView levelImage;
}
