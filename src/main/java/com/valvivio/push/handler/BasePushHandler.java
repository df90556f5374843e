/*
 * Turns a parsed PushMessage into either a status-bar notification (onReceive) or an immediate
 * activity launch (launchIntent). onReceive first records the push id in PushRecordStore to drop
 * duplicates and reports arrival. Both paths then apply the same gates: the app_state preference
 * and, for type 9, whether another app is in front. Types 10 and 11 go to an explicit chat
 * activity with user details as extras. Every other type goes through a jump URI that
 * NotificationActivity opens.
 */
package com.valvivio.push.handler;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.report.EventReporter;
import com.valvivio.push.R;
import com.valvivio.push.activity.NotificationActivity;
import com.valvivio.push.model.PushMessage;
import com.valvivio.push.storage.PushRecordStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 接收推送消息后的处理基类。
 */
public abstract class BasePushHandler {
    /**
     * Opens the target at once instead of posting a notification. The type must be a decimal
     * integer string because it is parsed to pick chat or jump; a non-numeric type throws here.
     */
    public void launchIntent(Context context, PushMessage message) {
        if (!shouldNotify(context)) {
            return;
        }
        String pushType = message.getType();
        // Type 9 is dropped while this app is in the foreground.
        if (pushType.equals("9") && !isOtherAppOnTop(context)) {
            return;
        }
        Intent intent;
        if (Integer.parseInt(pushType) == 10
                || Integer.parseInt(pushType) == 11) {
            intent = createChatIntent(message);
        } else {
            // 进入跳转页面。
            intent = createJumpIntent(context, message);
        }
        // NEW_TASK lets this start from any Context, not only an activity; CLEAR_TOP clears
        // activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Deduplication runs first, so an already stored push id returns before any reporting or
     * notification; an empty push id is never treated as a duplicate. Storage or reporting
     * failures are swallowed and processing continues.
     */
    public void onReceive(Context context, PushMessage message) {
        try {
            PushRecordStore store = PushRecordStore.getInstance(context.getApplicationContext());
            if (!store.insertIfAbsent(message)) {
                return;
            }
            JSONObject obj = new JSONObject();
            obj.put("push_id", TextUtils.isEmpty(message.getPushId()) ? "" : message.getPushId());
            obj.put("pid", TextUtils.isEmpty(message.getPid()) ? "" : message.getPid());
            EventReporter.reportEvent("yzb_push_arrive", "10000003", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The gate comes after recording, so a suppressed push is still stored and reported, and a
        // later copy of it is still a duplicate.
        if (!shouldNotify(context)) {
            return;
        }
        if (message.getType().equals("9") && !isOtherAppOnTop(context)) {
            return;
        }
        // Compares strings rather than parsing, so a non-numeric type falls through to
        // showNotification instead of throwing.
        if (message.getType().equals("10")
                || message.getType().equals("11")) {
            showBigTextNotification(context, message);
        } else {
            showNotification(context, message);
        }
    }

    /**
     * Stored app_state 3 or 5 suppresses all push handling; any other value allows it, including
     * the default 2 when nothing is stored.
     */
    private boolean shouldNotify(Context context) {
        int state = context.getSharedPreferences("directSP", Context.MODE_PRIVATE).getInt("app_state", 2);
        return state != 5 && state != 3;
    }

    private void showNotification(Context context, PushMessage pushMessage) {
        if (useSimpleNotification(pushMessage)) {
            showTickerNotification(context, pushMessage);
        } else {
            Intent intent = createJumpIntent(context, pushMessage);
            // Request code 1 is shared with showTickerNotification. With flags 0 an existing
            // PendingIntent is reused only for an identical jump URI, so different messages keep
            // their own targets.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setSmallIcon(R.mipmap.ic_push_launcher);
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }
            builder.setDefaults(Notification.DEFAULT_ALL);

            // 自定义layout
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
            remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
            remoteViews.setTextViewText(R.id.title, context.getResources().getText(R.string.app_name));
            remoteViews.setTextViewText(R.id.text, pushMessage.getMessage());
            // hh is a 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
            remoteViews.setTextViewText(R.id.time, new SimpleDateFormat("hh:mm").format(new Date()));
            builder.setCustomContentView(remoteViews);
            final Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (TextUtils.isEmpty(pushMessage.getIcon())) {
                // The id is the current time modulo 10,000,000, so it fits an int and repeats only
                // every 10,000,000 ms; a clock of 1700000012345 gives id 12345.
                manager.notify((int) (System.currentTimeMillis() % 10000000), notification);
            } else {
                // 下载网络图片后再显示通知，下载失败时不带图片显示。
                ImageLoadCallback callback = new ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        remoteViews.setImageViewBitmap(R.id.net_pic, bitmap);
                        manager.notify((int) (System.currentTimeMillis() % 10000000), notification);
                    }

                    @Override
                    public void onFailed() {
                        manager.notify((int) (System.currentTimeMillis() % 10000000), notification);
                    }
                };
                // The notification is posted from the callback, so nothing shows until the load
                // succeeds or fails.
                new ImageLoader().load(context, pushMessage.getIcon(), null, callback);
            }
        }
    }

