// Stand-in for SmartTable (not served here): gives each content cell's background colour (0 = none).
package com.bin.david.form.data.format.bg;

public abstract class BaseCellBackgroundFormat<T> {
    public abstract int getBackGroundColor(T cellInfo);
}
