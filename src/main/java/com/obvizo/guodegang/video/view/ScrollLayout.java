package com.obvizo.guodegang.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager: each child is one page as wide as this view. A swipe moves one page and
 * snaps to it.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Told the index of the page that is being shown.
	 */
	public interface OnScreenChangeListener {
		void onScreenChange(int screen);
	}

	private Scroller scroller;

	private int currentScreen;

	private float downX;

	private float lastX;

	private int touchSlop;

	private OnScreenChangeListener listener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
	}

	/**
	 * Scrolls to the page (clamped to the pages there are) and tells the listener.
	 */
	public void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int delta = screen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		currentScreen = screen;
		invalidate();
		if (listener != null) {
			listener.onScreenChange(screen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the touch from the pages once it moves sideways beyond the slop.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return !scroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				lastX = ev.getX();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastX - x), 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A swipe of a quarter page or more turns one page; a shorter one springs back.
			float dx = x - downX;
			if (dx < -getWidth() / 4) {
				snapToScreen(currentScreen + 1);
			} else if (dx > getWidth() / 4) {
				snapToScreen(currentScreen - 1);
			} else {
				snapToScreen(currentScreen);
			}
			break;
		}
		return true;
	}
}
