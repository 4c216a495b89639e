/*
 * Compares the installed app's version code with one fetched from the server on a worker thread
 * and, when the server's is higher, sends what = 0 to the handler given to the constructor. The
 * worker posts through updateHandler, which is bound to the thread that constructed this object,
 * so the outer handler is messaged from there. updateTip shows a notice whose OK button dismisses
 * it and sends the same what = 0.
 */
package com.obvizo.guodegang.video.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvizo.guodegang.video.R;
import com.obvizo.guodegang.video.json.ItemOperate;

public class ForceUpdate {

	private Context context;
	private Handler handler;

	public ForceUpdate(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void updateCheck(final String softwareCode, final Handler sHandler) {
		try {
			Thread versionThread = new Thread() {
				@Override
				public void run() {
					try {
						// 当前版本
						PackageInfo info = context.getPackageManager()
								.getPackageInfo(context.getPackageName(), 0);
						// If the package lookup fails, the outer catch logs it and no message is
						// sent.
						int loclaVersion = info.versionCode;

						// 从服务器得到最新版本
						int newVersion = 0;
						try {
							String serverVersion = ItemOperate.getVersionCode(softwareCode);
							// A non-numeric reply leaves newVersion at 0, so nothing is signalled:
							// local 12 with server "15" signals, with server "abc" it does not.
							newVersion = Integer.parseInt(serverVersion);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						Log.v("English", "LoclaVersion:"
								+ loclaVersion + "<new version>" + newVersion);
						if (newVersion > loclaVersion) {
							updateHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			versionThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created along with the object, so the constructing thread needs a Looper; it turns the
	 * worker's signal into a message on the outer handler.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					handler.sendEmptyMessage(0);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 更新提示
	 */
	public void updateTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.doding_tip))
				.setMessage("您的应用版本过于陈旧，导致无法正常使用。强烈建议您重新启动该应用，按弹出的更新提示升级产品，或者到应用市场，免费下载最新版。")
				.setIcon(R.drawable.icon)
				.setNegativeButton("确定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handler.sendEmptyMessage(0);
					}

				});
		AlertDialog ad = builder.create();
		ad.show();

	}
}
