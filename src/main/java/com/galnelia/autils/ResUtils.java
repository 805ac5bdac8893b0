/*
 * Copies a named asset out of the app package into a directory, creating that directory first if
 * it is missing, and rethrows any failure as FileException. It also looks up string and drawable
 * resources through the application context.
 */
package com.galnelia.autils;

import android.graphics.drawable.Drawable;

import com.galnelia.autils.exception.FileException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 资源工具类
 *
 * @see FileUtils
 */
public class ResUtils {
	/**
	 * 拷贝资源包内指定源文件到目标目录
	 *
	 * @param fileName 源文件名(只需文件名，不需要路径)，比如：hello.txt
	 * @param destPath 目标目录
	 * @throws FileException
	 */
	public static void copyAssets(String fileName, String destPath) throws FileException {
		if ( StrUtils.isEmpty(fileName) ||  StrUtils.isEmpty(destPath)) {
			throw new FileException("文件名或目标目录为空");
		}

		// The separator is added so that destPath + fileName forms a full path, e.g. "/data/x" and
		// "hello.txt" give "/data/x/hello.txt".
		if (!destPath.endsWith(File.separator)) destPath = destPath + File.separator;
		if (!FileUtils.isExistDir(destPath)) {
			if (!FileUtils.createDir(destPath)) {
				throw new FileException("创建目录：" + destPath + "失败");
			}
		}

		// Both streams close even when a read or write throws, and an existing file at the target
		// path is overwritten.
		try (InputStream inputStream = AppUtils.getAppContext().getAssets().open(fileName);
			 OutputStream outputStream = new FileOutputStream(destPath + fileName)) {
			byte[] buffer = new byte[1024];
			int length = 0;
			// The asset is copied in chunks of at most 1024 bytes until read returns -1 at end of
			// stream.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
		} catch (IOException e) {
			// Any IOException, a missing asset included, is rethrown with its message and cause
			// kept.
			throw new FileException(e.getMessage(),e);
		}
	}

	/**
	 * 获取字串资源
	 * @param stringId 字串资源ID
	 * @return 字串
	 */
	public static String getStrings(int stringId){
		return AppUtils.getAppContext().getResources().getString(stringId);
	}

	/**
	 * 获取资源包中指定的drawable
	 *
	 * @param drawableId drawable
	 * @return drawable
	 */
	public static Drawable getDrawable(int drawableId) {
		return AppUtils.getAppContext().getResources().getDrawable(drawableId);
	}
}
