/*
 * Keeps one static Context and reads the package name and version info from it. The Context is set
 * either when an instance of this class is created or through initialize, which MyApp.onCreate
 * calls. While no Context is set, every getter returns an empty string or 0.
 */
package com.braroria.cvr.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils extends Application {

    protected static Context mContext;

    /**
     * Any instance registers itself as the shared Context, so the most recent one wins until
     * initialize replaces it.
     */
    public AppUtils() {
        mContext = this;
    }

    public static void initialize(Context context) {
        mContext = context;
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static String getAppPackageName(){
        if (mContext == null) return "";
        return mContext.getPackageName();
    }

    public static String getVersionName() {
        if (mContext == null) return "";
        String packname = mContext.getPackageName();
        PackageManager packageManager = mContext.getPackageManager();
        try {
            // Flag 0 asks for the basic PackageInfo only. A lookup failure is logged and falls
            // through to the "" result.
            PackageInfo packageInfo = packageManager.getPackageInfo(packname, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode() {
        if (mContext == null) return 0;
        String packname = mContext.getPackageName();
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packname, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
