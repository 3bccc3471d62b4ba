/*
 * Shows each phrase of the given list as one row of the platform's single-line text layout.
 */
package com.selvibex.it.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of one category's sample phrases.
 */
public class MoreListForInfoAdapter extends ArrayAdapter<String> {

	public MoreListForInfoAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
