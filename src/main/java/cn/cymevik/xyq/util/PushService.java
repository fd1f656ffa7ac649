/*
 * Runs a background loop that wakes at the start of each whole second. When the clock reads minute
 * 0 and second 0, it fetches a pushed news item and posts a notification showing the item's title,
 * the current time and an image downloaded from the item. Tapping the notification opens
 * PushActivity with the item's url. Each start command launches another such loop. All loops run
 * while the volatile push flag is true; onDestroy clears it, so each loop ends after its current
 * sleep. Nothing can bind to the service.
 */
package cn.cymevik.xyq.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.cymevik.xyq.R;
import cn.cymevik.xyq.nativecache.ImageCache;
import cn.cymevik.xyq.news.PushActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class PushService extends Service {
	private NotificationManager nm;
	private Notification notification;
	private RemoteViews views;
	private ImageCache imageLoder;
	/**
	 * Read by the polling threads and cleared by onDestroy; volatile so the threads see the change
	 * without locking.
	 */
	private volatile Boolean push = true;

	@Override
	public void onCreate() {

		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		push = false;

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			public void run() {

				while (push) {

					Date date = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"HH:mm:ss");
					
					String dateString = formatter.format(date);
					// The calendar uses the default time zone, so the hourly check fires at local
					// time xx:00:00.
					GregorianCalendar gc = new GregorianCalendar(); 
					gc.setTime(date); 
					// Check for news once at the start of every hour
					if (gc.get(Calendar.SECOND) == 0 && gc.get(Calendar.MINUTE) == 0) {
						nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						notification = new Notification();
						notification.icon = R.drawable.applogo;
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						notification.tickerText = "梦幻西游2游戏通新闻...";
						notification.when = System.currentTimeMillis();
						notification.defaults = Notification.DEFAULT_SOUND;
									
				// When getPush returns null, nothing is shown for this hour; otherwise the map's
				// title, image and url entries are read.
				Map<String, String> pushNews = CommonFunction.getPush("梦幻西游2游戏通新闻");
						
						if (pushNews!=null) {
							views = new RemoteViews(getPackageName(),R.layout.push_noti);
							views.setTextViewText(R.id.push_content, pushNews.get("title"));
							views.setTextViewText(R.id.push_time, dateString);
							// The image is downloaded synchronously on this loop thread, and a
							// failed download leaves the view with a null bitmap.
							views.setImageViewBitmap(R.id.push_logo,getImageFromInternet(pushNews.get("image")));
							notification.contentView = views;
							Intent intent = new Intent(getApplicationContext(),
									PushActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("url", pushNews.get("url"));
							// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the tap
							// carries this item's url extra rather than a stale one.
							PendingIntent contentIntent = PendingIntent
									.getActivity(
											getApplicationContext(),
											0,
											intent,
											PendingIntent.FLAG_CANCEL_CURRENT);
							notification.contentIntent = contentIntent;
							// The fixed id 0 makes each new hourly notification replace the
							// previous one.
							nm.notify(0, notification);
						}
					}
					
					try {
						// Sleeps to the next whole second: at 12:00:00.250 it sleeps 750 ms, so
						// every second, including minute 0 second 0, is sampled about once.
						Thread.sleep(1000 - System.currentTimeMillis() % 1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

				}
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Opens an HTTP connection and decodes the response body into a bitmap. It returns null on a
	 * malformed url, an I/O error, an out-of-memory error or an undecodable body, and the finally
	 * block closes the stream whenever one was opened.
	 */
	public Bitmap getImageFromInternet(String imgUrlString) {

		URL imgUrl = null;
		Bitmap bitmap = null;
		InputStream is = null;

		try {
			System.out.println("////////////////////////////load image url = "
					+ imgUrlString + "///////////////////////////////");
			imgUrl = new URL(imgUrlString);
			HttpURLConnection conn = (HttpURLConnection) imgUrl
					.openConnection();
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

		}
		return bitmap;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
