// Stand-in for SmartTable (not served here): the column whose title was tapped (field f).
package com.bin.david.form.b.a;

public class c {

    public b<?> f;

    public c(b<?> column) {
        this.f = column;
    }
}
