/*
 * Collects download settings through a fluent builder and hands them to DownloadService, which
 * does the actual work. Download.builder() seeds the builder with the application context from
 * AppUtils, and build() copies the builder's fields into a Download that has no setters.
 * startDownload() packs those fields into intent extras under the keys "uri", "subPath", "title",
 * "description" and "showNotification". DownloadService reads them back by the same names, so a
 * key renamed here must be renamed there too.
 */
package com.galnelia.autils.download;

import android.content.Context;
import android.content.Intent;

import com.galnelia.autils.AppUtils;
import com.galnelia.autils.StrUtils;

import java.io.File;

public class Download {

    private Context mContext;
    private String mUri;
    private String mSubPath;
    private String mTitle;
    private String mDescription;
    private boolean  mShowNotification;

    public static DownloadMgrBuilder builder(){
        return new DownloadMgrBuilder(AppUtils.getAppContext());
    }

    private Download(DownloadMgrBuilder  downloadMgrBuilder){
       mContext = downloadMgrBuilder.mContext;
       mUri = downloadMgrBuilder.mUri;
       mSubPath  = downloadMgrBuilder.mSubPath;
       mTitle  = downloadMgrBuilder.mTitle;
       mDescription  = downloadMgrBuilder.mDescription;
       mShowNotification = downloadMgrBuilder.mShowNotification;
    }

    public void startDownload(){
        // With no context the call does nothing and reports nothing.
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("uri", mUri);
        intent.putExtra("subPath", mSubPath);
        intent.putExtra("title", mTitle);
        intent.putExtra("description", mDescription);
        intent.putExtra("showNotification", mShowNotification);
        mContext.startService(intent);
    }

    public static class DownloadMgrBuilder{

        private Context mContext;
        private String mUri;
        private String mSubPath;
        private String mTitle;
        private String mDescription;
        private boolean  mShowNotification;

        public DownloadMgrBuilder(Context context) {
            mContext = context;
            // Notification is on by default; only hideNotification() turns it off.
            mShowNotification = true;
        }

        public DownloadMgrBuilder url(String uri) {
            mUri = uri;
            if (!StrUtils.isEmpty(uri) && StrUtils.isEmpty(mSubPath)) {
                mSubPath = uri.substring(uri.lastIndexOf('/') + 1);
            }
            return this;
        }

        public DownloadMgrBuilder subPath(String path){
            if (StrUtils.isEmpty(path)) {
                // An empty path falls back to the URL's last segment, but only once url() has run
                // and no path is set yet.
                if (!StrUtils.isEmpty(mUri) && StrUtils.isEmpty(mSubPath)) {
                    mSubPath = mUri.substring(mUri.lastIndexOf('/') + 1);
                }
            } else if (path.startsWith(File.separator)) {
                mSubPath = path.substring(1);
            } else {
                mSubPath = path;
            }
            return this;
        }

        public DownloadMgrBuilder showNotification(String title, String description){
            mTitle = title;
            mDescription = description;
            mShowNotification = true;
            return this;
        }

        public DownloadMgrBuilder hideNotification(){
            // With an empty title and description, the service skips setTitle and setDescription.
            mTitle = "";
            mDescription = "";
            mShowNotification = false;
            return this;
        }

        public Download build(){
            return new Download(this);
        }

    }

}
