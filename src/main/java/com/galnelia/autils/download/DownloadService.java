/*
 * Runs downloads through the system DownloadManager and installs any finished file whose path ends
 * in ".apk". onCreate registers a receiver for download-complete broadcasts. Each onStartCommand
 * copies the extras sent by Download into fields, enqueues one request and records its id with its
 * sub path in mDownloads. The receiver matches completions against that map, checks their status
 * with a query and hands APK paths to FileUtils for installing. It stops the service once the map
 * is empty, after which onDestroy unregisters the receiver.
 */
package com.galnelia.autils.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.galnelia.autils.FileUtils;
import com.galnelia.autils.StrUtils;
import com.galnelia.autils.exception.FileException;

import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service {

    private Context mContext;
    private DownloadManager mDownloadManager;
    /**
     * One query object is reused for every lookup; its id filter is reset before each one.
     */
    private DownloadManager.Query mDownloadManagerQuery;

    private String mUri;
    private String mSubPath;
    private String mTitle;
    private String mDescription;
    private boolean  mShowNotification;
    // 下载中的id及其保存路径
    private final Map<Long, String> mDownloads = new HashMap<>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this service's downloads count, each with the path it was started with; the
            // service stops when none is left.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (!mDownloads.containsKey(downloadId)) {
                return;
            }
            // mSubPath is overwritten with this download's own path because installApk reads the
            // field, and later starts may have replaced it.
            mSubPath = mDownloads.remove(downloadId);
            //设置查询器，根据 id
            mDownloadManagerQuery.setFilterById(downloadId);
            // queryDownloadStatus reads the shared query, so the id filter set just above must
            // come first.
            int downloadStatus = queryDownloadStatus();
            // Only a successful download whose path ends in ".apk", in any letter case, is
            // installed; other finished downloads are just dropped from the map.
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL && !StrUtils.isEmpty(mSubPath)
                    && mSubPath.toLowerCase().endsWith(".apk")) {
                installApk();
            }
            // The service stays alive while any download it started is still unfinished.
            if (mDownloads.isEmpty()) {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        mDownloadManagerQuery = new DownloadManager.Query();

        // Registered before any download is enqueued, so no completion of this service's requests
        // is missed.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service receives a null intent
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
           return super.onStartCommand(intent, flags, startId);
        }

        // These fields hold only the latest request; the path is also stored per id, because a
        // second start overwrites them before the first download finishes.
        mUri =  extras.getString("uri");
        mSubPath = extras.getString("subPath");
        mTitle  = extras.getString("title");
        mDescription  = extras.getString("description");
        mShowNotification = extras.getBoolean("showNotification");

        long downloadId = startDownload();
        mDownloads.put(downloadId, mSubPath);
        return super.onStartCommand(intent, flags, startId);
    }

    public DownloadService() {
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 建立请求对象，其中的参数也可以使用 Builder 模式设置
     *
     */
    private long startDownload() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUri));

        /**
         * setDestinationInExternalFilesDir()
         *参数1：上下文
         *参数2：文件下载的类型（具体查看 Environment 的常量）
         *参数3：文件存放路径
         */
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, mSubPath);

        // 设置状态栏标题
        if (!StrUtils.isEmpty(mTitle)) {
            request.setTitle(mTitle);
        }

        // 状态栏描述
        if (!StrUtils.isEmpty(mDescription)) {
            request.setDescription(mDescription);
        }

        // 默认是Visible，在下载过程中可见，下载完后自动消失。
        // 这里可以设置其他状态，如：VISIBILITY_HIDDEN 将不显示通知
        if (mShowNotification) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }

        // The id returned by enqueue is the one the complete broadcast carries in
        // EXTRA_DOWNLOAD_ID, so it is the map key.
        return mDownloadManager.enqueue(request);
    }

    /**
     * 查询下载的状态
     */
    private int queryDownloadStatus(){
        // Stays -1 when no row matches the id, and -1 never equals STATUS_SUCCESSFUL, so nothing
        // is then installed.
        int result = -1;
        Cursor cursor = mDownloadManager.query(mDownloadManagerQuery);
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // The cursor is closed in finally even if the column lookup throws.
            cursor.close();
        }
        return result;
    }

    private void installApk(){
        // The path is FileUtils.getExFilesPath() followed by "files/Download/" and the sub path,
        // so sub path "dl/app.apk" ends in "files/Download/dl/app.apk"; a failed install is only
        // printed.
        String fileName = String.format("%sfiles/Download/%s", FileUtils.getExFilesPath(), mSubPath);
        try {
            FileUtils.installAPK(fileName);
        } catch (FileException e) {
            e.printStackTrace();
        }
    }


}
