/*
 * Keeps the shared flag UrlConst.isHasNet current: on each broadcast it reads the active network
 * and records whether one is connected.
 */
package cn.cymevik.xyq.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.cymevik.xyq.util.UrlConst;

public class ConnectionStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		UrlConst.isHasNet = info != null && info.isConnected();
	}
}
