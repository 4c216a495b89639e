/*
 * A preference screen that shows external storage size, free space and an estimate of how many
 * files still fit, and that runs a sleep countdown. Turning the "sleep_switcher" checkbox on reads
 * the stored minutes, caps them at 120, shows a notice and starts a MyCountTimer. The timer is
 * kept both in this screen and in GuoDeGangVideo.myCountTimer so it can be cancelled later.
 * Editing the minutes while the switch is on asks whether to replace the running timer. onTimeSet
 * separately schedules an alarm broadcast a given number of hours and minutes ahead.
 */
package com.obvizo.guodegang.video;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obvizo.guodegang.video.receiver.AlamrReceiver;
import com.obvizo.guodegang.video.utils.MyCountTimer;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;

public class Settings extends PreferenceActivity {

	/**
	 * Key of the minutes text preference; both listeners and settingDialog read it from the
	 * default shared preferences.
	 */
	private static String TIME_INPUT = "time_input";
	private CheckBoxPreference cb;
	private EditTextPreference ep;
	private PreferenceCategory totalNumber, freeNumber, fileNumber;
	/**
	 * The countdown this screen may cancel or replace; each new timer is also written back to
	 * GuoDeGangVideo.myCountTimer.
	 */
	private MyCountTimer countTimer;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		// 自定义settings主题
		setTheme(R.style.perference_set_activity);
		super.onCreate(savedInstanceState);
		// 这里需要定义资源文件，资源文件需要设置
		addPreferencesFromResource(R.xml.preferences);
		this.setTitle("系统设置");
		// Starts from the shared timer so unchecking the switch can cancel a countdown started
		// before this screen opened. Timers created here become the shared timer too.
		countTimer = GuoDeGangVideo.myCountTimer;
		// -------------启动睡眠设置--------------
		getSdcardInfo();
		// Both calls look preferences up by key, so they must run after
		// addPreferencesFromResource, or findPreference returns null.
		setTime();
	}

	/**
	 * 
	 * 动态设置睡眠时间的函数
	 */
	@SuppressWarnings("deprecation")
	public void setTime() {
		cb = (CheckBoxPreference) findPreference("sleep_switcher");
		cb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				Log.v("OnOff", "" + newValue.toString());
				// 从设置中获取保存的睡眠时间
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(Settings.this);
				long time = 0;
				// "30" is used only when the key has never been saved.
				String timeText = sp.getString(TIME_INPUT, "30");
				SharedPreferences.Editor editor = sp.edit();

				// For a checkbox the new value is a Boolean, so "true" means the switch is being
				// turned on.
				if (newValue.toString().equals("true")) {
					// The notice reads the stored text before the capping below, so it shows that
					// text as it is.
					settingDialog();
					// 说明选中
					if (timeText != null && !timeText.equals("")) {
						// Text of four or more characters is set to 120 without parsing, e.g.
						// "1000" becomes 120 and "120" is saved back.
						if (timeText.trim().length() > 3) {
							time = 120;
							editor.putString(TIME_INPUT, "120");
							editor.commit();
						} else {
							// Up to three characters are parsed; non-numeric text such as "ab"
							// makes Long.parseLong throw NumberFormatException.
							time = Long.parseLong(timeText.trim());
						}

					}
					// Catches three-digit values, e.g. "500" parses to 500, is capped to 120, and
					// "120" is saved. Empty text leaves time at 0.
					if (time > 120) {
						time = 120;
						editor.putString(TIME_INPUT, "120");
						editor.commit();
					}
					// 分钟转换为毫秒
					countTimer = GuoDeGangVideo.myCountTimer = new MyCountTimer(time * 60 * 1000, 60000);
					countTimer.setContext(Settings.this);
					countTimer.start();
				} else {
					// 说明没有选中
					if (countTimer != null) {
						Log.v("Cancel", "<><><>");
						countTimer.cancel();
					}
				}
				// Returning true lets the preference store the new checkbox value.
				return true;
			}
		});
		// 编辑框处理
		ep = (EditTextPreference) findPreference(TIME_INPUT);
		ep.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// 如果当前睡眠功能已经开启需要提示用户
				// 从共享参数中得到开关的开启数据
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(Settings.this);
				// Reads the stored switch state, which the checkbox listener's true return has
				// already saved.
				boolean switcher = sp.getBoolean("sleep_switcher", false);
				// 说明定时睡眠功能已经开启
				if (switcher) {
					// newValue is the typed text; the preference's editor lets the dialog save
					// "120" if it has to cap it.
					resetDialog(newValue, ep.getEditor());
				}
				// The typed text is saved as soon as this returns, so choosing "back" in the
				// dialog keeps the new text but leaves the old timer running.
				return true;
			}
		});
	}

	// ----------------------------------------------------------
	/**
	 * 
	 * Timepicker监听函数
	 * 
	 * @param hour
	 * @param minute
	 */
	public void onTimeSet(int hour, int minute) {
		// 时间转换
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		Log.v("Date", "Hour" + calendar.get(Calendar.HOUR_OF_DAY) + "Minute:"
				+ calendar.get(Calendar.MINUTE));
		// 组装日历对象
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + hour);
		calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Log.v("Date2", "Hour" + calendar.get(Calendar.HOUR_OF_DAY) + "Minute:"
				+ calendar.get(Calendar.MINUTE));
		Intent intent = new Intent(Settings.this, AlamrReceiver.class);
		intent.putExtra("a", "shark_time");
		PendingIntent pi = PendingIntent
				.getBroadcast(Settings.this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
		// RTC_WAKEUP fires at the wall-clock time even if the device is asleep.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
	}

	public void settingDialog() {
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			String timeText = sp.getString(TIME_INPUT, "30");
			// A blank stored value is shown as 0 minutes.
			if (timeText == null || timeText.trim().equals("")) {
				timeText = "0";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.doding_tip))
					.setMessage(
							"睡眠功能已开启," + "系统将于" + timeText
									+ "分钟后为您停止播放，可在[睡眠设置中]调整时间")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			AlertDialog ad = builder.create();
			ad.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 重新设置弹出框
	 * 
	 * @param newValue
	 * @param editor  ep.getEditor()
	 */
	public void resetDialog(final Object newValue, final SharedPreferences.Editor editor) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.doding_tip))
					.setMessage("您已经启动睡眠设置，是否要覆盖之前的设置？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The confirm path cancels the old timer, then repeats the
									// switch listener's capping on the typed value.
									dialog.dismiss();
									// 取消计时器
									if (countTimer != null) {
										countTimer.cancel();
									}
									// -----重新设置------------
									settingDialog();
									long time = 0;
									if (newValue != null
											&& !newValue.toString().equals("")) {
										// Same rule as the switch listener: four or more
										// characters become 120, e.g. "9999" becomes 120 and "120"
										// is saved.
										if (newValue.toString().trim().length() > 3) {
											time = 120;
											editor.putString(TIME_INPUT, "120");
											editor.commit();
										} else {
											time = Long.parseLong(newValue
													.toString().trim());
										}
									}

									if (time > 120) {
										time = 120;
										editor.putString(TIME_INPUT, "120");
										editor.commit();
									}
									// The replacement timer is also stored as the shared timer, so
									// a later uncheck can cancel it.
									countTimer = GuoDeGangVideo.myCountTimer = new MyCountTimer(time * 60
											* 1000, 60000);
									countTimer.setContext(Settings.this);
									countTimer.start();
								}
							})
					.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
			AlertDialog ad = builder.create();
			ad.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 
	 * 获取虚拟SD卡中的数据
	 * 
	 */

	public void getSdcardInfo() {
		// total is assigned only when storage is mounted; free starts at 0.0.
		double total, free = 0.0;
		totalNumber = (PreferenceCategory) findPreference("total_number");
		freeNumber = (PreferenceCategory) findPreference("total_amount");
		fileNumber = (PreferenceCategory) findPreference("space");
		// 说明SD成功挂载
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sdDir = Environment.getExternalStorageDirectory();// 取得sdcard文件路径
			StatFs state = new StatFs(sdDir.getAbsolutePath());
			Log.v("path", "" + sdDir.getAbsolutePath());
			// Counts are taken as doubles, so multiplying by the block size cannot overflow int,
			// e.g. 1,000,000 blocks × 4096 bytes = 4,096,000,000 bytes, shown as 3.81GB.
			double blockCount = state.getBlockCount();
			Log.v(" blockCount", "" + blockCount);
			double blockSize = state.getBlockSize();
			Log.v("blockSize", "" + blockSize);
			double freeBlocks = state.getFreeBlocks();
			Log.v("freeBlocks", "" + freeBlocks);
			total = blockCount * blockSize;
			free = freeBlocks * blockSize;
			totalNumber.setTitle("  SD卡容量：" + getSize(total));
			freeNumber.setTitle("  剩余容量：" + getSize(free));
			// 设置估算总数
			fileNumber.setTitle("  还可下载：" + getFileAmount(free) + "个文件[估算值]");
		} else {

			// When storage is not mounted, all three titles show a placeholder and the error
			// dialog opens.
			totalNumber.setTitle("  sd卡容量：" + "SD卡异常，暂时无法获取");
			freeNumber.setTitle("  剩余容量：" + "SD卡异常，暂时无法获取");
			fileNumber.setTitle("  还可下载：" + "无法估计");
			// 说明SD卡已经拔出
			sdErrorDialog("您的SD卡当前无法读取！请检查以下设置：\n" + " ·SD卡当前是否正在被USB读取\n"
					+ " ·您的手机是否安装了SD卡 \n" + " ·您的SD卡是否已损坏\n" + "· 客服QQ群号：123456789");
		}
	}

	/***
	 * 
	 * 将字节数转换为带单位的字符串
	 * 
	 * @param size
	 * @return
	 */
	public String getSize(double size) {
		String result = "";
		// Thresholds are strictly greater-than, so exactly 1,048,576 bytes falls to the KB branch
		// ("1024.0KB"). Sizes of 1024 bytes or less return an empty string.
		if (size > (1024 * 1024 * 1024)) {
			BigDecimal bd = new BigDecimal(size / (1024 * 1024 * 1024));
			// Rounds half-up to two decimals; doubleValue drops trailing zeros, so 2.50 prints as
			// "2.5GB".
			double value = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			result = value + "GB";
		} else if (size > (1024 * 1024)) {
			BigDecimal bd = new BigDecimal(size / (1024 * 1024));
			double value = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			result = value + "MB";
		} else if (size > 1024) {
			BigDecimal bd = new BigDecimal(size / 1024);
			double value = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			result = value + "KB";
		}

		return result;
	}

	/**
	 * 
	 * 估算文件个数(3.5MB每个)
	 * 
	 * @param freeSpace
	 * @return
	 */
	public int getFileAmount(final double freeSpace) {
		// 3.5 MB is 3,670,016 bytes and the cast truncates, e.g. 100 MB free (104,857,600 bytes)
		// gives 28.57, shown as 28.
		return (int) (freeSpace / (3.5 * 1024 * 1024));
	}

	public void sdErrorDialog(final String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.doding_tip))
					.setMessage(message)
					.setPositiveButton("设置SD卡",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Opens the system memory card settings screen.
									Settings.this
											.startActivity(new Intent(
													android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS));
								}
							})
					.setNegativeButton("暂不设置",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
			AlertDialog ad = builder.create();
			ad.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
