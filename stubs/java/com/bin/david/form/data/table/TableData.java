// Stand-in for SmartTable's TableData (not served here): the table title, the row objects and the
// columns, plus the cell-tap listener and the column-title format.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.title.TitleImageDrawFormat;

import java.util.List;

public class TableData<T> {

    public final String title;
    public final List<T> rows;
    public final List<Column<?>> columns;
    public OnItemClickListener<?> cellClickListener;
    public TitleImageDrawFormat titleFormat;

    public TableData(String title, List<T> rows, List<Column<?>> columns) {
        this.title = title;
        this.rows = rows;
        this.columns = columns;
    }

    public void setOnItemClickListener(OnItemClickListener<?> listener) {
        cellClickListener = listener;
    }

    public void setTitleDrawFormat(TitleImageDrawFormat format) {
        titleFormat = format;
    }

    /** Told of a tap on a content cell: its column, text, value, column index and row index. */
    public interface OnItemClickListener<T> {
        void onClick(Column<T> column, String value, T t, int col, int row);
    }
}
