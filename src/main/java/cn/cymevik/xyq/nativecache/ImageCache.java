/*
 * Fetches an image by opening a plain URL stream and decoding it, giving null on any failure,
 * including data BitmapFactory cannot decode.
 */
package cn.cymevik.xyq.nativecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class ImageCache {

	// 从网络取图片，取不到时返回null
	public Bitmap loadImageFromInternet(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
