/*
 * Watches phone call states: when the phone rings or a call goes off-hook while the shared player
 * service is not paused, it sends empty message 0 to the handler passed to the constructor.
 */
package com.obvizo.guodegang.video.handle;

import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obvizo.guodegang.video.GuoDeGangVideo;
import com.obvizo.guodegang.video.service.PlayerService;

/**
 * 接听电话处理
 */
public class TeleListener extends PhoneStateListener {
	
	private PlayerService pService = null;
	private Handler handler;
	
	public TeleListener(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// Read again on each change from the static GuoDeGangVideo.pService, which must already be
		// set because isPause() is called on it.
		pService = GuoDeGangVideo.pService;
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			if (!pService.isPause())
				handler.sendEmptyMessage(0);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (!pService.isPause())
				handler.sendEmptyMessage(0);
			break;
		// Idle and any other state send nothing.
		default:
			break;
		}
	}
}
