/*
 * Stand-in for the markupartist ActionBar widget, which no registry serves: a bar with a home
 * button, a title and a row of action buttons, with only the members this app calls.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds three children in fixed order: a home button hidden until setHomeAction, a title that
 * takes the spare width, and a row with one button per added action, whose click calls
 * performAction.
 */
public class ActionBar extends LinearLayout {

	private final ImageButton home;
	private final TextView title;
	private final LinearLayout actions;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.DKGRAY);
		home = new ImageButton(context);
		home.setVisibility(View.GONE);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		title.setPadding(20, 0, 20, 0);
		actions = new LinearLayout(context);
		addView(home);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(actions);
	}

	public void setHomeAction(Action action) {
		bind(home, action);
		home.setVisibility(View.VISIBLE);
	}

	public void addAction(Action action) {
		ImageButton button = new ImageButton(getContext());
		bind(button, action);
		actions.addView(button);
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	private void bind(ImageButton button, final Action action) {
		button.setImageResource(action.getDrawable());
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				action.performAction(view);
			}
		});
	}

	public interface Action {
		int getDrawable();

		void performAction(View view);
	}
}
