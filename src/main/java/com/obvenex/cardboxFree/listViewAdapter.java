package com.obvenex.cardboxFree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of the settings list, in the order ConfigurationsActivity's click switch expects: 0 the
 * background color, 1 restore defaults.
 */
public class listViewAdapter extends BaseAdapter {

	private static final int[] ROWS = { R.string.color, R.string.restore };
	private Context context;

	public listViewAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return ROWS.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = new TextView(context);
		row.setText(ROWS[position]);
		row.setTextSize(20);
		row.setPadding(20, 30, 20, 30);
		return row;
	}
}
