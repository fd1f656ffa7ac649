/*
 * Groups the title, date, divider, description, comment-count and image views of one news row as
 * public fields.
 */
package cn.cymevik.xyq.util;

import android.widget.ImageView;
import android.widget.TextView;

public class View_holder {
	public TextView tv_title;// 新闻标题
	
	public TextView tv_data;// 新闻日期
	
	public TextView news_divider;//分割线
	
	
	public TextView tv_Description;// 新闻描述
	
	public TextView tv_Comments;// 评论数
	
	public ImageView iv_img;// 新闻图片
	
}
