/*
 * Downloads an update package over HTTP into a fixed file under external storage, shows its
 * progress in a notification, and opens the package installer when the download completes. Callers
 * start it with intentDownload, which stores the context, URL and progress callback in static
 * fields that onStartCommand, createNotification and installApk read later, so that call must come
 * before the service starts. The OkHttp callback runs off the main thread and reports through
 * BaseHandler messages (SUCCESS, FAIL, PROGRESS), which handleMessage processes on the thread that
 * created the handler. Android O and later use a channel-bound Notification.Builder, while older
 * versions use NotificationCompat, so each notification step branches on the SDK level.
 * ControlApplication.isUpdate is set while a download runs and cleared on failure, install or
 * destroy.
 */
package com.belvelio.control.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.appsetting.AppSettingView;
import com.belvelio.control.utils.L;
import com.ren001.control.R;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 执行更新逻辑的服务
 */
public class UpdateService extends Service {

    /**
     * Message codes posted from the download thread to BaseHandler and dispatched in
     * handleMessage.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private static final int PROGRESS = 2;
    /**
     * Download directory on external storage; the package is always saved under the same file name
     * here, so each download overwrites the previous one.
     */
    public static String ApkDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/belvelio";
    private NotificationManager notificationManager;
    Notification.Builder notification;
    /**
     * Static because the static entry points set or read it; createNotification and installApk
     * depend on it, so intentDownload must have stored it before the service starts.
     */
    private static Context mContext;

    /**
     * Starting at 0 makes the first chunk read always produce a progress report.
     */
    private long mLastTime = 0; //发送上一次消息的时间，用于计算是否频率过快
    private NotificationCompat.Builder mBuilder;
    private PendingIntent pendingIntent;
    private Intent updateIntent;
    public static NotificationManagerCompat mNotificationManager;
    /**
     * Id for every notify and cancel call; the O branch of updateNotification passes the literal
     * 0, which equals this value, so cancel reaches the same notification.
     */
    private int notification_id = 0;
    /**
     * Set when the response starts arriving and read by installApk to build the install URI.
     */
    public static String installPath;
    private static String mDownPath = null;
    private static onDownProgressCallBack downCallBack = null;
    private OkHttpClient mOkHttpClient;
    /**
     * True while no outcome has been handled; the success path and the FAIL handler clear it, so
     * onDestroy shows the failure notice only when the service stops before either, such as a
     * stopDownlod call mid-download.
     */
    private boolean isShowFailTip = true;
    private BaseHandler handler;
    Message message = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     *  开始下载
     * @param context
     * @param url 下载地址
     * @param callBack 下载进度回调
     */
    public static void intentDownload(Context context, String url,onDownProgressCallBack callBack) {
        // These statics are what onStartCommand (URL), handleMessage and updateFail (callback) and
        // installApk (context) read; a later call replaces them for the next start.
        mContext = context;
        mDownPath = url;
        downCallBack = callBack;
        Intent intent = new Intent(context, UpdateService.class);
        context.startService(intent);
    }

