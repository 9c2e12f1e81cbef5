/*
 * Static helpers that decide, before a download runs, whether its outcome is already known. When a
 * check settles the outcome they post a message to the object returned by message.c.a(). Each of
 * the three boolean checks returns true only after posting, so a caller can stop once one returns
 * true. The class also keeps a process-wide Context, set by a(Context) and read by a(), and
 * declares small factory interfaces.
 */
package com.liulishuo.filedownloader.h;

import android.annotation.SuppressLint;
import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.z;

import java.io.File;
import java.io.IOException;

/**
 * The helper util for convenient to use download engine.
 */
public class c {

    /**
     * Whatever Context is stored here lives as long as the class, and the lint leak warning is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context a;

    public static void a(Context context) {
        c.a = context;
    }

    public static Context a() {
        return a;
    }

    public interface c_2 {
        com.liulishuo.filedownloader.b.a_2 a();
    }

    public interface b {
        com.liulishuo.filedownloader.a.b a(String url) throws IOException;
    }

    public interface e {
        boolean a();

        com.liulishuo.filedownloader.g.a_2 a(File file) throws IOException;
    }

    /**
     * 判断文件是否存在，如果存在就通知广播接收器文件已经下载结束
     */
    public static boolean a(final int downloadId, final String path, final boolean isSync, final boolean enqueueBroadcast) {
        // A sync request skips the file check entirely and returns false.
        if (isSync) {
            return false;
        } else {
            // A null path returns false. An existing file is posted as already downloaded for
            // downloadId, with the broadcast flag passed through.
            if (path != null) {
                final File file = new File(path);
                final boolean existing = file.exists();
                if (existing) {
                    com.liulishuo.filedownloader.message.c.a()
                            .a(com.liulishuo.filedownloader.message.d.a(downloadId, file, enqueueBroadcast));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断任务是否完成，如果完成就通知广播接口器任务已完成
     */
    public static boolean a(final int downloadId, final FileDownloadModel fileDownloadModel, final z checker, final boolean enableBroadcast) {
        // checker alone decides. On true, the message carries the model's g() and h() values.
        if (checker.a(fileDownloadModel)) {
            com.liulishuo.filedownloader.message.c.a()
                    .a(com.liulishuo.filedownloader.message.d.a(downloadId, fileDownloadModel.g(), fileDownloadModel.h(), enableBroadcast));
            return true;
        }
        return false;
    }

    /**
     * This check is skipped, returning false, unless fileName and path are both non-null.
     */
    public static boolean a(final int downloadId, final long soFarBytes,
                            final String fileName, final String path, final z checker) {
        if (fileName != null && path != null) {
            final int errorCode = checker.a(fileName, downloadId);
            // 0 means no problem and returns false. Any other code, for example 1, is wrapped with
            // fileName and path in an e.f and posted with soFarBytes.
            if (errorCode != 0) {
                com.liulishuo.filedownloader.message.c.a()
                        .a(com.liulishuo.filedownloader.message.d.a(downloadId, soFarBytes,
                                new com.liulishuo.filedownloader.e.f(errorCode, fileName, path)));
                return true;
            }
        }
        return false;
    }

    public interface d {

        int a(String fileName, String path, boolean isSync);

        int a(int downloadId, String url, String path, boolean isSync);

    }

    public interface a_2 {
        int a(int downloadId, String url, String path, long id);
    }

}
