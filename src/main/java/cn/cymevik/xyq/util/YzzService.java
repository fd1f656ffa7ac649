/*
 * Downloads a file named by a "download" start intent, shows the progress in a custom notification
 * and passes the finished file to CommonFunction.installApk. onStartCommand builds the
 * notification and a MyHandler on the calling thread's looper. downFile then streams the HTTP body
 * to external storage on a worker thread and posts messages back to MyHandler: 3 for progress, 2
 * when done and 4 on failure. MyHandler alone updates or cancels the notification. The static
 * isDownloading flag is set by message 3 and cleared by 2 or 4; while it is set, further starts
 * only show a toast. A connectivity receiver stays registered for the service's lifetime.
 */
package cn.cymevik.xyq.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.cymevik.xyq.R;
import cn.cymevik.xyq.lib.ConnectionStateReceiver;
import cn.cymevik.xyq.nativecache.ImageCache;
import cn.cymevik.xyq.set.beans.AppInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class YzzService extends Service {
	private MyHandler myHandler;
	/**
	 * Checked on every chunk of the download loop; when true, the loop stops and the partial file
	 * is deleted.
	 */
	private boolean cancelUpdate = false;
	private File tempFile = null;
	private NotificationManager nm;
	/**
	 * Last progress percentage that was reported. The worker compares against it to throttle
	 * updates, and the handler displays it.
	 */
	private int download_precent = 0;
	/**
	 * Static, so it spans every instance; while it is true, onStartCommand only shows the busy
	 * toast.
	 */
	private static boolean isDownloading = false;// 是否正在下载
	private Notification notification;
	private RemoteViews views;
	/**
	 * Default id, replaced by the app's id when an AppInfo is supplied, so that app's download
	 * gets its own notification.
	 */
	private int notificationId = 1234;

	private IntentFilter filter;
	private ConnectionStateReceiver connReceiver;

	private int runTimes = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		filter = new IntentFilter();
		connReceiver = new ConnectionStateReceiver();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		this.registerReceiver(connReceiver, filter);
		System.out.println("'''''''''serviceCreate''''''''''");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action;
		if (isDownloading)
			Toast.makeText(getApplicationContext(), "正在下载中，请稍后..", Toast.LENGTH_SHORT).show();
		else {
			Log.i("onStartCommand flags", flags + "");
			action = intent.getAction();
			if (action != null) {
				if (action.equals("download")) {
					nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notification = new Notification();
					notification.icon = android.R.drawable.stat_sys_download;
					notification.tickerText = "正在下载更新...";
					notification.when = System.currentTimeMillis();
					notification.defaults = Notification.DEFAULT_LIGHTS;
					String  downloadUrl = "";
					// kind 0 (the default) takes the url extra directly; any other kind reads an
					// AppInfo extra and uses its download url, name, icon and id.
					int kind = intent.getIntExtra("kind", 0);
					AppInfo appinfo= null;
					if(kind ==0){
						downloadUrl = intent.getStringExtra("url");
					}else{
						appinfo = (AppInfo) intent.getSerializableExtra("appInfo");
						 downloadUrl = appinfo.getDownloadUrl();
					}
					
					views = new RemoteViews(getPackageName(),R.layout.load_new_apk); 
					if(appinfo !=null){
						final String imgUrl = appinfo.getImgUrlString();
						// The icon loads off the main thread and is then set through the main
						// looper. The notification is reposted only if a download is still
						// running, so a finished download's notification is not brought back.
						new Thread() {
							public void run() {
								ImageCache imageCache = new ImageCache();
								final Bitmap icon = imageCache.loadImageFromInternet(imgUrl);
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										views.setImageViewBitmap(R.id.update_iv_Logo, icon);
										if (isDownloading)
											nm.notify(notificationId, notification);
									}
								});
							}
						}.start();
						views.setTextViewText(R.id.update_txt_name,
								appinfo.getNameString());
						notificationId = appinfo.getId();
					}
							
					
					notification.contentView = views;
					PendingIntent contentIntent = PendingIntent.getActivity(
							            this, 0, new Intent(), 0);
					notification.setLatestEventInfo(this, "下载中",
							                "哈哈哈", contentIntent);// 设置notif的属性
					
					// onStartCommand runs on the service's main thread, so every handler message
					// is processed there rather than on the download thread.
					myHandler = new MyHandler(Looper.myLooper(), this);
					// Message 3 with no obj sets isDownloading and shows the current percentage
					// before the worker starts.
					myHandler.sendEmptyMessage(3);

					downFile(downloadUrl);
				}
			}

		}

		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(connReceiver);
		System.out.println("'''''''''serviceDestroy''''''''''");
	}

	private void downFile(final String url) {
		new Thread() {
			public void run() {
				synchronized (this) {
					HttpResponse response;
					try {
						HttpClient client = new DefaultHttpClient();
						HttpGet get = new HttpGet(url);
						response = client.execute(get);
						if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
							throw new IOException(response.getStatusLine().toString());
						HttpEntity entity = response.getEntity();
						// If the server sends no length this is -1, so the computed progress is
						// negative and no progress message is posted.
						long length = entity.getContentLength();
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						if (is != null) {

							tempFile = new File("//sdcard");
							if (!tempFile.exists()) {
								tempFile.mkdir();
							}
							// The file name is the url text after its last slash, so
							// ".../update.apk" gives "/sdcard/update.apk"; an existing file is
							// overwritten.
							tempFile = new File("//sdcard//"
									+ url.substring(url.lastIndexOf("/") + 1));
							if (!tempFile.exists()) {
								tempFile.createNewFile();
							}
							BufferedInputStream bufferedInputstream = new BufferedInputStream(
									is);

							System.out.println("////////tempFile = "
									+ tempFile.toString() + "////////");
							fileOutputStream = new FileOutputStream(tempFile);
							BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
									fileOutputStream);
							byte[] buf1 = new byte[1024];
							long temp = 0;
							int l;

							while ((l = bufferedInputstream.read(buf1)) != -1) {
								if (cancelUpdate)
									break;

								bufferedOutputStream.write(buf1, 0, l);// 将获取到的流写入文件中
								temp += l;// 已下载长度
								// Truncated percentage: 512000 of 1024000 bytes gives 50.
								int progress = (int) ((double) temp / length * 100);
								// 进度每增加5%才刷新通知（防止通知栏闪烁）
								if (progress - download_precent >= 5) {
									// Stored so the next update needs another 5 points; after 47,
									// a value of 51 waits and 52 posts.
									download_precent = progress;
									Message msg = myHandler.obtainMessage(3,
											progress);
									myHandler.sendMessage(msg);
								}
							}
							bufferedOutputStream.flush();
							bufferedOutputStream.close();
							fileOutputStream.flush();
							fileOutputStream.close();
							is.close();
							bufferedInputstream.close();
						}
						// 如果取消操作
						if (cancelUpdate) {
							tempFile.delete();
							return;
						}

						// Message 2 carries the completed file so the handler can install it.
						Message msg = myHandler.obtainMessage(2, tempFile);
						myHandler.sendMessage(msg);

					} catch (ClientProtocolException e) {
						// 下载失败
						Message msg = myHandler.obtainMessage(4, "下载更新文件失败");
						myHandler.sendMessage(msg);
					} catch (IOException e) {
						Message msg = myHandler.obtainMessage(4, "下载更新文件失败");
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						Message msg = myHandler.obtainMessage(4, "下载更新文件失败");
						myHandler.sendMessage(msg);
					}
				}
			}
		}.start();
	}

	/**
	 * Processes messages on the looper given at construction. Message 0 shows a toast. Message 2
	 * resets the state, cancels the notification and installs the file. Message 3 marks the
	 * download running and redraws the progress. Message 4 resets the state, cancels the
	 * notification and shows the error text.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {

				case 0:
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 2: // 消除通知
					isDownloading = false;
					download_precent = 0;
					// Cancels the same notificationId this download posted under.
					nm.cancel(notificationId);
					CommonFunction.installApk((File) msg.obj, context);
					break;
				case 3: // 正在下载
					isDownloading = true;
					views.setTextViewText(R.id.update_tv_process, "已下载"
							+ download_precent + "%");
					views.setProgressBar(R.id.update_pb_download, 100,
							download_precent, false);
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;
				case 4:// 下载失败
					isDownloading = false;
					download_precent = 0;
					nm.cancel(notificationId);
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

}
