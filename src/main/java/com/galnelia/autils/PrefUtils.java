package com.galnelia.autils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.galnelia.autils.exception.FileException;

/**
 * SharedPreference工具类
 */
public class PrefUtils {
	/**
	 * 判断指定SharedPreference是否存在
	 *
	 * @param name 文件名称
	 * @return true = 存在；false = 不存在
	 */
	public static boolean isExist(String name) {
		// The file is looked up directly in the shared_prefs directory beside the app's files
		// directory, not through the SharedPreferences API. A .json file counts as well as the
		// usual .xml one.
		String path = AppUtils.getAppContext().getFilesDir().getParent()+"/shared_prefs/";
		if (FileUtils.isExistFile(String.format("%s%s.json",path,name))){
			return true;
		}
		return FileUtils.isExistFile(String.format("%s%s.xml",path,name));
	}

	/**
	 * 创建SharedPreference
	 *
	 * @param name 文件名称
	 * @return 成功或失败
	 */
	public static boolean create(String name) {
		// An empty name returns false. An existing file returns true and keeps its contents
		// unchanged.
		if (StrUtils.isEmpty(name))
			return false;

		if (isExist(name))
			return true;

		SharedPreferences shareds = AppUtils.getAppContext()
				.getSharedPreferences(name, Activity.MODE_PRIVATE);
		// 创建文件并写入默认内容
		SharedPreferences.Editor editor = shareds.edit();
		// A new file is seeded with the current version name and code, and lastVersionName starts
		// equal to versionName.
		editor.putString("versionName", AppUtils.getVersionName());
		editor.putInt("versionCode", AppUtils.getVersionCode());
		editor.putString("lastVersionName", AppUtils.getVersionName());
		// commit writes synchronously on the calling thread, and its result becomes the return
		// value.
		return editor.commit();
	}

	/**
	 *删除指定SharedPreference
	 *
	 * @param name 文件名称
	 * @throws FileException
	 */
	public static void remove(String name) throws FileException {
		String path = AppUtils.getAppContext().getFilesDir().getParent()+"/shared_prefs/";
		// Only the first match is deleted, .json before .xml. If neither exists, nothing happens.
		// A FileException from the delete reaches the caller.
		if (FileUtils.isExistFile(String.format("%s%s.json",path,name))){
			FileUtils.deleteFile(String.format("%s%s.json",path,name));
			return;
		}
		if (FileUtils.isExistFile(String.format("%s%s.xml",path,name))){
			// The process keeps the values in memory as well: they are cleared first, or the next
			// write would put them back on disk.
			AppUtils.getAppContext().getSharedPreferences(name, Activity.MODE_PRIVATE).edit().clear().commit();
			FileUtils.deleteFile(String.format("%s%s.xml",path,name));
			return;
		}
	}

