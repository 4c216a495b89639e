/*
 * Builds one row per map entry for a file list: an icon from the entry's "ico" drawable id, its
 * "name", and a delete button. Each getView call builds a new row and never uses convertView. The
 * row whose "path" equals GuoDeGangVideo.url is drawn in red. Pressing delete opens a confirmation
 * dialog. If the user confirms while external storage is mounted, the entry leaves the shared
 * list, deleteFile removes the file or directory, and notifyDataSetChanged redraws the list.
 * Otherwise sdErrorDialog offers the memory card settings screen. The first row gets a delete
 * button only when type is "parent".
 */
package com.obvizo.guodegang.video.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.GuoDeGangVideo;
import com.obvizo.guodegang.video.R;
import com.obvizo.guodegang.video.conf.AppConf;

import java.io.File;
import java.util.List;
import java.util.Map;

public class LocalListAdapter extends BaseAdapter {
	private Context context = null;

	/**
	 * Each map holds "ico" (Integer drawable id), "path" (String) and "name" (String). The list is
	 * the caller's own object and loses an entry whenever a delete is confirmed.
	 */
	private List<Map<String, Object>> list = null;

	private String type;

	/**
	 * Copied from AppConf.SCALE once, when the adapter is constructed; doScale multiplies sizes by
	 * it.
	 */
	private double SCALE = AppConf.SCALE;

	/**
	 * Reloaded from GuoDeGangVideo.url at the start of every getView call, so the red highlight
	 * follows the current url.
	 */
	private String fileLocation;

	public LocalListAdapter(Context context, List<Map<String, Object>> list,
			String type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the map at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		fileLocation = GuoDeGangVideo.url;
		// Casting a missing "ico" value and unboxing it throws NullPointerException, and a
		// non-Integer value throws ClassCastException, before any view is built.
		final int pid = (Integer) list.get(position).get("ico");
		final String pathString = (String) list.get(position).get("path");
		AbsListView.LayoutParams wrap = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		final RelativeLayout returnView = new RelativeLayout(context);
		returnView.setLayoutParams(wrap);

		RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams(
				doScale(60), doScale(60));
		ImageView iv = new ImageView(context);
		// Id 1009 is the anchor for the name text's RIGHT_OF rule.
		iv.setId(1009);
		iv.setLayoutParams(lp_iv);
		iv.setImageResource(pid);
		lp_iv.addRule(RelativeLayout.CENTER_VERTICAL);
		returnView.addView(iv, lp_iv);

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Id 1008 belongs to the delete button created further down; RelativeLayout resolves id
		// rules at layout time, so the button need not exist yet.
		textParams.addRule(RelativeLayout.LEFT_OF, 1008);
		TextView name = new TextView(context);
		name.setLayoutParams(textParams);
		// getTextSize returns pixels, so the size is set again in pixels.
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, name.getTextSize());
		name.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		name.setPadding(0, doScale(20),0, doScale(20));
		// The highlight needs an exact, character-for-character match between the stored url and
		// this entry's path.
		if (!fileLocation.equals(null) && !fileLocation.equals("")) {
			if (fileLocation.equals(pathString)) {
				name.setTextColor(Color.RED);
			}
		}
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textParams.addRule(RelativeLayout.RIGHT_OF, 1009);
		// The leading space keeps the name from touching the icon.
		name.setText(" " + (String) list.get(position).get("name"));
		returnView.addView(name, textParams);

		RelativeLayout.LayoutParams bLayoutParams = new RelativeLayout.LayoutParams(
				doScale(60), doScale(60));
		bLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		Button deleteButton = new Button(context);
		deleteButton.setId(1008);
		deleteButton.setText("删除");
		deleteButton.setBackgroundResource(R.drawable.delete);
		deleteButton.setLayoutParams(bLayoutParams);
		// The listener captures this call's position and pathString, so it acts on the entry this
		// row was built for.
		deleteButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(
						context.getString(R.string.doding_tip))
						.setIcon(R.drawable.icon)
						.setMessage(
								"您是否要删除该文件？")
						.setPositiveButton(
								"确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										try {
											// Deletion runs only when the storage state is
											// MEDIA_MOUNTED; in any other state the list and files
											// stay unchanged.
											if (Environment
													.MEDIA_MOUNTED
													.equals(Environment
															.getExternalStorageState())) {
												File file = new File(pathString);
												// The entry at position, the one this row was built
												// for, is removed before the file is deleted.
												// notifyDataSetChanged then rebuilds every row, so
												// the positions captured by the remaining rows match
												// the shorter list again.
												list.remove(position);
												deleteFile(file);
												notifyDataSetChanged();
											} else {
												sdErrorDialog("您的SD卡当前无法读取！请检查以下设置："
														+ "\n"
														+ " ·SD卡当前是否正在被USB读取"
														+ "\n"
														+ " ·您的手机是否安装了SD卡 "
														+ "\n"
														+ " ·您的SD卡是否已损坏"
														+ "\n· 客服QQ群号：100000000");
											}
										} catch (Exception e) {
											// A failure in remove, delete or refresh is only
											// printed; the dialog has already been dismissed.
											e.printStackTrace();
										}
									}
								}).setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				AlertDialog ad = builder.create();
				ad.show();
			}
		});
		// A focusable button inside a list row would take focus from the row and stop item clicks,
		// so it is made non-focusable.
		deleteButton.setFocusable(false);
		bLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Every row except the first gets the button; the first row gets it only in the "parent"
		// case below.
		if (position != 0) {
			returnView.addView(deleteButton, bLayoutParams);
		}
		if (position == 0) {
			if (type.equals("parent")) {
				returnView.addView(deleteButton, bLayoutParams);
			}
		}
		return returnView;
	}

	/**
	 * Deletes a plain file directly. For a directory, it first deletes the contents depth first,
	 * because File.delete removes only empty directories. A null result from listFiles counts as
	 * an empty directory. A path that does not exist only prints a message.
	 */
	private void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; files != null && i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			file.delete(); // 删除文件夹
		} else {
			System.out.println("所删除的文件不存在！" + '\n');
		}
	}

	/**
	 * SD卡错误对话框
	 * 
	 * @param msg
	 *            错误信息
	 */
	public void sdErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(
				context.getString(R.string.doding_tip))
				.setIcon(R.drawable.icon).setMessage(msg)

				.setPositiveButton("设置SD卡",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Opens the system memory card settings screen after the dialog
								// closes.
								context.startActivity(new Intent(
										Settings.ACTION_MEMORY_CARD_SETTINGS));
							}
						}).setNegativeButton("暂不设置",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * Multiplies by SCALE and truncates toward zero. For example, 60 gives 90 with SCALE 1.5 and
	 * 45 with SCALE 0.75.
	 */
	public int doScale(int params) {
		return (int) (SCALE * params);
	}
}
