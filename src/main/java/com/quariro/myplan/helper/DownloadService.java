/*
 * Downloads a file for an appId on a background thread and reports progress through a status-bar
 * notification and listener callbacks. onStartCommand reads the request extras, shows the starting
 * notification and starts a thread that runs downloadFile. That thread does not touch the UI: it
 * posts DownloadTask snapshots to the handler with what set to 1 (progress), 2 (finished) or -1
 * (error). The handler runs on the looper of the thread that built the service; it updates
 * listeners and the notification, then clears the per-appId entries in the static maps. The
 * service stops itself once no download notification remains.
 */
package com.quariro.myplan.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.quariro.myplan.R;
import com.quariro.myplan.utils.CacheCleaner;
import com.quariro.myplan.utils.DeviceInfo;
import com.quariro.myplan.utils.KeyboardUtils;
import com.quariro.myplan.utils.StorageUtils;
import com.quariro.myplan.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class DownloadService extends Service {
    public static interface DownloadListener {
        void onStart(String appId);
        void onProgress(String appId, int progress);
        void onFinish(String appId);
        void onFailed(String appId);
    }

    /**
     * Filled by callers; here it is only read and cleared. If an appId has an entry, its finish
     * notification is kept and may launch the installer; with no entry, that notification is
     * cancelled.
     */
    public static Map<String, Boolean> notifiableMap = new HashMap<>();

    /**
     * Per-appId callbacks, while downloadListener gets the events of every download.
     */
    public static Map<String, DownloadListener> listenerMap = new HashMap<>();
    /**
     * Last percentage shown in the notification for each active download; it is removed on finish
     * or error.
     */
    public static Map<String, Integer> progressMap = new HashMap<>();
    public static Map<String, Bundle> extrasMap = new HashMap<>();
    public static DownloadListener downloadListener;

    private final String msgSdUnmounted = "SD卡已卸载或不存在";
    private final String msgNoSpace = "手机存储空间不足";
    private final String msgNoNetwork = "没有网络连接，请检查网络设置!";
    /**
     * Set in onCreate and cleared in onDestroy; the copy loop checks it after every chunk.
     */
    private boolean running = false;

    /**
     * True once a download has completed since the last onStartCommand; while it is true, finish
     * handling does not launch the installer.
     */
    private boolean finished = false;
    private NotificationManager notificationManager = null;
    /**
     * One notification per active appId; its keys tell onStartCommand which downloads are running,
     * and an empty map lets the service stop.
     */
    private Map<String, Notification> notifications = new HashMap<>();
    int pendingCount = 0;
    private NotificationChannel channel = null;
    private DownloadTask currentTask;

    public DownloadService() {
    }

    /**
     * Built with no Looper argument, so messages run on the looper of the thread that constructs
     * the service, which lets the download thread reach the UI.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            final DownloadTask task = (DownloadTask) msg.obj;

            if (!Thread.currentThread().isInterrupted()) {
                // what 1 is progress, 2 is the final 100% message and -1 is an error; every
                // progress message reaches the listeners, but the notification changes only for
                // messages marked notifiable.
                switch (msg.what) {
                    case 1:
                    case 2:
                        DownloadListener listener;
                        listener = listenerMap.get(task.appId);
                        if (listener != null)
                            listener.onProgress(task.appId, task.progress);
                        if (downloadListener != null)
                            downloadListener.onProgress(task.appId, task.progress);
                        Notification notification = notifications.get(task.appId);
                        if (notification != null && task.notifiable)
                            updateProgress(notification, task, msg.what == 2);
                        break;
                    case -1:
                        handleError(task);
                        break;
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Each call builds a new DownloadTask, so a queued message keeps its own values even after
     * currentTask is replaced.
     */
    private synchronized void postTaskMessage(int what, int progress, String appId, String url, String fileName, String name, String savePath, String md5, boolean notifiable, String msg) {
        Message message = new Message();
        message.what = what;
        message.arg1 = 0;

        currentTask = new DownloadTask();
        currentTask.progress = progress;
        currentTask.appId = appId;
        currentTask.url = url;
        currentTask.savePath = savePath;
        currentTask.fileName = fileName;
        currentTask.name = name;
        currentTask.md5 = md5;
        currentTask.notifiable = notifiable;
        currentTask.error = msg;
        message.obj = currentTask;

        this.handler.sendMessage(message);
    }

    private void updateProgress(Notification notification, DownloadTask task, boolean finish) {
        notification.contentView.setTextViewText(R.id.n_text, task.progress + "% ");
        // Progress runs from 0 to 100 against a bar maximum of 100.
        notification.contentView.setProgressBar(R.id.n_progress, 100, task.progress, false);
        if (notificationManager != null) {
            // appId.hashCode() is the notification id used by every notify and cancel for this
            // download.
            notificationManager.notify(task.appId.hashCode(), notification);
            progressMap.put(task.appId, task.progress);
        }
        handleFinish(notification, task, finish);
    }

    private void handleFinish(Notification notification, DownloadTask task, boolean finish) {
        {
            if (finish) {
                String appId = task.appId;
                ToastUtils.show(getApplicationContext(), "\"" + task.name + "\"下载完成");
                DownloadListener listener = listenerMap.get(appId);
                if (notificationManager != null) {
                    Boolean notifiable = notifiableMap.get(appId);
                    if (notifiable != null) {
                        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_finish);
                        notification.contentView = views;
                        views.setTextViewText(R.id.n_title, "\"" + task.name + "\"已下载完成");
                        views.setTextViewText(R.id.n_text, "请进入流量宝客户端进行激活！");
                        notificationManager.notify(appId.hashCode(), notification);
                        // The installer starts only when no listener is registered for this or any
                        // other appId and no download has finished since the last start request.
                        if ((listener != null) || finished || listenerMap.size() > 0) { }
                        else
                            KeyboardUtils.installApk(getApplicationContext(), task.savePath, task.fileName);
                    }
                    else
                        notificationManager.cancel(appId.hashCode());
                }
                notifiableMap.remove(appId);
                // Removing the appId from notifications lets onStartCommand accept a new request
                // for the same appId.
                notifications.remove(appId);
                progressMap.remove(appId);
                if (listener != null)
                    listener.onFinish(appId);
                if (downloadListener != null)
                    downloadListener.onFinish(appId);
                listenerMap.remove(appId);
                finished = true;
                // The service stops only after the last active download's notification entry is
                // gone.
                if (notifications.size() <= 0)
                    stopSelf();
            }
        }
    }

    private void handleError(DownloadTask task) {
        String err = task.error;
        // Only the no-space message gets its own toast; every other error, including a null one,
        // shows the generic failure text with the task name.
        if (!TextUtils.isEmpty(err) && msgNoSpace.equals(err))
            ToastUtils.show(getApplicationContext(), msgNoSpace);
        else
            ToastUtils.show(getApplicationContext(), "\"" + task.name + "\"下载失败");
        String appId = task.appId;
        if (notificationManager != null)
            notificationManager.cancel(appId.hashCode());
        // Deletes the partly written file so a retry starts from an empty file.
        File file = new File(task.savePath, task.fileName);
        if (file.exists())
            file.delete();
        notifiableMap.remove(appId);
        notifications.remove(appId);
        progressMap.remove(appId);
        DownloadListener listener = listenerMap.get(appId);
        if (listener != null)
            listener.onFailed(appId);
        if (downloadListener != null)
            downloadListener.onFailed(appId);
        listenerMap.remove(appId);
        if (notifications.size() <= 0)
            stopSelf();
    }

    private void showStartNotification(String appId, String url, String appName) {
        Notification n;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.my_notification);
        Intent intent;
        intent = new Intent();
        // Using appId.hashCode() as the request code keeps each download's PendingIntent separate
        // under FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), appId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From Android 8.0 a notification needs a channel, so the channel is created first; older
        // versions use a bare Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            n = buildNotification(this, "我有计划","正在下载新版本，请稍后...").build();
        }
        else
            n = new Notification();
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.contentView = views;
        views.setTextViewText(R.id.n_title, "正在下载：" + appName);
        views.setTextViewText(R.id.n_text, "0% ");
        views.setProgressBar(R.id.n_progress, 100, 0, false);
        n.contentIntent = pendingIntent;
        // Adding the entry here marks the download as active before its thread starts.
        notifications.put(appId, n);
        progressMap.put(appId, 0);
        DownloadListener listener = listenerMap.get(appId);
        if (listener != null)
            listener.onStart(appId);
        if (downloadListener != null)
            downloadListener.onStart(appId);
        notificationManager.notify(appId.hashCode(), n);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildNotification(Context context, String title, String content) {
        // Channel id "1" must match the id registered in createChannel.
        return new Notification.Builder(context, "1")
                .setVibrate(new long[0])
                .setSound(null)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.icon_launcher);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannel() {
        // Needs notificationManager to be set; showStartNotification assigns it just before
        // calling this.
        channel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Snapshot of one download carried in a handler message: notifiable marks progress that should
     * update the notification, and error holds the failure text.
     */
    public class DownloadTask
    {
        String appId;
        String url;
        int progress;
        String fileName;
        String savePath;
        String name;
        String md5;
        boolean notifiable;
        String error;
    }

    public void downloadFile(final String appId, final String url, final String fileName, final String savePath, final String name, final String md5) throws IOException {
            FileOutputStream fos = null;
            try {
                InputStream is;
                HttpEntity entity;
                long contentLength;
                    // Fails early when external storage is not mounted; this message is one of the
                    // three passed to the user unchanged.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        throw new Exception(msgSdUnmounted);
                    String requestUrl = url;
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(requestUrl);
                    HttpParams httpParameters = new BasicHttpParams();
                    // Socket read timeout is 30 s and connect timeout 45 s, both given in
                    // milliseconds.
                    int timeoutSocket = 30000;
                    httpParameters.setParameter("http.socket.timeout", timeoutSocket);
                    int timeoutConnection = 45000;
                    httpParameters.setParameter("http.connection.timeout", timeoutConnection);
                    httpGet.setParams(httpParameters);
                    HttpResponse response = httpclient.execute(httpGet);
                    entity = response.getEntity();
                    contentLength = entity.getContentLength();
                    StatFs fs = new StatFs(StorageUtils.getExternalStorageDir().getPath());
                    long fsBlockSize = fs.getBlockSize();
                    // Free space is available blocks times block size, and a download at least
                    // that large is refused.
                    if (contentLength >= fs.getAvailableBlocks() * fsBlockSize)
                        throw new Exception(msgNoSpace);
                    is = entity.getContent();
                if (is == null)
                    return;
                new CacheCleaner(savePath);
                StorageUtils.getDownloadDir(this);
                File file = new File(savePath, fileName);
                if(!file.exists())
                    file.createNewFile();
                fos = new FileOutputStream(file);
                int blockSize = 8 * 1024, read;
                byte[] buffer = new byte[blockSize];
                float bytes = 0.0f;
                float threshold = 0.0f;
                String err = "";
                boolean notifiable = false;
                // The first message carries progress 0 and is marked notifiable.
                postTaskMessage(1, 0, appId, url, fileName, name, savePath, md5, true, err);
                int percentage = 0;
                while ((read = is.read(buffer)) != -1 && running) {
                    fos.write(buffer, 0, read);
                    bytes += read;
                    notifiable = false;
                    // threshold rises by 0.05 each time it is crossed, so the notification changes
                    // about every 5%. With contentLength 1,000,000 and full 8 KB reads, the first
                    // chunk (ratio 0.008, at least 0) sets threshold to 0.05 and shows 0%. The
                    // seventh chunk reaches 57,344 bytes (0.057), shows 5% and moves the threshold
                    // to 0.10.
                    if (bytes / contentLength >= threshold) {
                        threshold = (float) (threshold + 0.05);
                        notifiable = true;
                        percentage = (int) (100.0f * bytes / contentLength);
                    }
                    // Posted after every chunk, even when not notifiable, with the last computed
                    // percentage, so listeners get frequent updates.
                    postTaskMessage(1, percentage,  appId, url, fileName, name, savePath, md5,  notifiable, err);
                    // Connectivity is checked after each chunk, and losing it aborts with the
                    // no-network message.
                    if (!DeviceInfo.isNetworkAvailable(getApplicationContext()))
                        throw new Exception(msgNoNetwork);
                }
                // running turns false in onDestroy; the loop then ends early and the download is
                // reported as failed.
                if (!running)
                    throw new Exception("下载失败");
                File newFile = new File(savePath, fileName);
                file.renameTo(newFile);
                fos.flush();
                fos.close();
                // When an md5 is given, it is trimmed and compared case-insensitively with the
                // lowercase hex digest of the saved file; a mismatch counts as a failure.
                if (!TextUtils.isEmpty(md5) && !md5.trim().equalsIgnoreCase(fileMd5(newFile)))
                    throw new Exception("下载失败");
                postTaskMessage(2, 100, appId, url, fileName, name, savePath, md5, true, err);
            }
            catch (Exception e) {
                String errMsg = e.getMessage();
                // Messages other than the three known ones become the generic failure text, so
                // only those three reach handleError unchanged; a null message stays null.
                if (errMsg != null &&
                        !errMsg.equals(msgSdUnmounted) &&
                        !errMsg.equals(msgNoSpace) &&
                        !errMsg.equals(msgNoNetwork))
                    errMsg = "下载失败";
                postTaskMessage(-1, 0, appId, url, fileName, name, savePath, md5, true, errMsg);
            }
            finally {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            }
    }

    private static String fileMd5(File file) throws IOException, NoSuchAlgorithmException {
        // Reads the file in 8 KB chunks, so memory use does not grow with file size.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8 * 1024];
            int n;
            while ((n = in.read(buf)) != -1)
                digest.update(buf, 0, n);
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest())
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        running = true;
    }

    @Override
    public void onDestroy() {
        notifications.clear();
        notifiableMap.clear();
        listenerMap.clear();
        notificationManager = null;
        currentTask = null;
        // Clearing running makes an active copy loop stop at its next chunk and report failure.
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Resets finished so that completing this new request may launch the installer.
        finished = false;

        if (intent != null) {
            final String appId = intent.getStringExtra("appId");
            // A request is ignored when it has no appId, or when the same appId still has a
            // notification and so is still downloading.
            if (!TextUtils.isEmpty(appId) && !notifications.containsKey(appId)) {
                final Bundle bundle = intent.getExtras();
                final String url = intent.getStringExtra("url");
                final String md5 = intent.getStringExtra("md5");
                final String path = intent.getStringExtra("path");
                String name = intent.getStringExtra("name");
                // The file name gets the .apk suffix when it is missing, so "plan" becomes
                // "plan.apk"; realname is only the display name.
                if (!TextUtils.isEmpty(name) &&
                        !name.endsWith(".apk"))
                    name += ".apk";
                final String realName = intent.getStringExtra("realname");
                if (bundle != null)
                    extrasMap.put(appId, bundle);
                showStartNotification(appId, url, realName);
                final String taskName = name;
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // An IOException leaving downloadFile, such as one from closing the
                            // stream in its finally block, is only logged here.
                            downloadFile(appId, url, taskName, path, realName, md5);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }

        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above handles.
        return START_STICKY;
    }
}
