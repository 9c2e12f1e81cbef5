// Stand-in for LFilePicker's picking screen (not served here): opens the system file picker
// (ACTION_GET_CONTENT, several files when max > 1), keeps the picks within the size limit and the
// count, copies content picks into the app's cache under their own names, and returns RESULT_OK
// with their paths as a String ArrayList in "paths". The start folder is not passed on: the system
// picker chooses where it opens.
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LFilePickerActivity extends Activity {

    public static final String START_PATH = "start_path";
    public static final String IS_GREATER = "is_greater";
    public static final String FILE_SIZE = "file_size";
    public static final String MAX_NUM = "max_num";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(MAX_NUM, 1) > 1);
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int max = Math.max(1, getIntent().getIntExtra(MAX_NUM, 1));
        long limit = getIntent().getLongExtra(FILE_SIZE, 0);
        boolean greater = getIntent().getBooleanExtra(IS_GREATER, true);
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (paths.size() >= max) break;
            File file = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? new File(uri.getPath()) : copy(uri);
            if (file == null || !file.isFile()) continue;
            if (limit > 0 && (greater ? file.length() < limit : file.length() > limit)) continue;
            paths.add(file.getAbsolutePath());
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        }
        finish();
    }

    private File copy(Uri uri) {
        String name = "file_" + System.currentTimeMillis();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
        } catch (RuntimeException ignored) {
            // no name known: the made-up one stays
        }
        File dir = new File(getCacheDir(), "picked_" + System.nanoTime());
        File file = new File(dir, new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null || !dir.mkdirs()) return null;
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
