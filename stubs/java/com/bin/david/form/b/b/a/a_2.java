// Stand-in for SmartTable (not served here): gives each content cell's background colour (0 = none).
package com.bin.david.form.b.b.a;

public abstract class a_2<T> {
    public abstract int a(T cellInfo);
}
