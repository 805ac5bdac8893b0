/*
 * Static helpers for date text, vibration and file work: existence checks, directory creation, and
 * copying assets, byte arrays or files to disk. The copy helpers create missing target directories
 * first, stream in 1024-byte chunks and release streams through close in a finally block.
 * copyAssets and copyFile report failure as false and log exceptions rather than throwing.
 * getExCachePath reads the Context held by AppUtils, so that Context must be set first.
 */
package com.braroria.cvr.utils;

import android.content.Context;
import android.os.Vibrator;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyUtils {

    /**
     * 转长格式输出
     */
    public static String getLongDate(String shortDate) {
        // Inverse of DateUtils.toShort: "20200105" becomes "2020.01.05". Null or blank input gives
        // "", and a string whose length is not 8 is returned as is.
        if (shortDate == null || shortDate.trim().equals(""))
            return "";
        int len = shortDate.length();
        if (len != 8)
            return shortDate;
        return String.format("%s.%s.%s", shortDate.substring(0, 4),
                shortDate.substring(4, 6), shortDate.substring(6, 8));
    }

    /**
     * 震动指定时间
     *
     * @param activity
     */
    public static void vibrate(Context activity) {
        // The app needs the VIBRATE permission for this call.
        Vibrator vibrator = (Vibrator) activity.
                getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(400);// 震动400ms
    }

    /**
     * 判断指定目录是否存在
     *
     * @param dir
     * @return boolean
     */
    public static boolean isExistPath(String dir) {
        // Null, empty or all-space input returns false without touching the file system. Otherwise
        // any existing file or directory counts, not only directories.
        if (dir == null || dir.trim().length() <= 0)
            return false;

        File f = new File(dir);
        return f.exists();
    }

    /**
     * 判断指定文件是否存在
     *
     * @param filePath
     * @return boolean
     */
    public static boolean fileIsExist(String filePath) {
        if (filePath == null || filePath.trim().length() <= 0)
            return false;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 创建目录，成功或者已经存在返回：true；失败返回：false
     *
     * @param path
     * @return boolean
     */
    public static boolean createDirectory(String path) {
        if (path == null || path.trim().length() <= 0)
            return false;

        File targetFolder = new File(path);
        if (targetFolder.exists()) {
            // 如果目标文件夹存在，就不用继续操作了
            return true;
        }
        // mkdirs also creates absent parent directories and returns false if the directory could
        // not be created.
        return targetFolder.mkdirs();

    }

    /**
     * 复制 Assets 文件
     *
     * @param context      app上下文
     * @param srcFileName  在assets下的文件名称
     * @param destFilePath 目标文件路径
     * @return 是否复制成功
     */
    public static boolean copyAssets(Context context, String srcFileName, String destFilePath) {
        // Copies assets/srcFileName to destFilePath + srcFileName, creating the directory first.
        // For example, ("a.bin", "/data/x") writes "/data/x/a.bin".
        boolean isSucceed = false;
        if (destFilePath == null || destFilePath.trim().length() <= 0)
            return false;

        // Appends a separator when the last character is not one, so "/data/x" and "/data/x/" give
        // the same target.
        if (!destFilePath.substring(destFilePath.trim().length() - 1).equals(File.separator)) {
            destFilePath += File.separator;
        }
        if (!createDirectory(destFilePath))
            return false;

        byte[] buffer = new byte[1024];
        int length = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(srcFileName);
            out = new FileOutputStream(destFilePath + srcFileName);
            // Stops when read returns 0 or -1. The buffer may be only partly filled, hence the
            // length argument to write.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
            // Set only after every byte is written and flushed, so any exception leaves it false.
            isSucceed = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            close(out, in);
        }
        return isSucceed;
    }

    /**
     * Writes bfile to filePath/fileName, creating filePath if it is not a directory and
     * overwriting an existing file. Exceptions, such as a null bfile, are logged here, and the
     * path is returned in every case.
     */
    public static String getFile(byte[] bfile, String filePath, String fileName) {
        File file = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            // 判断文件夹是否存在,如果不存在则创建
            File dir = new File(filePath);
            if (!dir.isDirectory()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            file = new File(filePath + File.separator + fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile, 0, bfile.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // bos is closed first so its buffered bytes are flushed into fos before fos closes.
            close(bos, fos);
        }

        // The written path, with a doubled separator folded to one.
        return new File(filePath, fileName).getPath();
    }

    public static boolean isExistDir(String dir) {
        if (!MyValidator.isEmptyStr(dir)) {
            File f = new File(dir);
            return f.exists();
        }
        return false;
    }

    public static String getExCachePath() {
        // Needs AppUtils to hold a Context, as MyApp.onCreate sets. A null external cache
        // directory, for example when storage is not mounted, gives "".
        File cacheDir = AppUtils.getAppContext().getExternalCacheDir();
        if (cacheDir == null) {
            return "";
        }
        return cacheDir.getPath() + File.separator;
    }

    public static boolean copyFile(String srcFilePath, String destFilePath) {
        if (srcFilePath == null || destFilePath == null) {
            return false;
        }

        if (srcFilePath.trim().length() <= 0 || destFilePath.trim().length() <= 0) {
            return false;
        }

        if (!isExistPath(srcFilePath)) {
            return false;
        }

        // The parent directory is everything before the last separator, so "/data/x/a.jpg" gives
        // "/data/x". destFilePath must contain a separator, or substring(0, -1) throws.
        String destPath = destFilePath.substring(0, destFilePath.lastIndexOf(File.separator));
        if (!isExistPath(destPath)) {
            // 如果目的文件的路径不存在就创建
            if (!createDirectory(destPath)) {
                return false;
            }
        }

        byte[] buffer = new byte[1024];
        int byteRead;
        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(srcFilePath);
            out = new FileOutputStream(destFilePath);
            // Copies until end of stream (-1), and an existing destination is overwritten.
            while ((byteRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteRead);
            }
            out.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            close(out, in);
        }

        return true;
    }

    /**
     * Closes each stream that is not null and logs a failure, so a finally block can release
     * them on every path.
     */
    public static void close(Closeable... streams) {
        for (Closeable stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
