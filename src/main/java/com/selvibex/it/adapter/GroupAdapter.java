package com.selvibex.it.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the chat screen's menu popup.
 */
public class GroupAdapter extends ArrayAdapter<String> {

	public GroupAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
