/*
 * Supplies one grid cell per share target from two parallel arrays, so index i of names and of
 * icons describe the same cell. getView inflates gridview_item only when there is no view to
 * recycle, keeps its image and text views in a wrapper stored as the view's tag, and on later
 * calls only resets the icon and the name.
 */
package com.selvibex.it.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvibex.it.R;

/**
 * The share targets, icon and name, in the order of CustomPopWindow's grid positions.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount reads this array alone, so icons must keep the same length and order.
	 */
	private String[] names = { "微信", "朋友圈", "QQ空间", "QQ好友", "新浪微博", "腾讯微博" };
	private int[] icons = { R.drawable.share_weixin, R.drawable.share_circle, R.drawable.share_qzone,
			R.drawable.share_qq, R.drawable.share_sina, R.drawable.share_tencent };

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return names[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImgTextWrapper wrapper;
		// A null convertView means nothing to recycle, so one is inflated and its child views
		// cached in the tag.
		if (convertView == null) {
			wrapper = new ImgTextWrapper();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			wrapper.imageView = (ImageView) convertView.findViewById(R.id.img_title);
			wrapper.textView = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(wrapper);
		} else {
			wrapper = (ImgTextWrapper) convertView.getTag();
		}
		wrapper.imageView.setImageResource(icons[position]);
		wrapper.textView.setText(names[position]);
		return convertView;
	}
}
