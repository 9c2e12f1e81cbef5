// Stand-in for SmartTable (not served here): the cell a background format is asked about; row is
// its row (0 = first data row).
package com.bin.david.form.data;

public class CellInfo<T> {

    public int row;

    public CellInfo(int row) {
        this.row = row;
    }
}
