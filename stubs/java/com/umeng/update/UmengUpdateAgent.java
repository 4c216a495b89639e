package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the update SDK (not rebuilt): it finds no update, so nothing is shown.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
