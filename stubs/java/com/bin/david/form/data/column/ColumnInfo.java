// Stand-in for SmartTable (not served here): the column whose title was tapped (field column).
package com.bin.david.form.data.column;

public class ColumnInfo {

    public Column<?> column;

    public ColumnInfo(Column<?> column) {
        this.column = column;
    }
}
