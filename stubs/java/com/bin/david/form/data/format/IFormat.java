// Stand-in for SmartTable (not served here): turns a column's cell value into the text shown.
package com.bin.david.form.data.format;

public interface IFormat<T> {
    String format(T t);
}
