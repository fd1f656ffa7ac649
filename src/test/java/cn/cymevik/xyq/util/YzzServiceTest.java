/*
 * Drives YzzService's "download" action against a local HTTP server, for an update (kind 0, a url
 * extra) and a recommended app (kind 1, an AppInfo extra). It checks that the installer opens on
 * the saved file, that the app's notification shows its name and icon under its id, that a second
 * download is refused while one runs, that failures toast and clear notifications, and that
 * connectivity broadcasts keep UrlConst.isHasNet current.
 */
package cn.cymevik.xyq.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cymevik.xyq.R;
import cn.cymevik.xyq.set.beans.AppInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YzzServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Records activities started through the application, so the installer intent can be read
	 * back.
	 */
	private final ShadowApplication started = shadowOf(app);
	private ShadowNotificationManager notifications;
	/**
	 * Filled once from a fixed seed, so the served package is the same every run and the saved
	 * file can be compared byte for byte.
	 */
	private static final byte[] apk = new byte[20000];
	private static String site;

	@Before
	public void setUp() {
		// Fetched per test since Robolectric gives each test a fresh application.
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@BeforeClass
	public static void startSite() throws Exception {
		new Random(1).nextBytes(apk);
		Path folder = Files.createTempDirectory("site");
		Files.write(folder.resolve("update_xyq.apk"), apk);
		Files.copy(Path.of("res/drawable/applogo.png"), folder.resolve("icon.png"));
		site = "http://127.0.0.1:" + Site.start(folder.toFile()) + "/";
	}

	@After
	public void tearDown() {
		// Removes the saved package so the next test reads only its own download.
		new File("/sdcard/update_xyq.apk").delete();
	}

	private Intent download(int kind) {
		return new Intent(app, YzzService.class).setAction("download").putExtra("kind", kind);
	}

	private void assertInstallerStartedOnTheDownload() throws Exception {
		Site.idleUntil(() -> started.peekNextStartedActivity() != null);
		Intent install = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File("/sdcard/update_xyq.apk");
		assertEquals(Uri.fromFile(file), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// The progress notification must be gone once the download ends.
		assertEquals(0, notifications.size());
	}

	@Test
	public void updateIsDownloadedAndHandedToTheInstaller() throws Exception {
		Robolectric.buildService(YzzService.class, download(0).putExtra("url", site + "update_xyq.apk"))
				.create().startCommand(0, 1);
		assertInstallerStartedOnTheDownload();
	}

	private int iconWidth(int id) {
		// Zero stands for no notification or no icon yet, so callers can poll until the icon
		// arrives.
		if (notifications.getNotification(id) == null)
			return 0;
		ImageView icon = notifications.getNotification(id).contentView.apply(app, null).findViewById(R.id.update_iv_Logo);
		return icon.getDrawable() == null ? 0 : ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void recommendedAppShowsItsNameAndIconUnderItsIdAndRefusesASecondStart() throws Exception {
		// This socket accepts connections into its backlog but never answers, so the game download
		// hangs and the first download stays running.
		try (ServerSocket stalled = new ServerSocket(0)) {
			Intent intent = download(1).putExtra("appInfo", new AppInfo(77, "游戏通", site + "icon.png",
					"http://127.0.0.1:" + stalled.getLocalPort() + "/game.apk"));
			// The instance is kept so a second start can reach it while the first download runs.
			YzzService service = Robolectric.buildService(YzzService.class, intent).create().get();
			service.onStartCommand(intent, 0, 1);
			Site.idleUntil(() -> iconWidth(77) > 0);

			View view = notifications.getNotification(77).contentView.apply(app, null);
			assertEquals("游戏通", ((TextView) view.findViewById(R.id.update_txt_name)).getText().toString());
			assertEquals(48, iconWidth(77));

			service.onStartCommand(download(0).putExtra("url", site + "update_xyq.apk"), 0, 2);
			// The update is refused with a busy toast rather than started.
			assertEquals("正在下载中，请稍后..", ShadowToast.getTextOfLatestToast());
		}
		// Closing the socket ended the hung download; it must clear its notification and, having
		// failed, start no installer.
		Site.idleUntil(() -> notifications.size() == 0);
		assertNull(started.getNextStartedActivity());
	}

	@Test
	public void recommendedAppStartDoesNotWaitForItsIcon() throws Exception {
		try (ServerSocket stalled = new ServerSocket(0)) {
			// The icon server stays silent for three seconds and then closes, so the icon request
			// hangs, then fails.
			Executors.newSingleThreadScheduledExecutor().schedule(() -> {
				stalled.close();
				return null;
			}, 3, TimeUnit.SECONDS);
			long start = System.currentTimeMillis();
			Robolectric.buildService(YzzService.class, download(1).putExtra("appInfo", new AppInfo(78, "游戏通",
					"http://127.0.0.1:" + stalled.getLocalPort() + "/icon.png", site + "update_xyq.apk")))
					.create().startCommand(0, 1);
			// Under two seconds, before the icon request ends, shows the start did not wait on it.
			assertTrue(System.currentTimeMillis() - start < 2000);
		}
		// The package comes from the working site, so the download still reaches the installer.
		assertInstallerStartedOnTheDownload();
	}

	@Test
	public void failedDownloadClearsTheNotificationAndToasts() throws Exception {
		// One port expected to refuse connections and one missing file that gets a 404 cover both
		// failure paths.
		for (String url : new String[] { "http://127.0.0.1:1/update_xyq.apk", site + "none.apk" }) {
			// Clears the last toast so the wait below sees only this round's.
			ShadowToast.reset();
			Robolectric.buildService(YzzService.class, download(0).putExtra("url", url)).create().startCommand(0, 1);
			Site.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("下载更新文件失败", ShadowToast.getTextOfLatestToast());
			assertEquals(0, notifications.size());
			assertNull(started.getNextStartedActivity());
		}
	}

	@Test
	public void connectivityChangesSetIsHasNet() {
		Robolectric.buildService(YzzService.class).create();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcasts are delivered on the main looper, so it is idled before reading the flag.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UrlConst.isHasNet);

		// No active network must clear the flag, as the receiver treats null as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(UrlConst.isHasNet);
	}
}
