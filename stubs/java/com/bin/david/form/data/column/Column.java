// Stand-in for SmartTable's Column (not served here): a column with a title and the name of the
// row objects' field it shows; getDatas() holds its cell values (read from the rows when the table gets
// its data, and changeable in place).
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.IFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Column<T> {

    private final String name;
    private final String fieldName;
    private boolean fixed;
    private IFormat<T> format;
    private final List<T> datas = new ArrayList<>();

    public Column(String name, String fieldName) {
        this.name = name;
        this.fieldName = fieldName;
    }

    /** A fixed column stays in place when the table scrolls sideways. */
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setFormat(IFormat<T> format) {
        this.format = format;
    }

    /** The column title. */
    public String getColumnName() {
        return name;
    }

    /** The cell values, one a row. */
    public List<T> getDatas() {
        return datas;
    }

    public boolean isFixed() {
        return fixed;
    }

    /** Reads this column's field of each row object into getDatas(). */
    @SuppressWarnings("unchecked")
    public void fill(List<?> rows) {
        datas.clear();
        for (Object row : rows) {
            Object value = null;
            for (Class<?> c = row == null ? null : row.getClass(); c != null && value == null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    value = field.get(row);
                    break;
                } catch (NoSuchFieldException | IllegalAccessException ignored) {
                    // look in the superclass
                }
            }
            datas.add((T) value);
        }
    }

    /** The text of the cell in this row. */
    public String text(int row) {
        T value = row < datas.size() ? datas.get(row) : null;
        if (format != null) return format.format(value);
        return value == null ? "" : String.valueOf(value);
    }
}
