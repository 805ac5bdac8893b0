/*
 * Posts a status-bar notification built through a fluent builder. NoticeBuilder collects id,
 * title, text, icon and an optional Intent; build() copies them into a Notice, and send() turns
 * those values into a NotificationCompat notification and posts it under the id. The
 * NotificationManager is cached in a static field, so all instances share the one fetched on the
 * first send.
 */
package com.galnelia.autils.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * 通知栏通知工具
 */
public class Notice {
    /**
     * Static and lazily filled from whichever context sends first, then reused by every Notice.
     */
    private static NotificationManager mNotificationManager;

    private Context mContext;
    /**
     * Posting again with the same id replaces the earlier notification instead of adding one.
     */
    private int mId;
    private String mTitle;
    private String mText;
    /**
     * Stays 0 unless setIcon is called.
     */
    private int mIcon;
    private Intent mIntent;

    /**
     * 创建Notice.NoticeBuilder
     *
     * @param context 上下文
     * @return Notice.NoticeBuilder
     */
    public static NoticeBuilder builder(Context context) {
        return new NoticeBuilder(context);
    }

    /**
     * 发送通知栏通知信息
     */
    public void send() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setTicker("您有新消息")
                .setContentTitle(mTitle)
                .setContentText(mText)
                .setSmallIcon(mIcon)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);
        if (mIntent != null) {
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent
            // and makes a new one, so the latest Intent extras are the ones delivered.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        getNotificationManager(mContext).notify(mId, builder.build());
    }

    /**
     * Reachable only through NoticeBuilder.build(), which passes the builder's current values.
     */
    private Notice(NoticeBuilder builder) {
        mContext = builder.mContext;
        mId = builder.mId;
        mTitle = builder.mTitle;
        mText = builder.mText;
        mIcon = builder.mIcon;
        mIntent = builder.mIntent;
    }

    private NotificationManager getNotificationManager(Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return mNotificationManager;
    }

    public static class NoticeBuilder {
        private Context mContext;
        private int mId;
        private String mTitle;
        private String mText;
        private int mIcon;
        private Intent mIntent;

        public NoticeBuilder(Context context) {
            mContext = context;
            // Defaults are id 0 and no tap action; title and text stay null until set.
            mId = 0;
            mIntent = null;
        }

        /**
         * 设置通知 ID
         *
         * @param id ID
         * @return Notice.NoticeBuilder
         */
        public NoticeBuilder setId(int id) {
            mId = id;
            return this;
        }

        /**
         * 设置标题
         *
         * @param title 标题
         * @return Notice.NoticeBuilder
         */
        public NoticeBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * 设置内容
         *
         * @param text 内容
         * @return Notice.NoticeBuilder
         */
        public NoticeBuilder setText(String text) {
            mText = text;
            return this;
        }

        /**
         * 设置图标
         *
         * @param icon 图标 ID
         * @return Notice.NoticeBuilder
         */
        public NoticeBuilder setIcon(int icon) {
            mIcon = icon;
            return this;
        }

        /**
         * 设置要执行的 Intent
         *
         * @param intent 要执行的 Intent
         * @return Notice.NoticeBuilder
         */
        public NoticeBuilder setIntent(Intent intent) {
            mIntent = intent;
            return this;
        }

        public Notice build() {
            return new Notice(this);
        }
    }
}
