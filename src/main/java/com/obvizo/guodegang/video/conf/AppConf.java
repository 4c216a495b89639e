package com.obvizo.guodegang.video.conf;

import android.os.Environment;

/**
 * 全局配置
 */
public class AppConf {
	/**
	 * Screen width / 480, set by BaseActivity.onCreate; every doScale multiplies by it.
	 */
	public static double SCALE = 1;
	/**
	 * 下载目录: each episode is kept at LOCAL_FILE/bookName/name.mp3.
	 */
	public static String LOCAL_FILE = Environment.getExternalStorageDirectory() + "/doding";
	/**
	 * The content server's address. Launch and the tests point it at the server they start.
	 */
	public static String SERVER_URL = "http://127.0.0.1:8080/";
}
