// Stand-in for SmartTable's table settings (not served here), under the names the callers use:
// whether the table title row shows, the minimum table width, cell paddings, grid line and text
// styles for column titles and content, and the content cells' background format. setShowXSequence
// and setShowYSequence (row/column numbering) are accepted; this table never numbers rows or columns,
// which is what the callers ask for.
package com.bin.david.form.core;

import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.style.LineStyle;

public class TableConfig {

    boolean showTitle = true;
    int minTableWidth;
    int verticalPadding = 10;
    int horizontalPadding = 10;
    LineStyle columnTitleGridStyle;
    LineStyle contentGridStyle;
    FontStyle contentStyle;
    FontStyle columnTitleStyle;
    BaseCellBackgroundFormat<?> contentBackground;

    /** Shows the table title row. */
    public void setShowTableTitle(boolean show) {
        showTitle = show;
    }

    public void setShowXSequence(boolean show) {
    }

    public void setShowYSequence(boolean show) {
    }

    /** The table is at least this wide (px); spare width goes to the columns evenly. */
    public void setMinTableWidth(int width) {
        minTableWidth = width;
    }

    /** Top and bottom padding of each cell (px). */
    public void setVerticalPadding(int padding) {
        verticalPadding = padding;
    }

    /** Left and right padding of each cell (px). */
    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
    }

    public void setColumnTitleGridStyle(LineStyle style) {
        columnTitleGridStyle = style;
    }

    public void setContentGridStyle(LineStyle style) {
        contentGridStyle = style;
    }

    public void setContentStyle(FontStyle style) {
        contentStyle = style;
    }

    public void setColumnTitleStyle(FontStyle style) {
        columnTitleStyle = style;
    }

    public void setContentCellBackgroundFormat(BaseCellBackgroundFormat<?> format) {
        contentBackground = format;
    }
}
