/*
 * Checks PushService against a local HTTP server: at the top of an hour it posts a notification
 * only when the push API has an item, showing title, time and logo and opening PushActivity on
 * tap, and posts nothing once destroyed. The hour is reached by swapping the default time zone,
 * not the clock.
 */
package cn.cymevik.xyq.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cymevik.xyq.R;
import cn.cymevik.xyq.news.PushActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private final TimeZone zone = TimeZone.getDefault();
	private Path folder;
	private int port;

	private void startSite() throws Exception {
		// The site serves this folder, so writing push.json later changes the push API's answer
		// mid-test.
		folder = Files.createTempDirectory("site");
		Files.copy(Path.of("res/drawable/applogo.png"), folder.resolve("logo.png"));
		port = Site.start(folder.toFile());
		// Every plain HTTP connection in this JVM now goes through the local server as a proxy, so
		// the app's fixed host names reach it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/** Half a second before the top of the next hour in the default time zone. */
	private static void nearTopOfHour() {
		// For example, 1,200,000 ms into the UTC hour gives an offset of 2,399,500 ms, so local
		// minutes and seconds read 59:59.5 at the call; the zone is JVM-wide, hence the restore in
		// tearDown.
		long inHour = System.currentTimeMillis() % 3600000;
		TimeZone.setDefault(new SimpleTimeZone((int) (3599500 - inHour), "near top of hour"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void pushesTheNewsAtTheTopOfAnHourOnlyWhenThereIsSomeAndUntilDestroyed() throws Exception {
		startSite();
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		ServiceController<PushService> service = Robolectric
				.buildService(PushService.class, new Intent(app, PushService.class)).create().startCommand(0, 1);

		nearTopOfHour();
		// No push.json yet, so the API answers 404 and the hour passes half a second in without a
		// notification.
		Thread.sleep(2500);
		assertEquals(0, notifications.size());

		String page = "http://127.0.0.1:" + port + "/news.html";
		Files.writeString(folder.resolve("push.json"), "{\"title\":\"新版本上线\",\"image\":\"http://127.0.0.1:"
				+ port + "/logo.png\",\"url\":\"" + page + "\"}");
		nearTopOfHour();
		// The main looper is idled while waiting so work posted to the main thread runs.
		Site.idleUntil(() -> notifications.getNotification(0) != null);

		Notification notification = notifications.getNotification(0);
		View view = notification.contentView.apply(app, null);
		assertEquals("新版本上线", ((TextView) view.findViewById(R.id.push_content)).getText().toString());
		// Only minutes and seconds are fixed, because the hour depends on the swapped zone.
		assertTrue(((TextView) view.findViewById(R.id.push_time)).getText().toString().matches("\\d\\d:00:00"));
		ImageView logo = view.findViewById(R.id.push_logo);
		assertEquals(48, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PushActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(page, tap.getStringExtra("url"));

		service.destroy();
		// Clears the first notification so any new one after destroy would show in the count.
		app.getSystemService(NotificationManager.class).cancelAll();
		nearTopOfHour();
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications.size());
	}

	@Test
	public void getPushGivesNullForAnIncompleteItem() throws Exception {
		startSite();
		Files.writeString(folder.resolve("push.json"), "{\"title\":\"t\",\"image\":\"i\"}");
		assertNull(CommonFunction.getPush("app"));
	}
}
