/*
 * Stand-in for the espiandev ShowcaseView tutorial overlay, which no registry serves in the form
 * this app calls: a dimming layer over the activity with a title, a detail text and a marker that
 * a gesture moves, anchored at the showcased view.
 */
package com.github.espiandev.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowcaseView extends FrameLayout {

	private final View target;
	private final ConfigOptions options;
	private final TextView title;
	private final TextView detail;
	private final View marker;
	private OnShowcaseEventListener listener;

	private ShowcaseView(Context context, View target, String titleText, String detailText, ConfigOptions options) {
		super(context);
		this.target = target;
		this.options = options;
		setBackgroundColor(0x99FFFFFF);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(40, 200, 40, 0);
		title = new TextView(context);
		title.setText(titleText);
		title.setTextSize(24);
		detail = new TextView(context);
		detail.setText(detailText);
		detail.setTextSize(18);
		texts.addView(title);
		texts.addView(detail);
		addView(texts);
		marker = new View(context);
		marker.setBackgroundColor(0xFFFF8F00);
		addView(marker, new LayoutParams(60, 60));
	}

	public static ShowcaseView insertShowcaseView(int viewId, Activity activity, String title, String detail,
			ConfigOptions options) {
		ShowcaseView sv = new ShowcaseView(activity, activity.findViewById(viewId), title, detail, options);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(sv);
		return sv;
	}

	public void setTextColors(int titleColor, int detailColor) {
		title.setTextColor(titleColor);
		detail.setTextColor(detailColor);
	}

	public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Moves the marker from one offset to another, both taken from the centre of the showcased view.
	 */
	public void animateGesture(final float startX, final float startY, final float endX, final float endY) {
		post(new Runnable() {
			@Override
			public void run() {
				int[] anchor = new int[2];
				int[] own = new int[2];
				target.getLocationInWindow(anchor);
				getLocationInWindow(own);
				float x = anchor[0] - own[0] + target.getWidth() / 2f;
				float y = anchor[1] - own[1] + target.getHeight() / 2f;
				marker.setTranslationX(x + startX);
				marker.setTranslationY(y + startY);
				marker.animate().translationX(x + endX).translationY(y + endY).setDuration(1000);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) {
			listener.onShowcaseViewShow(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Here any finished touch hides the overlay when hideOnClickOutside is set. The library
		// hides it only for touches outside the showcased spot.
		if (options.hideOnClickOutside && event.getAction() == MotionEvent.ACTION_UP) {
			setVisibility(View.GONE);
			if (listener != null) {
				listener.onShowcaseViewHide(this);
			}
		}
		return true;
	}

	public static class ConfigOptions {
		public boolean hideOnClickOutside = false;
	}

	public interface OnShowcaseEventListener {
		void onShowcaseViewHide(ShowcaseView showcaseView);

		void onShowcaseViewShow(ShowcaseView showcaseView);
	}
}
