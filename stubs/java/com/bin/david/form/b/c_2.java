// Stand-in for SmartTable (not served here): the cell a background format is asked about; b is
// its row (0 = first data row).
package com.bin.david.form.b;

public class c_2<T> {

    public int b;

    public c_2(int row) {
        this.b = row;
    }
}
