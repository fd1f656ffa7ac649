/*
 * Launches PushActivity with a url extra and checks that its WebView was asked to load exactly
 * that url.
 */
package cn.cymevik.xyq.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
	@Test
	public void showsThePageOfItsUrl() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
				.putExtra("url", "http://127.0.0.1/news.html");
		PushActivity activity = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
		// setContentView puts the WebView as the first child of the android.R.id.content frame.
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The shadow only records the loaded URL, so nothing needs to answer at 127.0.0.1.
		assertEquals("http://127.0.0.1/news.html", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}
}
