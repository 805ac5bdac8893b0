/*
 * Keeps one static Context for the whole process and reads the app's package name, version name
 * and version code from it. The Context is stored when an instance of this class is constructed,
 * or when initialize is called, and the later of the two wins. Every getter checks for a null
 * Context first and then returns an empty string or 0 instead of failing, so callers receive
 * defaults until one of those two steps has run.
 */
package com.galnelia.autils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils extends Application {

    protected static Context mContext;

    public AppUtils() {
        mContext = this;
    }

    public static void initialize(Context context) {
        // Replaces whatever the constructor stored, so code that does not use this class as its
        // Application can still supply a Context.
        mContext = context;
    }

    /**
     * 获取应用上下文。
     */
    public static Context getAppContext() {
        return mContext;
    }

    /**
     * 获取应用包名。
     */
    public static String getAppPackageName() {
        return mContext == null ? "" : mContext.getPackageName();
    }

    /**
     * 获取应用程序版本名称信息
     */
    public static String getVersionName() {
        if (null == mContext) return "";
        String packageName = mContext.getPackageName();
        PackageManager pm = mContext.getPackageManager();
        String versionName = "";
        // If the package lookup throws NameNotFoundException, the stack trace is printed and the
        // default set just above is returned.
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException x) {
            x.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取应用程序版本号
     */
    public static int getVersionCode() {
        if (null == mContext) return 0;
        String packageName = mContext.getPackageName();
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException x) {
            x.printStackTrace();
        }
        return versionCode;
    }

}
