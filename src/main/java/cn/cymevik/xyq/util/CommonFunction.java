/*
 * Static helpers: the external storage root, the push news item fetched from UrlConst.URL_Push,
 * and a system installer launch for a package file.
 */
package cn.cymevik.xyq.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

public class CommonFunction {

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	// 取推送新闻：title、image、url，没有新闻或请求失败时返回null
	public static Map<String, String> getPush(String appname) {
		try {
			InputStream is = new URL(UrlConst.URL_Push
					+ URLEncoder.encode(appname, "UTF-8")).openStream();
			JSONObject json;
			try {
				// The \A delimiter makes next() read the whole body as one token, so all of it is
				// parsed as one JSON object.
				json = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
			} finally {
				is.close();
			}
			Map<String, String> news = new HashMap<String, String>();
			// getString throws when a key is missing, so an item lacking any of the three falls
			// into the catch and yields null, as do a 404 and an unreachable server.
			for (String key : new String[] { "title", "image", "url" })
				news.put(key, json.getString(key));
			return news;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 打开系统的安装界面
	public static void installApk(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// A service context, as the tests use, needs a new task to start an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
