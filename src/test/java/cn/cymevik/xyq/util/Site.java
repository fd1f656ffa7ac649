/*
 * Runs the StubSite server as a separate Java process and reads back its port, and polls
 * conditions while running Robolectric's main looper.
 */
package cn.cymevik.xyq.util;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/** Starts the stand-in site of stubs/ on a free port, serving a folder. */
class Site {
	static int start(File folder) throws Exception {
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/StubSite.java", "0", folder.getPath()).start();
		// Nothing else stops the server process; the hook ends it when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		return Integer.parseInt(new BufferedReader(new InputStreamReader(process.getInputStream())).readLine());
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 50 ms make the ten seconds; on timeout it just returns, leaving the
		// failure to the caller's asserts.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
