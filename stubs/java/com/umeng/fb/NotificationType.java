package com.umeng.fb;

/**
 * Stand-in for the feedback SDK's reply notification kinds (not rebuilt).
 */
public enum NotificationType {
	AlertDialog
}
