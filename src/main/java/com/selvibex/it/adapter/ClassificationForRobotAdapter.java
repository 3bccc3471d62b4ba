/*
 * Feeds a grid with five fixed categories, each an image selector matched by index to a title
 * string. getView reuses a recycled cell through the HolderView stored in its tag. It sets the
 * title but hides it, so only the image shows. getItem returns the title and getItemId the
 * position.
 */
package com.selvibex.it.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvibex.it.R;

public class ClassificationForRobotAdapter extends BaseAdapter {
	private Context context;
	private String strTitle[] = { "笑话", "趣图", "视频", "天气", "名言" };
	/**
	 * Must keep the same length and order as strTitle, because getCount uses strTitle.length and
	 * getView indexes both arrays by position.
	 */
	private int img_id[] = { R.drawable.btn_grid_joke_selector,
			R.drawable.btn_grid_oddphoto_selector,
			R.drawable.btn_grid_video_selector,
			R.drawable.btn_grid_weather_selector,
			R.drawable.btn_grid_wellkonwn_selector };

	public ClassificationForRobotAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return strTitle.length;
	}

	public Object getItem(int position) {
		return strTitle[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolderView;

		if (convertView == null) {
			mHolderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item, null);
			mHolderView.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			mHolderView.img_title = (ImageView) convertView
					.findViewById(R.id.img_title);
			convertView.setTag(mHolderView);
		} else {
			mHolderView = (HolderView) convertView.getTag();
		}
		mHolderView.tv_title.setText(strTitle[position]);
		mHolderView.tv_title.setVisibility(View.GONE);
		Drawable drawable = context.getResources()
				.getDrawable(img_id[position]);
		mHolderView.img_title.setImageDrawable(drawable);

		return convertView;
	}

	public class HolderView {
		public TextView tv_title;
		public ImageView img_title;
	}

}