	/**
	 * 设置字符串信息
	 *
	 * @param name  特征名称
	 * @param key   键
	 * @param value 信息值
	 * @return 成功或失败
	 */
	public static boolean set(String name, String key, String value) {
		if (!( StrUtils.isEmpty(name) ||  StrUtils.isEmpty(key) )) {
			// A missing file is created first, so it also receives the version keys written by
			// create().
			if (isExist(name) || create(name)) {
				SharedPreferences shareds = AppUtils.getAppContext()
						.getSharedPreferences(name, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = shareds.edit();
				// Passing a null value to putString removes the key.
				editor.putString(key, value);
				return editor.commit();
			}
		}
		// An empty name or key, or a failed create, returns false without writing anything.
		return false;
	}

	/**
	 * 设置布尔型信息
	 *
	 * @param name  特征名称
	 * @param key   键
	 * @param value 信息值
	 * @return 成功或失败
	 */
	public static boolean set(String name, String key, boolean value) {
		if (!( StrUtils.isEmpty(name) ||  StrUtils.isEmpty(key) )) {
			if (isExist(name) || create(name)) {
				SharedPreferences shareds = AppUtils.getAppContext()
						.getSharedPreferences(name, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = shareds.edit();
				editor.putBoolean(key, value);
				return editor.commit();
			}
		}
		return false;
	}

	/**
	 * 设置int型信息
	 *
	 * @param name  特征名称
	 * @param key   键
	 * @param value 信息值
	 * @return 成功或失败
	 */
	public static boolean set(String name, String key, int value) {
		if (!( StrUtils.isEmpty(name) ||  StrUtils.isEmpty(key) )) {
			if (isExist(name) || create(name)) {
				SharedPreferences shareds = AppUtils.getAppContext()
						.getSharedPreferences(name, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = shareds.edit();
				editor.putInt(key, value);
				return editor.commit();
			}
		}
		return false;
	}

	/**
	 * 设置long型信息
	 *
	 * @param name  特征名称
	 * @param key   键
	 * @param value 信息值
	 * @return 成功或失败
	 */
	public static boolean set(String name, String key, long value) {
		if (!( StrUtils.isEmpty(name) ||  StrUtils.isEmpty(key) )) {
			if (isExist(name) || create(name)) {
				SharedPreferences shareds = AppUtils.getAppContext()
						.getSharedPreferences(name, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = shareds.edit();
				editor.putLong(key, value);
				return editor.commit();
			}
		}
		return false;
	}

	/**
	 * 设置float型信息
	 *
	 * @param name  特征名称
	 * @param key   键
	 * @param value 信息值
	 * @return 成功或失败
	 */
	public static boolean set(String name, String key, float value) {
		if (!( StrUtils.isEmpty(name) ||  StrUtils.isEmpty(key) )) {
			if (isExist(name) || create(name)) {
				SharedPreferences shareds = AppUtils.getAppContext()
						.getSharedPreferences(name, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = shareds.edit();
				editor.putFloat(key, value);
				return editor.commit();
			}
		}
		return false;
	}

	/**
	 * 获取字符串信息
	 *
	 * @param name 特征名称
	 * @param key  键
	 * @return 信息
	 */
	public static String getString(String name, String key) {
		if (!( StrUtils.isEmpty(name) ||  StrUtils.isEmpty(key) )) {
			// A missing file returns the default and is not created, unlike in the setters. A
			// stored "" cannot be told apart from an absent key.
			if (!isExist(name)) {
				return "";
			}
			SharedPreferences shareds = AppUtils.getAppContext()
					.getSharedPreferences(name, Activity.MODE_PRIVATE);
			return shareds.getString(key, "");
		}
		return "";
	}

	/**
	 * 获取布尔型信息
	 *
	 * @param name 特征名称
	 * @param key  键
	 * @return 信息
	 */
	public static boolean getBoolean(String name, String key) {
		if (!( StrUtils.isEmpty(name) ||  StrUtils.isEmpty(key) )) {
			if (!isExist(name)) {
				return false;
			}
			SharedPreferences shareds = AppUtils.getAppContext()
					.getSharedPreferences(name, Activity.MODE_PRIVATE);
			// If the key holds a value of another type, SharedPreferences throws
			// ClassCastException.
			return shareds.getBoolean(key, false);
		}
		return false;
	}

	/**
	 * 获取int型信息
	 *
	 * @param name 特征名称
	 * @param key  键
	 * @return 信息
	 */
	public static int getInt(String name, String key) {
		if (!( StrUtils.isEmpty(name) ||  StrUtils.isEmpty(key) )) {
			if (!isExist(name)) {
				return 0;
			}
			SharedPreferences shareds = AppUtils.getAppContext()
					.getSharedPreferences(name, Activity.MODE_PRIVATE);
			return shareds.getInt(key, 0);
		}
		return 0;
	}

	/**
	 * 获取long型信息
	 *
	 * @param name 特征名称
	 * @param key  键
	 * @return 信息
	 */
	public static long getLong(String name, String key) {
		if (!( StrUtils.isEmpty(name) ||  StrUtils.isEmpty(key) )) {
			if (!isExist(name)) {
				return 0;
			}
			SharedPreferences shareds = AppUtils.getAppContext()
					.getSharedPreferences(name, Activity.MODE_PRIVATE);
			return shareds.getLong(key, 0);
		}
		return 0;
	}

	/**
	 * 获取float型信息
	 *
	 * @param name 特征名称
	 * @param key  键
	 * @return 信息
	 */
	public static float getFloat(String name, String key) {
		if (!( StrUtils.isEmpty(name) ||  StrUtils.isEmpty(key) )) {
			if (!isExist(name)) {
				return 0;
			}
			SharedPreferences shareds = AppUtils.getAppContext()
					.getSharedPreferences(name, Activity.MODE_PRIVATE);
			return shareds.getFloat(key, 0);
		}
		return 0;
	}
}
