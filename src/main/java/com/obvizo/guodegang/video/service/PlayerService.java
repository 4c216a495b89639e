package com.obvizo.guodegang.video.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.guodegang.video.GuoDeGangVideo;
import com.obvizo.guodegang.video.handle.PlayerHandle;

import java.io.File;
import java.io.IOException;

/**
 * Plays one stream or file at a time. While playing it moves the seek bar (0..500) and the time
 * texts once a second; at the end it plays GuoDeGangVideo.nItem's next item in continuous mode.
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

	private static final String PLAY_ACTION = "com.obvizo.guodegang.video.PlayerService.PlAY_SERVICE";

	public MediaPlayer mediaPlayer;
	private PlayerHandle playerHandle = new PlayerHandle();
	private SeekBar seekBar;
	private Context context;
	private boolean isPause = false;
	private boolean isSeeking = false;
	private int startPoint = 0;

	public class MyBinder extends Binder {
		public PlayerService getService() {
			return PlayerService.this;
		}
	}

	/**
	 * Message 0 shows the progress and comes again a second later while a player exists.
	 */
	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (mediaPlayer == null) {
					break;
				}
				if (mediaPlayer.isPlaying() && !isSeeking) {
					int position = mediaPlayer.getCurrentPosition();
					int duration = mediaPlayer.getDuration();
					if (duration > 0) {
						seekBar.setProgress((int) ((long) position * 500 / duration));
					}
					Message m = playerHandle.obtainMessage(1, position / 1000, duration / 1000);
					playerHandle.sendMessage(m);
				}
				sendEmptyMessageDelayed(0, 1000);
				break;
			}
		}
	};

	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	/**
	 * flag 0 streams url, 1 plays the local file url. Playback starts at startPoint ms and replaces
	 * whatever was playing.
	 */
	public void playUrl(String url, int flag, int startPoint) {
		stop();
		if (flag == 1 && !new File(url).exists()) {
			playerHandle.sendEmptyMessage(4);
			return;
		}
		this.startPoint = startPoint;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		playerHandle.sendEmptyMessage(0);
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			stop();
			sendIoError();
		}
	}

	public void onPrepared(MediaPlayer mp) {
		if (startPoint > 0) {
			mp.seekTo(startPoint);
		}
		mp.start();
		progressHandler.removeMessages(0);
		progressHandler.sendEmptyMessage(0);
	}

	/**
	 * Continuous mode (preference "check_box", on by default) plays the next item; single mode
	 * stops.
	 */
	public void onCompletion(MediaPlayer mp) {
		boolean loop = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("check_box", true);
		if (loop && GuoDeGangVideo.nItem != null) {
			GuoDeGangVideo.nItem.next();
		} else {
			stop();
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		sendIoError();
		return true;
	}

	public void onSeekComplete(MediaPlayer mp) {
		isSeeking = false;
	}

	// PlayerServiceReceiver turns this into the I/O error dialog.
	private void sendIoError() {
		Intent intent = new Intent(PLAY_ACTION);
		intent.putExtra("what", 2);
		context.sendBroadcast(intent);
	}

	/**
	 * Pauses while playing and resumes while paused.
	 */
	public void pause() {
		if (mediaPlayer == null) {
			return;
		}
		if (isPause) {
			mediaPlayer.start();
			isPause = false;
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			isPause = true;
			playerHandle.sendEmptyMessage(3);
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			playerHandle.sendEmptyMessage(2);
		}
		progressHandler.removeMessages(0);
		isPause = false;
		isSeeking = false;
	}

	public boolean isPause() {
		return isPause;
	}

	public boolean isPlayer() {
		return mediaPlayer != null;
	}

	public void SeekTo(long ms) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo((int) ms);
		}
	}

	// While seeking, progress leaves the bar alone; the seek's end clears it.
	public void setIsSeeking(boolean seeking) {
		isSeeking = seeking;
	}

	/**
	 * The duration in ms, 0 without a player.
	 */
	public int getDuration() {
		if (mediaPlayer == null) {
			return 0;
		}
		return mediaPlayer.getDuration();
	}

	public void SetSeekBar(SeekBar bar) {
		seekBar = bar;
	}

	public void setTvStatus(TextView tv) {
		playerHandle.setTvStatus(tv);
	}

	public void setTvAll(TextView tv) {
		playerHandle.setTvAll(tv);
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
