/*
 * Builds a title bar of fixed scaled height 35 on a background drawable, with a 20x20 icon at the
 * left and the title text to its right, both vertically centred. The caller's id goes on the bar
 * so that sibling views in a RelativeLayout can be placed against it.
 */
package com.obvizo.guodegang.video.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.R;
import com.obvizo.guodegang.video.conf.AppConf;

/**
 * 视频标题内容
 *
 */
public class TitleView {
	private String titleName; // 视频title text
	private Context context; // 上下文
	private int id; // layout id
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param titleString
	 *            title内容
	 * @param id
	 *            布局id
	 */
	public TitleView(Context context, String titleString, int id) {
		this.context = context;
		this.titleName = titleString;
		this.id = id;
	}

	/**
	 * 返回titleView View 对象
	 * 
	 * @return RelativeLayout
	 */
	public View getView() {
		// 相对布局
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, doScale(35)));
		titleLayout.setBackgroundResource(R.drawable.media_home_title_bg);
		titleLayout.setId(id);
		// 图标
		TextView ico = new TextView(context);
		// Id 555 is local to this bar; the title text is placed RIGHT_OF it, so the two values
		// must match.
		ico.setId(555);
		ico.setBackgroundResource(R.drawable.media_home_ico);
		RelativeLayout.LayoutParams icoLp = new RelativeLayout.LayoutParams(
				doScale(20), doScale(20));
		icoLp.addRule(RelativeLayout.CENTER_VERTICAL);
		// The icon's right margin of doScale(15) plus the text's left margin of doScale(5) set the
		// gap between icon and text.
		icoLp.setMargins(doScale(15), 0, doScale(15), 0);
		// 图标后的标题
		TextView titleText = new TextView(context);
		titleText.setText(titleName);
		titleText.setTextSize(16);
		titleText.setTextColor(Color.rgb(46, 46, 46));
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.RIGHT_OF, 555);
		titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLp.setMargins(doScale(5), 0, doScale(5), 0);
		// 添加组件
		titleLayout.addView(ico, icoLp);
		titleLayout.addView(titleText, titleLp);
		return titleLayout;
	}

	/**
	 * 像素点转换
	 * 
	 * @param params
	 *            像素个数
	 * @return int
	 */
	public int doScale(int params) {
		// Truncates after scaling: with a scale of 1.5, 35 gives 52, not 53.
		return (int) (AppConf.SCALE * params);
	}
}
