package com.daltenor.mechat.ui.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belralio.im.model.SortModel;

import java.util.List;

/**
 * The A-Z group headers: a title band above the first row of each letter, and the current
 * letter's band pinned to the top while scrolling. The list is the one the adapter shows.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private final List<? extends SortModel> list;
    private final int titleHeight;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private final int padding;

    public TitleItemDecoration(Context context, List<? extends SortModel> list) {
        this.list = list;
        float density = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (28 * density);
        padding = (int) (16 * density);
        bgPaint.setColor(Color.parseColor("#f2f2f2"));
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    private String letterAt(int position) {
        String letter = list.get(position).getLetter();
        return letter == null ? "#" : letter;
    }

    private boolean startsGroup(int position) {
        return position == 0 || !letterAt(position).equals(letterAt(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (position >= 0 && position < list.size() && startsGroup(position)) {
            outRect.set(0, titleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (position >= 0 && position < list.size() && startsGroup(position)) {
                drawTitle(c, parent, child.getTop() - titleHeight, letterAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int position = ((RecyclerView.LayoutParams) first.getLayoutParams()).getViewLayoutPosition();
        if (position < 0 || position >= list.size()) return;
        int top = parent.getPaddingTop();
        // The pinned band is pushed up by the next group's band.
        if (position + 1 < list.size() && startsGroup(position + 1) && first.getBottom() < top + titleHeight) {
            top = first.getBottom() - titleHeight;
        }
        drawTitle(c, parent, top, letterAt(position));
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String letter) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, bgPaint);
        textPaint.getTextBounds(letter, 0, letter.length(), bounds);
        c.drawText(letter, parent.getPaddingLeft() + padding, top + titleHeight / 2f + bounds.height() / 2f, textPaint);
    }
}
