// Stand-in for SmartTable (not served here): turns a column's cell value into the text shown.
package com.bin.david.form.b.b;

public interface a_2<T> {
    String a(T t);
}
