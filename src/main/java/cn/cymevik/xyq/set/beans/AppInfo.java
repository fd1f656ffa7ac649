/*
 * Immutable description of a downloadable app: an id, a name, an icon URL and a package URL, all
 * fixed by the constructor and only read afterwards.
 */
package cn.cymevik.xyq.set.beans;

import java.io.Serializable;

/**
 * Serializable so it can ride in an Intent as the "appInfo" extra.
 */
public class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String nameString;
	private String imgUrlString;
	private String downloadUrl;

	public AppInfo(int id, String nameString, String imgUrlString,
			String downloadUrl) {
		this.id = id;
		this.nameString = nameString;
		this.imgUrlString = imgUrlString;
		this.downloadUrl = downloadUrl;
	}

	public int getId() {
		return id;
	}

	public String getNameString() {
		return nameString;
	}

	public String getImgUrlString() {
		return imgUrlString;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
