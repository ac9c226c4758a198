/*
 * Showcase drawer that fills the whole bitmap with a fixed background color, then cuts a
 * transparent rectangle the size of a given view at the showcase point. The view's width and
 * height are read once in the constructor, so they are zero if the view is not yet laid out. The
 * cut uses a CLEAR transfer mode, so whatever lies beneath the bitmap shows through it.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;

public class CircleDrawable implements ShowcaseDrawer {
    public final float width;
    public final float height;
    public final Paint clearPaint;

    public final int backgroundColor;
    public final Paint bitmapPaint;
    public final RectF rect;

    public CircleDrawable(Resources res, View view, int prevColorID) {
        this.width = view.getWidth();
        this.height = view.getHeight();

        // CLEAR makes drawn pixels fully transparent, and anti-aliasing softens the rectangle's
        // edges.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        clearPaint = new Paint();
        clearPaint.setColor(0xffffff);
        clearPaint.setAlpha(0);
        clearPaint.setXfermode(xfermode);
        clearPaint.setAntiAlias(true);

        // The background color is resolved once from the resource id and used by every erase.
        this.backgroundColor = res.getColor(prevColorID);

        bitmapPaint = new Paint();
        rect = new RectF();
    }

    @Override
    public float getBlockedRadius() {
        return this.width;
    }

    @Override
    public void erase(Bitmap bitmap) {
        // Paints over the whole bitmap with a color: Background of item.
        bitmap.eraseColor(this.backgroundColor);
    }

    @Override
    public int getShowcaseHeight() {
        return (int) this.height;
    }

    @Override
    public void setBackgroundColour(int color) {

    }

    @Override
    public void drawShowcase(Bitmap bitmap, float x, float y, float color) {
        // Clears a view-sized rectangle centered at (x, y).
        Canvas canvas = new Canvas(bitmap);

        // A 200 by 100 view at (300, 400) gives left 200, right 400, top 350 and bottom 450.
        rect.left = x - width / 2f;
        rect.right = x + width / 2f;
        rect.top = y - height / 2f;
        rect.bottom = y + height / 2f;
        canvas.drawRect(rect, clearPaint);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmap) {
        // Draws the prepared bitmap at the canvas origin with a default paint.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    @Override
    public void setShowcaseColour(int color) {
        clearPaint.setColor(color);
    }

    @Override
    public int getShowcaseWidth() {
        return (int) this.width;
    }
}
