package com.daltenor.mechat.ui.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: the phone's contacts for Robolectric (which has no contacts provider), registered
 * under the contacts authority by the test; answers the phone-numbers query from the rows the test
 * put in.
 */
public class PhoneBook extends ContentProvider {
    static final List<String[]> ROWS = new ArrayList<>();

    /** A contact with one number. */
    static void add(String name, String number) {
        ROWS.add(new String[] {name, number});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.toString().startsWith(Phone.CONTENT_URI.toString())) return cursor;
        for (int i = 0; i < ROWS.size(); i++) {
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                String column = projection[c];
                if (Phone.DISPLAY_NAME.equals(column)) values[c] = ROWS.get(i)[0];
                else if (Phone.NUMBER.equals(column)) values[c] = ROWS.get(i)[1];
                else if (Phone.CONTACT_ID.equals(column)) values[c] = i + 1;
                else values[c] = 0;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
