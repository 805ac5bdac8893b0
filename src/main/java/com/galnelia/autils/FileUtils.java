/*
 * Static helpers for paths and files on local storage: resolving the app's external folders,
 * splitting a path into folder, name and extension, creating, reading, writing, copying, moving,
 * renaming and deleting files and folders, and handing an APK to the system installer through a
 * content URI. The path-splitting helpers cut at the last File.separator and return an empty
 * string for empty input. createFile, writeFile, copyFile and copyFolder create missing parent
 * folders before opening streams. Bad input and I/O failures mostly surface as FileException,
 * while existence checks and deletions report through boolean results. moveFile and moveFolder
 * copy first and then delete, so a failed delete leaves both copies in place.
 */
package com.galnelia.autils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.galnelia.autils.exception.FileException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 获取手机外部存储上文件保存的存储路径，带"/"
     * @return 存储路径
     */
    public static String getExFilesPath() {
        // getExternalFilesDir returns null when external storage is unavailable. Otherwise the
        // result is the parent of the files folder, so ".../Android/data/<package>/files" yields
        // ".../Android/data/<package>/".
        File filesStorage = AppUtils.getAppContext().getExternalFilesDir(null);
        if (filesStorage == null) {
            return "";
        } else {
            return filesStorage.getParent() + File.separator;
        }
    }

    /**
     * 获取手机外部存储上缓存的存储路径，带"/"
     * @return 存储路径
     */
    public static String getExCachePath() {
        File cacheStorage = AppUtils.getAppContext().getExternalCacheDir();
        if (cacheStorage == null) {
            return "";
        } else {
            // Unlike getExFilesPath, this keeps the cache folder itself rather than its parent.
            return cacheStorage.getPath() + File.separator;
        }
    }

    /**
     * 获取手机外部存储上的存储路径，带"/"
     * @return 存储路径
     */
    public static String getExStoragePath() {
        // Points at the root of shared external storage, such as "/storage/emulated/0/", not at an
        // app-specific folder.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     *获取路径目录，如filePath = "/root/temp.text"，则返回"/root/"
     * @param filePath 文件路径
     * @return 目录，路径末尾带"/"
     */
    public static String getDirectoryByPath(String filePath) {
        if (StrUtils.isEmpty(filePath)) {
            return "";
        }

        // A path ending in a separator is treated as already being a folder and is returned
        // unchanged, so "/root/" stays "/root/".
        if (filePath.endsWith(File.separator)) {
            return filePath;
        }

        // A bare file name has no folder part and gives "".
        int index = filePath.lastIndexOf(File.separator);
        return index < 0 ? "" : filePath.substring(0, index) + File.separator;
    }

    /**
     * 获取文件名，如filePath = "/root/temp.text"，则返回"temp.text"
     * @param filePath 文件路径
     * @return 文件名
     */
    public static String getFileNameByPath(String filePath) {
        if (StrUtils.isEmpty(filePath)) {
            return "";
        }
        if (filePath.endsWith(File.separator)) {
            return "";
        }
        // With no separator, lastIndexOf gives -1 and the +1 makes the substring start at 0, so
        // "temp.text" is returned whole.
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    /**
     * 获取文件扩展名，如filePath = "/root/temp.text"，则返回"text"
     * @param filePath 文件路径
     * @return 文件扩展名
     */
    public static String getFilenameExtension(String filePath){
        // Blank or null input and a name ending in "." give an empty string; otherwise the text
        // after the last dot is returned, so "a.tar.gz" gives "gz". saveBitmap chooses the image
        // format from this result.
        if (filePath == null || filePath.trim().length() <= 0 || filePath.endsWith(".")) {
            return "";
        }
        int i = filePath.lastIndexOf('.');
        if (i < 0) {
            return filePath;
        } else {
            return filePath.substring(i + 1);
        }
    }

    /**
     * 判断指定路径的文件是否存在
     * @param filePath 文件路径
     * @return true 文件存在，反之不存在
     */
    public static boolean isExistFile(String filePath) {
        if (StrUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * 判断指定路径的文件夹是否存在
     * @param filePath 文件夹路径
     * @return true 文件夹存在，反之不存在
     */
    public static boolean isExistDir(String filePath) {
        if (StrUtils.isEmpty(filePath)) {
            return false;
        }
        // This uses the same existence test as isExistFile, so a regular file at this path also
        // gives true.
        return new File(filePath).exists();
    }

    /**
     * 创建目录
     * @param dirPath 目录路径
     * @return true 创建成功，否则失败
     */
    public static boolean createDir(String dirPath) {
        if (StrUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // An existing path short-circuits to true without calling mkdirs; mkdirs also creates any
        // missing intermediate folders, so "a/b/c" works when only "a" exists.
        if (dir.exists() || dir.mkdirs()) {
            return true;
        }
        return false;
    }

    /**
     * 创建文件
     * @param filePath 文件路径
     * @return true 创建成功，否则失败
     * @throws FileException 文件操作异常
     */
    public static boolean createFile(String filePath) throws FileException {
        if (StrUtils.isEmpty(filePath)) {
            throw new FileException("待创建文件路径为空");
        }

        // The path must contain a separator: without one, lastIndexOf returns -1 and substring(0,
        // -1) throws StringIndexOutOfBoundsException. writeFile and copyFile split their paths the
        // same way.
        String dir = filePath.substring(0, filePath.lastIndexOf(File.separator));
        if (!isExistDir(dir)) {
            if (!createDir(dir)) {
                throw new FileException("未能创建目录：" + dir);
            }
        }

        File file = new File(filePath);
        try {
            // An existing file counts as success and is left untouched; false is returned only
            // when createNewFile declines without throwing.
            if (file.exists() || file.createNewFile()) {
                return true;
            }
        } catch (IOException e) {
            throw new FileException("创建文件" + filePath + "时发生错误", e);
        }

        return false;
    }

    /**
     * 将文件读入字节数组
     * @param filePath 文件路径
     * @return 字节数组
     * @throws FileException 文件操作异常
     */
    public static byte[] readToBytes(String filePath) throws FileException {
        if (StrUtils.isEmpty(filePath)) {
            throw new FileException("待读取文件路径为空");
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileException("未找到文件：" + filePath);
        }

        long fileLength = file.length();
        // An empty file returns null rather than an empty array, and readToBase64 passes that null
        // on.
        if (fileLength <= 0) {
            return null;
        }

        // The whole file is buffered in one array sized from length(), so memory use equals the
        // file size.
        byte[] content = new byte[(int) fileLength];
        try (FileInputStream inputStream = new FileInputStream(file)) {
            inputStream.read(content);
        } catch (IOException e) {
            throw new FileException("读取文件" + filePath + "时发生错误", e);
        }

        return content;
    }

    /**
     * 将文件读入Base64字符串
     * @param filePath 文件路径
     * @return Base64字符串
     * @throws FileException 文件操作异常
     */
    public static String readToBase64(String filePath) throws FileException  {
        if (StrUtils.isEmpty(filePath)) {
            throw new FileException("待读取文件路径为空");
        }
        if (!isExistFile(filePath)) {
            throw new FileException("未找到文件：" + filePath);
        }
        byte[] data = readToBytes(filePath);
        // For an empty file, readToBytes returns null, and that null is handed to
        // Base64Utils.encode as is.
        return Base64Utils.encode(data);
    }

    /**
     * 将字节数组写入文件
     * @param data 字节数组
     * @param filePath 文件路径
     * @throws FileException 文件操作异常
     */
    public static void writeFile(byte[] data, String filePath) throws FileException {
        if (data == null || data.length <= 0) {
            throw new FileException("待写入数据为空");
        }
        if (StrUtils.isEmpty(filePath)) {
            throw new FileException("写入文件路径为空");
        }

        String dir = filePath.substring(0, filePath.lastIndexOf(File.separator));
        // createDir already returns true for an existing folder, so no separate existence check is
        // needed here, unlike in createFile.
        if (!createDir(dir)) {
            throw new FileException("未能创建目录：" + dir);
        }

        File writeFile = new File(filePath);
        // FileOutputStream opens in truncate mode, so any existing content at the path is
        // replaced, not appended to.
        try (FileOutputStream fileOutputStream = new FileOutputStream(writeFile)) {
            fileOutputStream.write(data);
            fileOutputStream.flush();
        } catch (IOException e) {
            throw new FileException("向文件" + filePath + "中写入数据时发生错误", e);
        }
    }

    public static void copyFile(String srcFilePath, String destFilePath) throws FileException {
        if (StrUtils.isEmpty(srcFilePath) || StrUtils.isEmpty(destFilePath)) {
            throw new FileException("源文件路径或目标文件路径为空");
        }
        if (!isExistFile(srcFilePath)) {
            throw new FileException("未找到文件：" + srcFilePath);
        }

        String destDir = destFilePath.substring(0, destFilePath.lastIndexOf(File.separator));
        if (!isExistDir(destDir)) {
            if (!createDir(destDir)) {
                throw new FileException("未能创建目录：" + destDir);
            }
        }

        // Copies in 1 KiB chunks, writing only len bytes each time, so a 2500-byte file is copied
        // as 1024 + 1024 + 452 bytes. The destination is overwritten.
        byte[] buffer = new byte[1024];
        try (InputStream inputStream = new FileInputStream(srcFilePath);
             FileOutputStream outputStream = new FileOutputStream(destFilePath)) {
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (IOException e) {
            throw new FileException(String.format("将文件%s复制到%s时发生错误", srcFilePath, destFilePath), e);
        }
    }

    /**
     * Copies a folder tree recursively: the destination folder is created if missing, then each
     * file entry goes through copyFile and each subfolder through another copyFolder call.
     */
    public static void copyFolder(String srcFolderPath, String destFolderPath) throws FileException {
        if (StrUtils.isEmpty(srcFolderPath) || StrUtils.isEmpty(destFolderPath)) {
            throw new FileException("源文件夹路径或目标文件夹路径为空");
        }

        // 获取源文件夹
        File srcDir = new File(srcFolderPath);
        if (!srcDir.exists()) {
            throw new FileException("未找到目录：" + srcFolderPath);
        }

        File destDir = new File(destFolderPath);
        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                throw new FileException("未能创建目录：" + destFolderPath);
            }
        }

        // 获取源文件夹下的文件或文件夹
        String[] fileList = srcDir.list();
        // list() returns null when the source is not a folder or cannot be read, so a plain-file
        // source only creates the destination folder and returns.
        if (fileList == null) {
            return;
        }
        // 循环遍历，并对其进行相应的操作
        for (int i = 0; i < fileList.length; i++) {
            File tempFile = null;
            // The trailing-separator check avoids doubling the separator when building the entry
            // used for the file/folder test below.
            if (srcFolderPath.endsWith(File.separator)) {
                tempFile = new File(srcFolderPath + fileList[i]);
            } else {
                tempFile = new File(srcFolderPath + File.separator + fileList[i]);
            }

            // Entries that are neither files nor folders match neither test and are skipped.
            if (tempFile.isFile()) {
                copyFile(srcFolderPath+File.separator+fileList[i], destFolderPath+File.separator+fileList[i]);
            }

            if (tempFile.isDirectory()) {
                copyFolder(srcFolderPath+File.separator+fileList[i], destFolderPath+File.separator+fileList[i]);
            }
        }
    }

    /**
     * A missing file counts as already deleted. File.delete also fails on a non-empty folder,
     * which then gives false here.
     */
    public static boolean deleteFile(String filePath) throws FileException {
        if (filePath == null || filePath.trim().length() <= 0) {
            throw new FileException("文件路径为空");
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }
        if (file.delete()) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the folder's contents depth-first and then the folder itself. A plain file at this
     * path is deleted directly, and a missing path counts as success.
     */
    public static boolean deleteFolder(String folderPath) throws FileException {
        if (StrUtils.isEmpty(folderPath)) {
            throw new FileException("文件夹路径为空");
        }

        File file = new File(folderPath);
        if (!file.exists()) {
            return true;
        }

        if (!file.isDirectory()) {
            return file.delete();
        }

        String[] files = file.list();
        if (files == null) {
            // If the folder's listing cannot be read, deleting the folder itself is still
            // attempted and its result returned.
            return file.delete();
        }

        // 删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            File tempFile = new File(folderPath + File.separator + files[i]);
            if (tempFile.isDirectory()) {
                // 递归调用，删除子目录及其中的所有文件
                deleteFolder(folderPath + File.separator + files[i]);
            }

            // 子目录可能已在递归中被删除
            if (tempFile.exists() && !tempFile.delete()) {
                // Stops at the first entry that cannot be removed. The remaining entries stay, so
                // the final delete of the non-empty folder fails and false is returned.
                break;
            }
        }
        return file.delete();
    }

    public static boolean moveFile(String srcFilePath, String destFilePath) throws FileException {
        // If copyFile throws, the source is never deleted; the return value reports only whether
        // the source was removed after a successful copy.
        copyFile(srcFilePath, destFilePath);
        return deleteFile(srcFilePath);
    }

    public static boolean moveFolder(String srcFolderPath, String destFolderPath) throws FileException {
        // Same copy-then-delete order as moveFile, applied to a whole folder tree.
        copyFolder(srcFolderPath, destFolderPath);
        return deleteFolder(srcFolderPath);
    }

    public static boolean rename(String oldName, String newName, boolean overwrite) throws FileException {
        if (StrUtils.isEmpty(oldName) || StrUtils.isEmpty(newName)) {
            throw new FileException("文件或文件夹名称为空");
        }

        File oldFile = new File(oldName);
        if (!oldFile.exists()) {
            throw new FileException("未找到文件或文件夹：" + oldFile);
        }

        File newFile = new File(newName);
        // With overwrite, an existing target is removed first, a file directly and a folder
        // recursively. Without it, the existing target is left for renameTo to handle, and its
        // result is returned as is.
        if (newFile.exists() && overwrite) {
            if (newFile.isFile()) {
                newFile.delete();
            } else {
                deleteFolder(newName);
            }
        }

        return oldFile.renameTo(newFile);
    }

    public static long getFileSize(String filePath) throws FileException {
        if (StrUtils.isEmpty(filePath)) {
            throw new FileException("文件路径为空");
        }

        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileException("未找到文件：" + filePath);
        }

        // For a folder, File.length returns an unspecified value, so this method is meant for
        // regular files.
        return file.length();
    }

    public static void installAPK(String apkFile) throws FileException {
        if (!isExistFile(apkFile)) {
            throw new FileException("未找到文件：" + apkFile);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri fileUri = getUri(apkFile);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity. The read grant lets the installer open the content
        // URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        AppUtils.getAppContext().startActivity(intent);
    }

    public static Uri getUri(String filePath) {
        // The authority must match a FileProvider declared in the manifest under the app's package
        // name plus ".fileprovider".
        return getUri(filePath, AppUtils.getAppPackageName() + ".fileprovider");
    }

    public static Uri getUri(String filePath, String authority) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT < 24) {
            fileUri = Uri.fromFile(new File(filePath));
        } else {
            fileUri = FileProvider.getUriForFile(AppUtils.getAppContext(), authority, new File(filePath));
        }
        return fileUri;
    }
}
