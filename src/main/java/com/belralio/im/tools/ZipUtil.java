package com.belralio.im.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs log files into a zip archive.
 */
public class ZipUtil {

    /** Zips the files of a folder (or one file) into destZipPath and returns the archive. */
    public static File zip(String srcPath, String destZipPath) throws IOException {
        File src = new File(srcPath);
        File[] files = src.isDirectory() ? src.listFiles() : new File[]{src};
        zipFiles(files == null ? new File[0] : files, destZipPath);
        return new File(destZipPath);
    }

    /** Zips the given files, each under its own name, into destZipPath. */
    public static void zipFiles(File[] files, String destZipPath) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destZipPath))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
