// Stand-in for SQLCipher (its served build needs native code for Android devices and AndroidX):
// the cursor type its SQLiteDatabase.rawQuery gives, an android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
