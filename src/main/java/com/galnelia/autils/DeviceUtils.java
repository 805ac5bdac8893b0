/*
 * Reads device and connection facts for the running app: identifiers, model and maker, network and
 * phone type, SIM state and serial number, external storage state, OS release and screen size.
 * Each method is static and stands alone, and those that need a system service or resources fetch
 * them through the application context from AppUtils on every call, so no state is kept between
 * calls. When the telephony service is unavailable, the phone-type, SIM status and SIM serial
 * methods return an empty string. The network type returns -1 when there is no connectivity
 * service or no active network.
 */
package com.galnelia.autils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

/**
 * @Description: 手机相关硬件信息
 */
public class DeviceUtils {

    /**
     * 获取手机唯一ID
     *
     * @return 手机唯一ID
     * @throws SecurityException
     */
    public static String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取移动设备硬件型号
     *
     * @return 设备型号，如"Mi4S"
     */
    public static String getDeviceModel() {
        String model = android.os.Build.MODEL;
        if (model != null) {
            // Removes every whitespace character, not just the ends, so a raw model of " AB 12 X "
            // becomes "AB12X"; a null MODEL yields "" so callers never receive null.
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    /**
     * Returns the raw Build value with no trimming or null handling, unlike getDeviceModel.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取当前手机网络类型
     *
     * @return 网络类型，无法获取时返回-1
     */
    public static int getCurrentNetType() {
        ConnectivityManager connManager = (ConnectivityManager) AppUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info == null) {
                return -1;
            }
            // The result is a ConnectivityManager TYPE_* constant such as TYPE_WIFI or
            // TYPE_MOBILE; -1 covers both a missing service and no active network.
            return info.getType();
        }
        return -1;
    }

    /**
     * 获取手机的网络类型名称
     *
     * @return 手机的网络类型名称
     */
    public static String getPhoneType() {
        TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String phoneType = "";
        if (telephonyManager==null){
            return phoneType;
        }
        // Only GSM and CDMA get their own names; PHONE_TYPE_NONE, PHONE_TYPE_SIP and any other
        // value share the default label.
        switch (telephonyManager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                phoneType = "GSM";
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                phoneType = "CDMA";
                break;
            default:
                phoneType = "无信号";
                break;
        }
        return phoneType;
    }

    /**
     * 获取SIM卡的状态
     *
     * @return SIM卡的状态
     */
    public static String getSIMStatus() {
        TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simStatus = "";
        if (telephonyManager==null){
            return simStatus;
        }
        // The three locked states share one label, and states not listed here, such as
        // SIM_STATE_NOT_READY, fall to the default label, which differs from the one used for
        // SIM_STATE_UNKNOWN.
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                simStatus = "未插卡";
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                simStatus = "未知SIM卡";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                simStatus = "SIM卡已锁定";
                break;
            case TelephonyManager.SIM_STATE_READY:
                simStatus = "SIM卡已就绪";
                break;
            default:
                simStatus = "未知";
                break;
        }
        return simStatus;
    }

    /**
     * 取得SIM卡序列号。<br>
     * 仅在SIM卡已锁定或已就绪时返回序列号，否则返回空字符串
     *
     * @return SIM卡序列号
     */
    public static String getSIMSerialNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simSN = "";
        if (telephonyManager==null){
            return simSN;
        }
        int simState = telephonyManager.getSimState();
        // Relies on the platform's numbering, PIN_REQUIRED (2), PUK_REQUIRED (3), NETWORK_LOCKED
        // (4) and READY (5), so the range covers exactly those states; ABSENT (1) and UNKNOWN (0)
        // leave the empty string.
        if (simState >= TelephonyManager.SIM_STATE_PIN_REQUIRED
                && simState <= TelephonyManager.SIM_STATE_READY) {

            simSN = telephonyManager.getSimSerialNumber();
        }
        return simSN;
    }

    /**
     * 判断手机是否有外部存储空间
     *
     * @return true 有外部存储，否则无
     */
    public static boolean hasExStorage() {
        // Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY or an unmounted card gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取当前手机系统版本号
     *
     * @return 手机系统版本号
     */
    public static String getAndroidVersion() {
        // RELEASE is the user-visible version text, not the numeric SDK level in
        // Build.VERSION.SDK_INT.
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机屏幕宽度
     *
     * @return 手机屏幕宽度
     */
    public static int getScreenWidth() {
        // Values are in pixels, not dp; divide by DisplayMetrics.density to get dp.
        return AppUtils.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取手机屏幕高度
     *
     * @return 手机屏幕高度
     */
    public static int getScreenHeight() {
        return AppUtils.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }
}
