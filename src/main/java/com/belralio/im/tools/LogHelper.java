/*
 * Writes app log lines to one dated file per day in a log folder on external storage, pruning old
 * files on each write. It also lists, deletes and zips that folder's files. Every path is rebuilt
 * from the external storage directory plus FLODER, so writeToFile, getFiles and deleteDirectory
 * all work on the same folder. The zip helpers put a timestamped archive at the storage root and
 * return null if anything throws.
 */
package com.belralio.im.tools;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogHelper {

    public final static String FLODER = "/youxin/log/";
    public final static String FILE_NAME = "youxin.log";


    public static void writeToFile(String log) {
        try {
            String path = Environment.getExternalStorageDirectory().toString() + FLODER;
            File floder = new File(path);
            // Old files are pruned only when the folder already exists; a just-created folder has
            // nothing to prune.
            if (!floder.exists()) {
                floder.mkdirs();
            } else {
                File[] files = floder.listFiles();
                long timeis = System.currentTimeMillis();
                for (File file : files) {
                    long time = timeis - file.lastModified();
                    // Integer division truncates, so a file aged 7.9 days counts as 7 and stays;
                    // only files at least 8 whole days old are deleted.
                    int days = (int) (time / (1000 * 60 * 60 * 24));
                    if (days > 7) {
                        file.delete();
                    }


                }
            }
            SimpleDateFormat dataFmt = new SimpleDateFormat("yyyy-MM-dd");
            String data = dataFmt.format(new Date());

            // The date prefix gives one file per day, so every write on the same day appends to
            // the same file.
            String filaName =data +FILE_NAME;
            File file = new File(path, filaName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode adds the line after earlier ones; try-with-resources closes the writer
            // even if write throws.
            try (java.io.FileWriter writer = new java.io.FileWriter(file, true)) {
                writer.write(log + "\n");
            }
        } catch (Exception e) {
            // Any failure, such as no access to external storage, is printed and that line is
            // lost; the caller is not told.
            e.printStackTrace();
        }
    }


    /**
     * Deletes only the plain files directly inside the log folder, leaving the folder itself and
     * any subfolders; it returns true whether or not each deletion succeeded.
     */
    public static boolean deleteDirectory() {
        boolean flag = true;
        String dirPath = Environment.getExternalStorageDirectory().toString() + FLODER;
        File dir = new File(dirPath);

        //如果目录不存在，则退出
        if (!dir.exists() ) {
            return flag;
        }

        File[] files =getFiles();
        if (files != null) {
            //循环删除目录下的所有文件
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i].getAbsolutePath());

            }
        }

        return true;
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // A missing path or a directory returns false without deleting anything.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("删除单个文件" + filePath + "成功");
                return true;
            } else {
                System.out.println("删除单个文件" + filePath + "失败");
                return false;
            }
        } else {
            System.out.println("删除单个文件失败：" + filePath + "不存在");
            return false;
        }
    }


    public static File[] getFiles(){
        String dirPath = Environment.getExternalStorageDirectory().toString() + FLODER;
        File dir = new File(dirPath);

        //如果目录不存在，则返回null
        if (!dir.exists() ) {
            return null;
        }
        return dir.listFiles();
    }

    public static File getFile() {

        try {
            File file = null;
            SimpleDateFormat dataFmt = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String data = dataFmt.format(new Date());
            String filaName = "/"+data +"_"+ "log.zip";
            // Archives the whole log folder into a zip named with the current time at the storage
            // root; the result is whatever ZipUtil.zip returns.
            file = ZipUtil.zip(Environment.getExternalStorageDirectory().toString() + "/youxin/log", Environment.getExternalStorageDirectory().toString() + filaName);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getFile(File[] logFiles) {

        try {
            File file = null;
            SimpleDateFormat dataFmt = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String data = dataFmt.format(new Date());
            String filaName = "/"+data +"_"+ "log.zip";
            String pa= Environment.getExternalStorageDirectory().toString() + filaName;
            ZipUtil.zipFiles(logFiles, pa);
            // The returned File is built from the target path, not taken from ZipUtil.
            file=new File(pa);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
