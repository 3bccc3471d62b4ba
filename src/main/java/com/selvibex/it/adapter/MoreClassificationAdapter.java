/*
 * Feeds a grid with thirteen fixed categories, each a selector drawable matched by index to a
 * label. Cells reuse the HolderView kept in the view tag. The label is set but hidden, so only the
 * drawable shows, and getItem returns the label.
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

public class MoreClassificationAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * strlist and img_id are parallel arrays. Both must keep thirteen entries in the same order,
	 * since getCount uses strlist.length.
	 */
	private String[] strlist = new String[]{"聊天","笑话","图片","天气","翻译","问答","百科","故事","新闻",
			"菜谱","星座","火车","飞机"};

	private int[] img_id = new int[]{R.drawable.btn_more_chat_selector,R.drawable.btn_more_joke_selector,R.drawable.btn_more_picture_selector,
			R.drawable.btn_more_weather_selector,R.drawable.btn_more_translation_selector,
			R.drawable.btn_more_question_answer_selector,R.drawable.btn_more_encyclopedias_selector,
			R.drawable.btn_more_story_selector,R.drawable.btn_more_new_selector,R.drawable.btn_more_vegetable_selector,
			R.drawable.btn_more_constellation_selector,R.drawable.btn_more_train_selector,R.drawable.btn_more_fly_selector};
	public MoreClassificationAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return strlist.length;
	}

	public Object getItem(int position) {
		return strlist[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolderView;

		// A new cell is inflated only when none is recycled. Its holder is stored as the tag so
		// that later calls can skip findViewById.
		if (convertView == null) {
			mHolderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item, null);
			mHolderView.img_title = (ImageView) convertView.findViewById(R.id.img_title);
			mHolderView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(mHolderView);
		} else {
			mHolderView = (HolderView) convertView.getTag();
		}
		mHolderView.tv_title.setText(strlist[position]);
		mHolderView.tv_title.setVisibility(View.GONE);
		// The selector is applied as the view background rather than as image content, unlike the
		// robot grid adapter, which uses setImageDrawable.
		mHolderView.img_title.setBackgroundResource(img_id[position]);
		return convertView;
	}

	public class HolderView{
		public TextView tv_title;
		private ImageView img_title;
	}
}
