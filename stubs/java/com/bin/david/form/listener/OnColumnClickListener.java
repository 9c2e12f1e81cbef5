// Stand-in for SmartTable (not served here): told when a column title is tapped.
package com.bin.david.form.listener;

import com.bin.david.form.data.column.ColumnInfo;

public interface OnColumnClickListener {
    void onClick(ColumnInfo columnInfo);
}