    /**
     * Plain system style on devices whose brand matches the string below in any case, on the exact
     * model string, or when there is no icon URL. The custom layout therefore only runs with a
     * picture to load.
     */
    private boolean useSimpleNotification(PushMessage pushMessage) {
        return (!TextUtils.isEmpty(Build.BRAND) && "oppo".equals(Build.BRAND.toLowerCase()))
                || Build.MODEL.equals("m2 note")
                || TextUtils.isEmpty(pushMessage.getIcon());
    }

    /**
     * 系统默认样式的通知。
     */
    private void showTickerNotification(Context context, PushMessage pushMessage) {
        Intent intent = createJumpIntent(context, pushMessage);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(pushMessage.getMessage())
                .setContentTitle(context.getResources().getText(R.string.app_name))
                .setContentText(pushMessage.getMessage())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setSmallIcon(R.mipmap.ic_push_launcher);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setDefaults(Notification.DEFAULT_ALL);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) (System.currentTimeMillis() % 10000000), notification);
    }

    /**
     * For type 11 the nick is replaced by the app name before the intent is built, so both the
     * title and the chat extras carry it. Any exception, such as a non-numeric dataStr for type
     * 10, drops the notification silently.
     */
    private void showBigTextNotification(Context context, PushMessage message) {
        try {
            int notificationId = (int) (System.currentTimeMillis() % 10000000);
            if (!message.getType().equals("10")) {
                message.setNick(context.getResources().getString(R.string.app_name));
            }
            Intent intent = createChatIntent(message);
            // Chat intents carry no data URI, so the per-notification request code keeps their
            // PendingIntents apart. FLAG_UPDATE_CURRENT refreshes the extras if a code repeats.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
            builder.setTicker(message.getNick())
                    .setContentTitle(message.getNick())
                    .setContentText(message.getMessage())
                    .setContentIntent(pendingIntent)
                    .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(message.getMessage()));
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setSmallIcon(R.mipmap.ic_push_launcher);
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }
            builder.setAutoCancel(true);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push));
            builder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For type 10, dataStr must be a decimal long sent as from_user_id; Long.valueOf throws
     * outside any catch. Other types send 0.
     */
    private Intent createChatIntent(PushMessage message) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClassName("tv.garvoza.live", "com.yixia.live.activity.PushPrivateChatActivity");
        intent.putExtra("from_user_id", message.getType().equals("10") ? Long.valueOf(message.getDataStr()).longValue() : 0L);
        intent.putExtra("type", Integer.parseInt(message.getType()));
        intent.putExtra("_id", message.getPushId());
        intent.putExtra("nick", message.getNick());
        intent.putExtra("userHeadUrl", message.getUserHeadUrl());
        // One catch covers four parses, so the first failure skips the rest. With vtype "" (the
        // parser default), relationShip is added but vtype, level and isGuanfang are not.
        try {
            intent.putExtra("relationShip", Integer.valueOf(message.getRelationShip()));
            intent.putExtra("vtype", Integer.parseInt(message.getVtype()));
            intent.putExtra("level", Integer.parseInt(message.getLevel()));
            intent.putExtra("isGuanfang",Integer.parseInt( message.getOfficial()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("from", 86985);
        return intent;
    }

    private Intent createJumpIntent(Context context, PushMessage message) {
        String scheme = getUrlScheme(context);
        String schemeUrl = String.format((TextUtils.isEmpty(scheme) ? "xktv" : scheme)
                        + "://jump?type=%s&dataStr=%s&from=86985&_id=%s&pid=%s",
                message.getType(), message.getDataStr(), message.getPushId(), message.getPid());
        Uri uri = Uri.parse(schemeUrl);
        // Targeting NotificationActivity means the app_state check runs again on tap.
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setData(uri);
        return intent;
    }

    /**
     * Returns "" when meta-data is missing and null when it has no Myscheme key; createJumpIntent
     * treats both as empty.
     */
    private String getUrlScheme(Context context) {
        String myScheme = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo == null) {
                return "";
            }
            Bundle metaData = appInfo.metaData;
            myScheme = metaData == null ? "" : metaData.getString("Myscheme");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return myScheme;
    }

    /**
     * 检测app是否在后台
     */
    public static boolean isOtherAppOnTop(Context context) {
        // From API 21 it returns false only when a process named after the package has foreground
        // importance. It returns true otherwise, including when the list is null.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (context.getPackageName().equals(info.processName)
                            && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return false;
                    }
                }
            }
            return true;
        }
        // Older releases check the top activity of the most recent task: true for another package,
        // false for ours or when no task is returned.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (!list.isEmpty()) {
            ComponentName cn = list.get(0).topActivity;
            if (!cn.getPackageName().equals(context.getPackageName())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
