/*
 * A full-screen activity that plays a video ad before showing the page at the "video_url" intent
 * extra. init builds a root RelativeLayout holding an ad container with a loading view and a
 * VideoAdsView, then requests an ad. When the ad finishes, or the user chooses to continue after a
 * poor-network prompt, getLinkView creates a WebView that fills the root and loads the URL. While
 * the page loads, a centered spinner with id 1005 is shown until progress reaches 100. The back
 * key opens a confirmation that destroys the web view and closes the activity.
 */
package com.obvizo.guodegang.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cooguo.advideo.VideoAdsListener;
import com.cooguo.advideo.VideoAdsView;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.view.LoadingLayout;

public class ShowVideo extends BaseActivity {

	/**
	 * May be null if the intent has no "video_url" extra.
	 */
	private String VIDEO_URL;
	private WebView aboutShowWeb;
	private LinearLayout adroot;
	private VideoAdsView mVideo;
	private RelativeLayout  root;
	private ProgressBar pb;
	/**
	 * Callbacks from the ad view; they decide when the web page replaces the ad.
	 */
	VideoAdsListener listener = new VideoAdsListener() {
			
			@Override
			public void onStartPlay(int duration) {
			
				
			}
			
			@Override
			public void onPlayedCompleted() {
				RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, 
						RelativeLayout.LayoutParams.FILL_PARENT);
				// Added after the ad container, so the full-size WebView draws on top of it.
				root.addView(getLinkView(), webParams);
		
			}
			/**
			 * 可以忽略播放回调
			 */
			public void onIgnorePlayback() {
				// "Continue" shows the page the same way as a completed ad; "back" closes the
				// activity.
				AlertDialog dlg = new AlertDialog.Builder(ShowVideo.this)
						.setTitle("温馨提示")
						.setMessage("网络不佳，是否继续播放视频？")
						.setPositiveButton("继续", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.FILL_PARENT, 
										RelativeLayout.LayoutParams.FILL_PARENT);
								root.addView(getLinkView(), webParams);
							}
						}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								
							}
						}).create();
				dlg.show();
			}

		};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title and fullscreen flags are set before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 抽取从Intent传递过来的数据
		VIDEO_URL = getIntent().getStringExtra("video_url");
		Log.v("doding_web",">>"+VIDEO_URL);
		init();

		setContentView(root);
	}
	public void init() {
		try {
			root = new RelativeLayout(this);
			root.setLayoutParams(new RelativeLayout.LayoutParams(
				        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				// 广告视图
			adroot = new LinearLayout(this);
			adroot.setOrientation(LinearLayout.VERTICAL);
			adroot.setGravity(Gravity.CENTER);
			adroot.setBackgroundResource(R.drawable.bg3);
			adroot.setLayoutParams(new RelativeLayout.LayoutParams(
	        		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			LoadingLayout loading = new LoadingLayout(this," loading",1000);
			adroot.addView(loading);
			mVideo = new VideoAdsView(this);
			mVideo.setVideoWidth(350);
			mVideo.setVideoAdsListener(listener);
			adroot.addView(mVideo, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			root.addView(adroot);
		
			// The ad is requested only after its view is in the layout.
			mVideo.requestVideoAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public View getLinkView() {
	
		RelativeLayout.LayoutParams webParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		// Each call overwrites this field, so exitVideo destroys only the most recently created
		// WebView.
		aboutShowWeb = new WebView(this);
		aboutShowWeb.setId(1000);
		aboutShowWeb.setLayoutParams(webParams);
		aboutShowWeb.getSettings().setUseWideViewPort(true);
		aboutShowWeb.getSettings().setLoadWithOverviewMode(true);
		aboutShowWeb.getSettings().setJavaScriptEnabled(true);
		aboutShowWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		aboutShowWeb.requestFocusFromTouch();
		aboutShowWeb.setWebChromeClient(new WebChromeClient() {
			
			public void onProgressChanged(WebView view, int newProgress) {
				
				super.onProgressChanged(view, newProgress);
				if(newProgress < 100) {
					// The id check stops a second spinner from being added on each progress step
					// below 100.
					if (root.findViewById(1005) == null ) {
						addInverse();
					}

		        } else {
		        	// At 100 percent the spinner held in pb is removed.
		        	root.removeView(pb);
		        }	
			}
			public void onReceivedTitle(WebView view, String title) {
				
				super.onReceivedTitle(view, title);
				
			}	
		});
		aboutShowWeb.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView; returning true stops other apps from
				// handling it.
				view.loadUrl(url);
				return true;
			}
		});
		aboutShowWeb.loadUrl(VIDEO_URL);
		aboutShowWeb.setVerticalScrollbarOverlay(true); 
		return aboutShowWeb;
	}

	@Override
	public int doScale(int params) {
		// Multiplies by AppConf.SCALE and truncates, e.g. 1.5 × 100 gives 150.
		return (int)(AppConf.SCALE*params);
	}
	public void addInverse() {
		
		pb = new ProgressBar(this, null,
				android.R.attr.progressBarStyleLargeInverse);
		// This id is what onProgressChanged looks up to detect an existing spinner.
		pb.setId(1005);
		RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(pb,pbParams);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// super.onKeyDown is never called here, so leaving goes through the dialog's "yes"
			// path.
			exitVideo();
			Log.v("Video", "Back");
		}
		return false;
	}
	public void exitVideo() {
		try {
			Log.v("Video", "Dialog");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.doding_tip))
					.setIcon(R.drawable.icon).setMessage("您是否要离开当前视频？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// 广告播放期间网页视图尚未创建
							if (!(VIDEO_URL == null || VIDEO_URL.equals("")) && aboutShowWeb != null) {
								aboutShowWeb.destroy();
							}

							root.removeView(aboutShowWeb);
							// Runs only after the user confirms; "no" just closes the dialog and
							// playback continues.
							ShowVideo.this.finish();

						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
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
