/*
 * Stand-in for the SlidingMenu library, which no registry here serves: a working side menu with
 * only the members BaseActivity calls. The content and the menu (the behind view) are children of
 * this one layout, so the menu's views are in the activity's view tree; the menu covers the left
 * of the content while it shows. toggle opens or closes it, showContent closes it, disabled
 * sliding keeps it shut, and in margin touch mode a swipe from the left edge opens it, whether or
 * not a view under the finger takes the press.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout content;
	private final FrameLayout menu;
	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private float downX = -1;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		menu = new FrameLayout(context);
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(menu, new LayoutParams(width, LayoutParams.MATCH_PARENT));
		menu.setVisibility(View.GONE);
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setMenu(View view) {
		menu.removeAllViews();
		menu.addView(view);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		if (slidingEnabled) {
			menu.setVisibility(View.VISIBLE);
		}
	}

	public void showContent() {
		menu.setVisibility(View.GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
		if (!enabled) {
			showContent();
		}
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return followEdgeSwipe(ev);
	}

	/** Where no child takes an edge press, its moves come here: keep following the swipe. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return followEdgeSwipe(ev) || downX >= 0;
	}

	private boolean followEdgeSwipe(MotionEvent ev) {
		float edge = 24 * getResources().getDisplayMetrics().density;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			boolean fromEdge = touchModeAbove == TOUCHMODE_FULLSCREEN
					|| (touchModeAbove == TOUCHMODE_MARGIN && ev.getX() <= edge);
			downX = (slidingEnabled && !isMenuShowing() && fromEdge) ? ev.getX() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downX >= 0 && ev.getX() - downX > edge) {
				downX = -1;
				showMenu();
				return true;
			}
			break;
		}
		return false;
	}
}
