// Stand-in for SmartTable's title-with-image format (not served here): a column title drawn with
// the drawable getResourceID(column) gives (0 = none), imageWidth x imageHeight px, on the side "direction"
// names (0 left, 1 top, 2 right, 3 bottom of the text), drawPadding px from the text.
package com.bin.david.form.data.format.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bin.david.form.data.column.Column;

public abstract class TitleImageDrawFormat {

    private final int imageWidth, imageHeight, direction, drawPadding;

    public TitleImageDrawFormat(int imageWidth, int imageHeight, int direction, int drawPadding) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.direction = direction;
        this.drawPadding = drawPadding;
    }

    public abstract Context getContext();

    public abstract int getResourceID(Column<?> column);

    /** Width and height of the title text with its image. */
    public int[] size(Column<?> column, Paint paint) {
        int textWidth = (int) Math.ceil(paint.measureText(column.getColumnName() == null ? "" : column.getColumnName()));
        int textHeight = (int) Math.ceil(paint.descent() - paint.ascent());
        if (getResourceID(column) == 0) return new int[]{textWidth, textHeight};
        if (direction == 0 || direction == 2) {
            return new int[]{textWidth + drawPadding + imageWidth, Math.max(textHeight, imageHeight)};
        }
        return new int[]{Math.max(textWidth, imageWidth), textHeight + drawPadding + imageHeight};
    }

    /** Draws the title text and its image centred in the cell. */
    public void draw(Canvas canvas, Column<?> column, Rect cell, Paint paint) {
        String text = column.getColumnName() == null ? "" : column.getColumnName();
        int textWidth = (int) Math.ceil(paint.measureText(text));
        int textHeight = (int) Math.ceil(paint.descent() - paint.ascent());
        int[] block = size(column, paint);
        int left = cell.centerX() - block[0] / 2, top = cell.centerY() - block[1] / 2;
        int res = getResourceID(column);
        int textX = cell.centerX() - textWidth / 2, textY = cell.centerY() - textHeight / 2;
        int imageX = cell.centerX() - imageWidth / 2, imageY = cell.centerY() - imageHeight / 2;
        if (res != 0) {
            switch (direction) {
                case 0: imageX = left; textX = left + imageWidth + drawPadding; break;
                case 1: imageY = top; textY = top + imageHeight + drawPadding; break;
                case 2: textX = left; imageX = left + textWidth + drawPadding; break;
                default: textY = top; imageY = top + textHeight + drawPadding; break;
            }
        }
        canvas.drawText(text, textX, textY - paint.ascent(), paint);
        if (res == 0) return;
        Drawable drawable = getContext().getResources().getDrawable(res);
        drawable.setBounds(imageX, imageY, imageX + imageWidth, imageY + imageHeight);
        drawable.draw(canvas);
    }
}
