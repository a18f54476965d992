/*
 * Gallery of drawables that moves exactly one item per fling and paints a centred row of position
 * indicators along its bottom edge. Items live in a GalleryAdapter installed by the constructor;
 * setItems and setItemDrawable change that adapter's list. Indicators are drawn only once
 * setBitmaps has supplied both bitmaps and the adapter has at least one item.
 */
package com.caltevo.cetacean.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.Gallery;

import java.util.List;

public class ImageGallery extends Gallery {
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    int adOrientation = -2;

    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new GalleryAdapter(this));
    }

    public ImageGallery(Context context, int adOrientation) {
        this(context, null);
        this.adOrientation = adOrientation;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // move a single item per fling instead of scrolling freely
        onKeyDown(isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        // Returning true consumes the fling, so Gallery's own free scrolling never runs.
        return true;
    }

    /**
     * A drag ending right of where it began counts as rightward, which onFling maps to DPAD_LEFT.
     */
    private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw so the indicators sit on top of the items.
        drawIndicators(canvas);
    }

    private void drawIndicators(Canvas canvas) {
        Adapter adapter = getAdapter();
        int spacing = 10;
        int count = adapter.getCount();
        if (count > 0 && normalBitmap != null && selectedBitmap != null) {
            int width = normalBitmap.getWidth();
            int height = normalBitmap.getHeight();
            int selection = getSelectedItemPosition();
            // Centres the row: bitmaps 20 px wide, 3 items and spacing 10 give a row of 80 px, so
            // a 400 px view starts at x = 160. Both bitmaps are assumed the size of normalBitmap.
            int x = (getWidth() - width * count - (count - 1) * spacing) / 2;
            // The row sits one spacing above the bottom edge.
            int y = getHeight() - height - spacing;
            for (int i = 0; i < count; i++) {
                // Only the selected position gets selectedBitmap.
                if (i != selection) {
                    canvas.drawBitmap(normalBitmap, x, y, null);
                } else {
                    canvas.drawBitmap(selectedBitmap, x, y, null);
                }
                x += (width + spacing);
            }
        }
    }

    public void setBitmaps(Bitmap normal, Bitmap selected) {
        this.normalBitmap = normal;
        this.selectedBitmap = selected;
    }

    public void setItemDrawable(Drawable drawable, int position) {
        GalleryAdapter adapter = (GalleryAdapter) getAdapter();
        // position must lie inside the adapter's list; set replaces the drawable rather than
        // inserting one, and notifyDataSetChanged then redraws.
        adapter.getItems().set(position, drawable);
        adapter.notifyDataSetChanged();
    }

    public void setItems(List drawableList) {
        GalleryAdapter adapter = (GalleryAdapter) getAdapter();
        adapter.setItems(drawableList);
    }
}
