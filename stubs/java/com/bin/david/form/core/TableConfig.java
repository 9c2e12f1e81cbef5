// Stand-in for SmartTable's table settings (not served here), under the names the callers use:
// whether the table title row shows, the minimum table width, cell paddings, grid line and text
// styles for column titles and content, and the content cells' background format. b(boolean) and
// c(boolean) (row/column numbering) are accepted; this table never numbers rows or columns,
// which is what the callers ask for.
package com.bin.david.form.core;

import com.bin.david.form.b.b.a.a_2;
import com.bin.david.form.b.c.b;

public class TableConfig {

    boolean showTitle = true;
    int minTableWidth;
    int verticalPadding = 10;
    int horizontalPadding = 10;
    b columnTitleGridStyle;
    b contentGridStyle;
    com.bin.david.form.b.c.a_2 contentStyle;
    com.bin.david.form.b.c.a_2 columnTitleStyle;
    a_2<?> contentBackground;

    /** Shows the table title row. */
    public void a(boolean show) {
        showTitle = show;
    }

    public void b(boolean show) {
    }

    public void c(boolean show) {
    }

    /** The table is at least this wide (px); spare width goes to the columns evenly. */
    public void b(int width) {
        minTableWidth = width;
    }

    /** Top and bottom padding of each cell (px). */
    public void a(int padding) {
        verticalPadding = padding;
    }

    /** Left and right padding of each cell (px). */
    public void c(int padding) {
        horizontalPadding = padding;
    }

    public void b(b style) {
        columnTitleGridStyle = style;
    }

    public void a(b style) {
        contentGridStyle = style;
    }

    public void a(com.bin.david.form.b.c.a_2 style) {
        contentStyle = style;
    }

    public void b(com.bin.david.form.b.c.a_2 style) {
        columnTitleStyle = style;
    }

    public void a(a_2<?> format) {
        contentBackground = format;
    }
}