    /**
     * 停止下载
     * @param context
     */
    public static void stopDownlod(Context context) {
        L.e("===>>>>", "执行了停止下载服务");
        mContext = context;
        Intent intent = new Intent(context, UpdateService.class);
        // stopService leads to onDestroy, which cancels the progress notification and reports a
        // failure if isShowFailTip is still true.
        context.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Built on the thread that runs onStartCommand, so messages posted from the OkHttp worker
        // are handled there, where the callback, notification updates and install launch run.
        handler = new BaseHandler(this);
        createNotification();
        ControlApplication.isUpdate = true;
        isShowFailTip = true;
        //开始请求
        mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(mDownPath).build();
        // enqueue runs the call on OkHttp's worker threads; onFailure covers requests that got no
        // response, onResponse handles the rest.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(FAIL);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[8192];
                int len = 0;
                FileOutputStream fos = null;
                //储存下载文件的目录
                try {
                    // A non-2xx status is turned into an exception so it takes the same FAIL path
                    // as read errors.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    is = response.body().byteStream();
                    // This is -1 when the server sends no length; progress then stays 0 and the
                    // download counts as complete when the stream ends.
                    long total = response.body().contentLength();
                    File file = new File(ApkDir, "FABO.apk");
                    installPath = file.getPath();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes read, e.g. 3 MB of 12 MB gives 0.25 * 100 = 25; with
                        // an unknown total it reports 0.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        /**控制频率**/
                        long nowTime = System.currentTimeMillis();
                        // Limits reports to about one per 400 ms; a negative difference means the
                        // clock moved back, which also forces a report so updates do not stall.
                        if (nowTime - mLastTime > 400 || (nowTime - mLastTime < 0)) {
                            Message messag = new Message();
                            messag.what = PROGRESS;
                            Bundle bundle = new Bundle();
                            bundle.putInt("progress", progress);
                            messag.setData(bundle);
                            handler.sendMessage(messag);
                            // Only the builder matching the branch createNotification took exists,
                            // so the same SDK test chooses it here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notification.setContentText( progress + "%");
                                notification.setProgress(100, progress, false);
                            } else {
                                mBuilder.setContentText( progress + "%");
                                mBuilder.setProgress(100, progress, false);
                            }
                            updateNotification();
                            mLastTime = System.currentTimeMillis();
                        }
                    }
                        // 下载完成
                        if (sum == total || total == -1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notification.setContentText("100%");
                                notification.setProgress(100, 100, false);
                            } else {
                                mBuilder.setContentText("100%");
                                mBuilder.setProgress(100, 100, false);
                            }
                            updateNotification();
                            // Cleared before SUCCESS so the stopDownlod inside installApk does not
                            // make onDestroy show a failure.
                            isShowFailTip = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if(notificationManager!=null){
                                    notificationManager.cancel(notification_id);
                                }
                            }else{
                                if (mNotificationManager != null) {
                                    mNotificationManager.cancel(notification_id);
                                }
                            }
                            handler.sendEmptyMessage(SUCCESS);
                        }
                    fos.flush();
                    L.e("===>>>", "文件下载成功");
                } catch (Exception e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    L.e("===>>>", "下载出错");
                    handler.sendEmptyMessage(FAIL);

                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }

                    } catch (IOException e) {
                        // A failure while closing the streams also posts FAIL.
                        handler.sendEmptyMessage(FAIL);
                    }
                }
            }
        });
        // If the system kills the service it is not recreated, so a stopped download is not
        // restarted.
        return START_NOT_STICKY;
    }

    /**
     * Holds only a weak reference so pending messages do not keep the service alive; messages
     * arriving after the service is collected are dropped.
     */
    protected static class BaseHandler extends Handler {

        private final WeakReference<UpdateService> mObjects;

        public BaseHandler(UpdateService mUpdateService) {
            mObjects = new WeakReference<>(mUpdateService);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateService mUpdateService = mObjects.get();
            if (mUpdateService != null) {
                mUpdateService.handleMessage(msg);
            }
        }
    }

    /**
     * SUCCESS hands off to installApk, FAIL stops the service and shows the failure notice, and
     * PROGRESS forwards the percentage to the optional caller callback.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case SUCCESS:
                installApk();
                break;

            case FAIL:
                // Cleared before stopDownlod so onDestroy does not call updateFail again;
                // updateFail is called directly just below.
                isShowFailTip = false;
                ControlApplication.isUpdate = false;
                stopDownlod(mContext);
                updateFail();
                ControlApplication.isUpdate = false;
                break;
            case PROGRESS:
                // Without a callback, progress is shown only in the notification.
                if (downCallBack != null) {
                    int progress = msg.getData().getInt("progress");
                    downCallBack.onProgress(progress);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查权限
     */
    private void checkUserPermission() {

    }

    /**
     * 安装apk
     */
    public static void installApk() {
        // The flag is cleared and the service stopped before the installer is launched.
        ControlApplication.isUpdate = false;
        stopDownlod(mContext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        L.e("=====>>>","installPath=="+installPath);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N) {
            Uri apkUri =
                    FileProvider.getUriForFile(mContext, "com.ren001.control.provider",new File(installPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(installPath)),
                    "application/vnd.android.package-archive");
        }

        mContext.startActivity(intent);
        // Ends this app's process right after handing the package to the installer.
        android.os.Process.killProcess(android.os.Process.myPid());
        ControlApplication.isUpdate = false;
    }

    // 下载进度的回调接口
    public interface onDownProgressCallBack {
        /**
         * Called on the handler's thread with values from 0 to 100; onFail is called from
         * updateFail.
         */
        void onProgress(int progress);

        void onFail();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * 创建通知
     */
    public void createNotification() {
        // O and later need a notification channel; its id is the package name, set on the builder
        // and created before the first notify.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent mIntent = new Intent(mContext,AppSettingView.class);
            mIntent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 0,mIntent,0);
            // The bar starts indeterminate until the first progress report switches it to a
            // determinate 0 to 100 bar.
            notification = new Notification.Builder(mContext)
                    .setContentTitle("FABO")
                    .setContentText("0%")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.icon))
                    .setVibrate(new long[]{0,500,1000,1500})
                    .setContentIntent(mPendingIntent)
                    .setProgress(100,0,true)
                    .setAutoCancel(false)
                    .setTicker("FABO更新")
                    .setPriority(Notification.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setChannelId(mContext.getPackageName())
                    .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
            /**
             * 创建通道对象
             */
            NotificationChannel notificationChannel = new NotificationChannel(mContext.getPackageName(), "更新消息", NotificationManager.IMPORTANCE_DEFAULT);
            // Must precede updateNotification so the channel exists when the notification is
            // posted; creating a channel that already exists does not fail.
            notificationManager.createNotificationChannel(notificationChannel);
            updateNotification();
        }else{
            // Before O no channel is needed; the notification is ongoing so it cannot be swiped
            // away while downloading, and tapping it opens AppSettingView.
            mNotificationManager = NotificationManagerCompat.from(mContext);
            mBuilder = new NotificationCompat.Builder(mContext);
            mBuilder.setSmallIcon(R.mipmap.icon)
                    .setContentTitle("FABO")
                    .setContentText("0%")
                    .setAutoCancel(false)
                    .setProgress(100, 0, true)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setTicker("FABO更新");
            updateIntent = new Intent(this, AppSettingView.class);
            updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
            mBuilder.setContentIntent(pendingIntent);
            updateNotification();
        }

    }

    /**
     * Reposts the current builder state under the same id, replacing the shown notification; it
     * does nothing until createNotification has set the manager and builder.
     */
    private void updateNotification() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if(notificationManager!=null&&notification!=null){
                notificationManager.notify(0,notification.build());
            }
        }else{
            if (mNotificationManager != null && mBuilder != null) {
                mNotificationManager.notify(notification_id, mBuilder.build());
            }
        }
    }

    /**
     * Calls the callback's onFail, then turns the progress notification into a dismissible failure
     * notice; setProgress(0, 0, false) removes the bar.
     */
    private void updateFail() {
        if (downCallBack != null)
            downCallBack.onFail();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.setContentText("更新失败");
            notification.setTicker("FABO更新失败");
            notification.setOngoing(false);
            notification.setProgress(0, 0, false);
            notification.setAutoCancel(true);
        } else {
            mBuilder.setContentText("更新失败");
            mBuilder.setTicker("FABO更新失败");
            mBuilder.setOngoing(false);
            mBuilder.setProgress(0, 0, false);
            mBuilder.setAutoCancel(true);
        }

        updateNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e("=====>>>>","UpdateService    onDestroy");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(notificationManager!=null){
                notificationManager.cancel(notification_id);
            }
        }else{
            if (mNotificationManager != null) {
                mNotificationManager.cancel(notification_id);
            }
        }
        if(isShowFailTip)
            updateFail();
        ControlApplication.isUpdate = false;
    }


}
