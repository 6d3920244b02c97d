/*
 * Stand-in for the AppMsg library, which no registry here serves: only the members the tracking
 * screens call. show() lays the text over the activity's content, on the style's colour, at the
 * given gravity, and takes it away after the style's duration.
 */
package com.devspark.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppMsg {

	public static class Style {
		private final int duration;
		private final int background;

		public Style(int duration, int resId) {
			this.duration = duration;
			this.background = resId;
		}
	}

	private final Activity activity;
	private final TextView view;
	private final Style style;
	private int gravity = Gravity.TOP;

	private AppMsg(Activity activity, CharSequence text, Style style) {
		this.activity = activity;
		this.style = style;
		view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundResource(style.background);
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
	}

	public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
		return new AppMsg(activity, text, style);
	}

	public void setLayoutGravity(int gravity) {
		this.gravity = gravity;
	}

	public void show() {
		final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				parent.removeView(view);
			}
		}, style.duration);
	}
}
