// Stand-in for SmartTable's TableData (not served here): the table title, the row objects and the
// columns, plus the cell-tap listener and the column-title format.
package com.bin.david.form.b.d;

import com.bin.david.form.b.b.h.e;

import java.util.List;

public class b<T> {

    public final String title;
    public final List<T> rows;
    public final List<com.bin.david.form.b.a.b<?>> columns;
    public a_2<?> cellClickListener;
    public e titleFormat;

    public b(String title, List<T> rows, List<com.bin.david.form.b.a.b<?>> columns) {
        this.title = title;
        this.rows = rows;
        this.columns = columns;
    }

    public void a(a_2<?> listener) {
        cellClickListener = listener;
    }

    public void a(e format) {
        titleFormat = format;
    }

    /** Told of a tap on a content cell: its column, text, value, column index and row index. */
    public interface a_2<T> {
        void a(com.bin.david.form.b.a.b<T> column, String value, T t, int col, int row);
    }
}
