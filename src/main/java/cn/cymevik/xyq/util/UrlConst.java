/*
 * Central holder of feed and API urls, local storage paths and a few mutable static flags shared
 * across the app. The path fields are built once at class load from CommonFunction.getSDPath(), so
 * they reflect the storage root at that moment. getItemList pairs each news tab title with its
 * feed url in one flat list, while getNewsMenu lists only titles.
 */
package cn.cymevik.xyq.util;

import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UrlConst {
	public static final String URL_FLASH = "http://common.gamesite.example/app/xyq/flash.xml";
	public static final String URL_IMAGE = "http://xyq.gamesite.example/rss/imageset.xml";
	public static final String URL_M_COMMENT = "http://common.gamesite.example/app/xyq/m.xml";
	public static final String URL_W_COMMENT = "http://common.gamesite.example/app/xyq/w.xml";
	public static final String URL_DAY_HOT = "http://common.gamesite.example/app/xyq/day.xml";
	public static final String URL_WEEK_HOT = "http://common.gamesite.example/app/xyq/week.xml";
	public static final String URL_MONTH_HOT = "http://common.gamesite.example/app/xyq/month.xml";
	public static final String URL_NEWS_FOCUS = "http://common.gamesite.example/app/xyq/focus.xml";
	public static final String URL_WAR = "http://common.gamesite.example/app/xyq/war.xml";
	public static final String URL_OFFICE = "http://common.gamesite.example/app/xyq/gov.xml";
	public static final String URL_NewHand = "http://common.gamesite.example/app/xyq/guide.xml";
	public static final String URL_EightDiagrams = "http://common.gamesite.example/app/xyq/xx.xml";
	public static final String URL_VIDEOTAPE = "http://common.gamesite.example/app/xyq/video.xml";
	public static final String URL_PROPERTY = "http://common.gamesite.example/app/xyq/property.xml";
	public static final String URL_SPECIAL = "http://common.gamesite.example/app/xyq/special.xml";
	public static final String URL_BABY = "http://common.gamesite.example/app/xyq/baby.xml";
	public static final String URL_EQUIP = "http://common.gamesite.example/app/xyq/equip.xml";
	public static final String URL_OTHER = "http://common.gamesite.example/app/xyq/other.xml";
    
	public static final int  CACHE_SIZE=100;
	
	/**
	 * Mutable static flag that starts false and is not synchronized; any reader sees whatever was
	 * last written.
	 */
	public static boolean isHasNet = false;
	
	public static final String URL_Comm = "http://app.gamesite.example/app/api/addComment";
	/**
	 * Ends with an empty query value, so callers append the excluded value to the string.
	 */
	public static final String URL_App = "http://app.gamesite.example/app/api/recommend?exculde=";
	/**
	 * Ends with appname=, so callers append the app name before requesting.
	 */
	public static final String URL_Push = "http://app.gamesite.example/app/api/getNotification?appname=";
	public static final String PACKNAME = "cn.cymevik.xyq";
	/**
	 * Built by plain concatenation at class init: storage root +
	 * "/cn.cymevik.xyq/pictures/listPic/".
	 */
	public static String listPicPath = CommonFunction.getSDPath() + "/"
			+ PACKNAME + "/pictures/listPic/";
	public static String CachePath =  CommonFunction.getSDPath() + "/"
			+ PACKNAME + "/";
	
	public static String xmlPath = CommonFunction.getSDPath() + "/"
			+ PACKNAME + "/xmlFile/";// xml文件保存路径
	
	public static String contentPath = CommonFunction.getSDPath() + "/"
			+ PACKNAME + "/ContentFile/";// 文章详情保存路径
	
	public static String updatePath = "http://m.gamesite.example/pub/down/update_xyq.xml";
	public static String saveAppPath = CommonFunction.getSDPath() + "/" + PACKNAME+"/"+"gamesite_app.apk";
	public static String recommendAppPath = CommonFunction.getSDPath() + "/" + PACKNAME+"/"+"/recommend/";
	
	public static boolean clearManeyCache = true;
	/**
	 * Both end with aid=, so an article id is appended to form the request.
	 */
	public static final String URL_ID = "http://comment.gamesite.example/index.php?c=interface_app&m=get_info&aid=";
	public static final String URL_COMMENT = "http://comment.gamesite.example/index.php?c=interface_app&m=work&aid=";
	public static final String URL_NATIVE = "http://192.168.10.86/comment/index.php_test?c=interface_app_test&m=work&aid=560606&num=5";
	
	public static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
	public static final String htmlHead = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>";
	/**
	 * Four text sizes ordered from smallest to largest, so an index from 0 to 3 selects one.
	 */
	public static final WebSettings.TextSize[] FONT_SIZES = { WebSettings.TextSize.SMALLER, WebSettings.TextSize.NORMAL,
		WebSettings.TextSize.LARGER, WebSettings.TextSize.LARGEST };
	/**
	 * Ends with id=, so the article id is appended.
	 */
	public static String Number_of_comments = "http://comment.gamesite.example/index.php?c=interface_cms&m=work&id=";
	
	public static boolean isFlashClickDown = false;//是不是滚动图片处于按下状态
	public static boolean isFoucusNewsLoad = false;//是否从网络中加载了Focus新闻数据
	public static boolean isFirstRun = true;
	/**
	 * Starts empty and is shared and unsynchronized; its keys and values are filled in by other
	 * code.
	 */
	public static HashMap<Integer, Integer> isLoadXml = new HashMap<Integer, Integer>();
	

	/**
	 * Returns a new list that alternates title and url: entry 2i is a tab title and entry 2i+1 is
	 * its feed, so five pairs give ten entries.
	 */
	public static List<String> getItemList() {
		List<String> listItem = new ArrayList<String>();
		listItem.add("服战");
		listItem.add(URL_WAR);
		listItem.add("官方");
		listItem.add(URL_OFFICE);
		listItem.add("录像");
		listItem.add(URL_VIDEOTAPE);
		listItem.add("新手");
		listItem.add(URL_NewHand);
		listItem.add("八卦");
		listItem.add(URL_EightDiagrams);
		
		return listItem;
	}
	
	/**
	 * Returns only the first four titles from getItemList, without urls; the fifth title is not
	 * included.
	 */
	public static List<String> getNewsMenu() {
		List<String> listItem = new ArrayList<String>();
		listItem.add("服战");
		listItem.add("官方");
		listItem.add("录像");
		listItem.add("新手");
		
		return listItem;
	}

}
