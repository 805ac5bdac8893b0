/*
 * Application subclass that stores itself in a static field during onCreate and passes itself to
 * AppUtils. Because of this, both static context accessors work only after onCreate has run.
 */
package com.braroria.cvr.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MyApp extends Application {
    private static MyApp myApp = null;

    public MyApp() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApp = this;
        AppUtils.initialize(this);
    }

    public static MyApp getInstance() {
        return myApp;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate sets myApp.
        return myApp.getApplicationContext();
    }

    public static String getVersion(Context ctx) {
        String version = "V";
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(myApp.getPackageName(), 0);
            // Version "1.2" gives "V1.2", and a failed lookup returns "V" alone.
            version += pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
