// Stand-in for SmartTable (not served here): told when a column title is tapped.
package com.bin.david.form.d;

public interface b {
    void a(com.bin.david.form.b.a.c columnInfo);
}
