/*
 * Turns player messages into label text: what 0, 2, 3 and 4 put a fixed status word in tvStatus,
 * and what 1 shows elapsed and total time.
 */
package com.obvizo.guodegang.video.handle;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class PlayerHandle extends Handler {

	private TextView tvStatus = null;
	private TextView tvAll = null;
	
	public void setTvStatus(TextView tvStatus) {
		this.tvStatus = tvStatus;
	}
	
	public void setTvAll(TextView tvAll) {
		this.tvAll = tvAll;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Messages are dropped while the handling thread is interrupted; tvStatus must be set
		// before any message arrives, while tvAll may stay null and is then skipped.
		if (!Thread.currentThread().isInterrupted()) {
			switch (msg.what) {
			case 0: // 缓冲
				tvStatus.setText("缓冲");
				break;
			case 1: // 播放进度
				// arg1 and arg2 are seconds; arg1 = 125 gives 2 and 5, shown as "02:05", and
				// minutes are not capped, so 3725 shows "62:05".
				int mm = msg.arg1 / 60;
				tvStatus.setText(String.format("%02d:%02d", mm, msg.arg1 % 60));
				if(tvAll != null){
					int mmall = msg.arg2 / 60;
					tvAll.setText(String.format("%02d:%02d", mmall, msg.arg2 % 60));
				}
				break;
			case 2: // 停止
				tvStatus.setText("停止");
				break;
			case 3: // 暂停
				tvStatus.setText("暂停");
				break;
			case 4: // 无效文件
				tvStatus.setText("无效文件");
				break;
			default:
				break;
			}
		}
	}
}
