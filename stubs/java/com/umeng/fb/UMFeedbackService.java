package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the feedback SDK (not rebuilt): there are never new replies to notify.
 */
public class UMFeedbackService {

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}
}
