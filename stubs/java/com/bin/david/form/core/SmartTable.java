// Stand-in for SmartTable (not served here): a view that draws its table data (optional title
// row, a column-title row, one row a data object, one column a field) with the config's styles,
// scrolls sideways when wider than itself (fixed columns stay), and reports taps on column titles
// (setOnColumnClickListener) and on cells (the table data's listener).
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.style.LineStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.listener.OnColumnClickListener;

import java.util.List;

public class SmartTable<T> extends View {

    private final TableConfig config = new TableConfig();
    private TableData<T> tableData;
    private OnColumnClickListener columnClickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private int[] widths = new int[0];
    private int titleHeight, headerHeight, rowHeight, totalWidth, totalHeight;
    private int offset;
    private float downX, lastX;
    private boolean dragging;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableConfig getConfig() {
        return config;
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    public void setTableData(TableData<T> data) {
        tableData = data;
        if (data != null) {
            for (Column<?> column : data.columns) column.fill(data.rows);
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnColumnClickListener(OnColumnClickListener listener) {
        columnClickListener = listener;
    }

    private void textPaint(FontStyle style) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        if (style != null) style.applyTo(paint);
    }

    private void gridPaint(LineStyle style) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.LTGRAY);
        if (style != null) style.applyTo(linePaint);
    }

    /** Works out the column widths and row heights from the current texts. */
    private void measureTable() {
        if (tableData == null) {
            widths = new int[0];
            titleHeight = headerHeight = rowHeight = totalWidth = totalHeight = 0;
            return;
        }
        List<Column<?>> columns = tableData.columns;
        int rows = tableData.rows.size();
        int hPad = config.horizontalPadding, vPad = config.verticalPadding;
        widths = new int[columns.size()];
        textPaint(config.columnTitleStyle);
        headerHeight = 0;
        for (int i = 0; i < columns.size(); i++) {
            int[] size = headerSize(columns.get(i));
            widths[i] = size[0];
            headerHeight = Math.max(headerHeight, size[1]);
        }
        headerHeight += 2 * vPad;
        titleHeight = config.showTitle ? (int) Math.ceil(paint.descent() - paint.ascent()) + 2 * vPad : 0;
        textPaint(config.contentStyle);
        rowHeight = (int) Math.ceil(paint.descent() - paint.ascent()) + 2 * vPad;
        totalWidth = 0;
        for (int i = 0; i < columns.size(); i++) {
            for (int r = 0; r < rows; r++) {
                widths[i] = Math.max(widths[i], (int) Math.ceil(paint.measureText(columns.get(i).text(r))));
            }
            widths[i] += 2 * hPad;
            totalWidth += widths[i];
        }
        if (totalWidth < config.minTableWidth && widths.length > 0) {
            int extra = (config.minTableWidth - totalWidth) / widths.length;
            for (int i = 0; i < widths.length; i++) widths[i] += extra;
            totalWidth += extra * widths.length;
        }
        totalHeight = titleHeight + headerHeight + rowHeight * rows;
    }

    private int[] headerSize(Column<?> column) {
        if (tableData.titleFormat != null) return tableData.titleFormat.size(column, paint);
        String name = column.getColumnName() == null ? "" : column.getColumnName();
        return new int[]{(int) Math.ceil(paint.measureText(name)), (int) Math.ceil(paint.descent() - paint.ascent())};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTable();
        setMeasuredDimension(resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private int maxOffset() {
        return Math.max(0, totalWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    /** Left edge of column i on screen. */
    private int columnLeft(int i) {
        int x = getPaddingLeft();
        for (int k = 0; k < i; k++) x += widths[k];
        return tableData.columns.get(i).isFixed() ? x : x - offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureTable();
        if (tableData == null) return;
        offset = Math.min(offset, maxOffset());
        int top = getPaddingTop();
        if (titleHeight > 0) {
            textPaint(config.columnTitleStyle);
            Rect r = new Rect(getPaddingLeft(), top, getPaddingLeft() + Math.min(totalWidth, getWidth()), top + titleHeight);
            drawText(canvas, tableData.title, r);
        }
        List<Column<?>> columns = tableData.columns;
        // moving columns first, fixed ones over them
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).isFixed() != (pass == 1)) continue;
                drawColumn(canvas, i, top + titleHeight, pass == 1);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void drawColumn(Canvas canvas, int i, int top, boolean fixed) {
        Column<?> column = tableData.columns.get(i);
        int left = columnLeft(i), right = left + widths[i];
        Rect cell = new Rect(left, top, right, top + headerHeight);
        fillPaint.setColor(Color.WHITE);
        if (fixed) canvas.drawRect(left, top, right, top + headerHeight + rowHeight * tableData.rows.size(), fillPaint);
        textPaint(config.columnTitleStyle);
        if (tableData.titleFormat != null) {
            tableData.titleFormat.draw(canvas, column, cell, paint);
        } else {
            drawText(canvas, column.getColumnName(), cell);
        }
        gridPaint(config.columnTitleGridStyle);
        canvas.drawRect(cell, linePaint);
        textPaint(config.contentStyle);
        gridPaint(config.contentGridStyle);
        for (int r = 0; r < tableData.rows.size(); r++) {
            cell.set(left, top + headerHeight + r * rowHeight, right, top + headerHeight + (r + 1) * rowHeight);
            if (config.contentBackground != null) {
                int color = ((BaseCellBackgroundFormat) config.contentBackground).getBackGroundColor(new CellInfo<>(r));
                if (color != 0) {
                    fillPaint.setColor(color);
                    canvas.drawRect(cell, fillPaint);
                }
            }
            drawText(canvas, column.text(r), cell);
            canvas.drawRect(cell, linePaint);
        }
    }

    private void drawText(Canvas canvas, String text, Rect cell) {
        if (text == null) text = "";
        float x = cell.centerX() - paint.measureText(text) / 2f;
        float y = cell.centerY() - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    offset = Math.max(0, Math.min(maxOffset(), offset - (int) (event.getX() - lastX)));
                    invalidate();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onTap(float x, float y) {
        if (tableData == null) return;
        int col = -1;
        for (int pass = 1; pass >= 0 && col < 0; pass--) {
            for (int i = 0; i < widths.length; i++) {
                if (tableData.columns.get(i).isFixed() != (pass == 1)) continue;
                int left = columnLeft(i);
                if (x >= left && x < left + widths[i]) {
                    col = i;
                    break;
                }
            }
        }
        float top = getPaddingTop() + titleHeight;
        if (col < 0 || y < top) return;
        Column column = tableData.columns.get(col);
        if (y < top + headerHeight) {
            if (columnClickListener != null) columnClickListener.onClick(new ColumnInfo(column));
            return;
        }
        int row = (int) ((y - top - headerHeight) / rowHeight);
        if (row < tableData.rows.size() && tableData.cellClickListener != null) {
            ((TableData.OnItemClickListener) tableData.cellClickListener).onClick(column, column.text(row), column.getDatas().get(row), col, row);
        }
    }
}
