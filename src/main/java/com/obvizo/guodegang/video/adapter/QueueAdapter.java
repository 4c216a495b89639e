/*
 * Shows download queue entries, each as two lines. The top line holds the name with a state label
 * and a "current kb/total kb" counter, and the bottom line a progress bar with a percentage.
 * Unlike the other adapters in this package, getView reuses convertView. It finds the title,
 * counter, bar and percent text by ids 1 to 4 and refreshes only their contents. returnState turns
 * the Queue flag string into a label. getList and setList expose and swap the list; setList does
 * not notify observers.
 */
package com.obvizo.guodegang.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.R;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.service.Queue;

import java.util.List;

/**
 * 下载列表
 */
public class QueueAdapter extends BaseAdapter {
	/**
	 * Copied from AppConf.SCALE when the adapter is constructed.
	 */
	private double SCALE = AppConf.SCALE;

	private List<Queue> list;

	private Context context;

	public QueueAdapter(Context context, List<Queue> list) {
		this.context = context;
		this.list = list;
	}

	public List<Queue> getList() {
		return list;
	}

	public void setList(List<Queue> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is built only when convertView is null. Otherwise convertView is returned with
	 * its texts and progress set for the item at position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout upLine = new RelativeLayout(context);
			upLine.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			RelativeLayout downLine = new RelativeLayout(context);
			downLine.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			TextView title = new TextView(context);
			// Ids 1 to 4 are the lookup keys for refreshing a reused row, and they also anchor the
			// LEFT_OF rules.
			title.setId(1);
			title.setText(list.get(position).getName() + "["
					+ returnState(list.get(position).getFlag()) + "]");
			title.setGravity(Gravity.CENTER);
			title.setLayoutParams(titleParams);
			title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			// Keeps the centred title to the left of the counter, id 2.
			titleParams.addRule(RelativeLayout.LEFT_OF, 2);

			RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			TextView currentText = new TextView(context);
			currentText.setId(2);
			currentText.setGravity(Gravity.CENTER_VERTICAL);
			// Integer division by 1000 truncates: a current length of 1,536,999 shows as 1536, and
			// anything under 1000 shows as 0.
			currentText.setText(list.get(position).getCurrentLength() / 1000
					+ "kb/" + list.get(position).getLength() / 1000 + "kb");
			currentText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			// addView below is given currentParams, which replace the titleParams set here.
			currentText.setLayoutParams(titleParams);
			currentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			RelativeLayout.LayoutParams barParmas = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			barParmas.addRule(RelativeLayout.CENTER_VERTICAL);
			// The bar is inflated from R.layout.progress so it takes its style from that layout;
			// the cast requires that layout's root to be a ProgressBar.
			ProgressBar pbBar = (ProgressBar) View.inflate(context,
					R.layout.progress, null);
			pbBar.setId(3);
			pbBar.setMax(100);
			pbBar.setMinimumHeight(doScale(12));
			// The percentage is long arithmetic and truncates: 512,000 of 2,048,000 gives 25.
			// Queue.getLength() is at least 1, so a freshly queued item (0 of 0) gives 0.
			pbBar.setProgress((int) ((long) list.get(position).getCurrentLength() * 100 / list
					.get(position).getLength()));
			pbBar.setLayoutParams(barParmas);
			// Keeps the bar to the left of the percent text, id 4.
			barParmas.addRule(RelativeLayout.LEFT_OF, 4);

			RelativeLayout.LayoutParams percentParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			TextView percentText = new TextView(context);
			percentText.setId(4);
			// Uses the same truncating long formula as the bar, so the text and the bar always
			// agree. For example, 512,000 of 2,048,000 shows "25%".
			percentText.setText((long) list.get(position).getCurrentLength() * 100
					/ list.get(position).getLength()
					+ "%");
			percentText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			percentText.setLayoutParams(percentParams);
			percentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			percentParams.addRule(RelativeLayout.CENTER_VERTICAL);

			upLine.setPadding(doScale(10), 0, doScale(10), 0);
			downLine.setPadding(doScale(10), 0, doScale(10), doScale(10));

			// The counter is added before the title, but the id-based rules position both wherever
			// they are added.
			upLine.addView(currentText, currentParams);
			upLine.addView(title, titleParams);

			downLine.addView(percentText, percentParams);
			downLine.addView(pbBar, barParmas);

			layout.addView(upLine);
			layout.addView(downLine);
			return layout;
		}
		((TextView) convertView.findViewById(1)).setText(list.get(position).getName() + "["
				+ returnState(list.get(position).getFlag()) + "]");
		((TextView) convertView.findViewById(2)).setText(list.get(position).getCurrentLength() / 1000
				+ "kb/" + list.get(position).getLength() / 1000 + "kb");
		((ProgressBar) convertView.findViewById(3)).setProgress((int) ((long) list.get(position)
				.getCurrentLength() * 100 / list.get(position).getLength()));
		((TextView) convertView.findViewById(4)).setText((long) list.get(position).getCurrentLength()
				* 100 / list.get(position).getLength() + "%");
		// Any convertView is taken to be a row built by the branch above, since the casts depend
		// on ids 1 to 4 holding those exact widget types.
		return convertView;
	}

	/**
	 * Flag "0" maps to "downloading", "1" to "download stopped", and any other value to "download
	 * error". A null flag throws at equals.
	 */
	public String returnState(String state) {
		if (state.equals("0")) {
			return "正在下载";
		} else if(state.equals("1")){
			return "下载停止";
		}else{
			return "下载异常";
		}

	}

	/**
	 * Multiplies by SCALE and truncates toward zero; with SCALE 1.5, a 12-pixel bar height becomes
	 * 18.
	 */
	public int doScale(int params) {
		return (int) (SCALE * params);
	}
}
