/*
 * Lists stored question and answer pairs from a list supplied by the caller, and in delete mode
 * lets each row delete its entry. The list reference is kept rather than copied, so removing a row
 * also changes the caller's list. Each cell reuses the HolderView stored in its tag.
 */
package com.selvibex.it.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selvibex.it.R;
import com.selvibex.it.entity.TeachEntity;
import com.selvibex.it.util.MySQLiteOpenHelper;

import java.util.List;

public class ManagerTeachAdapter extends BaseAdapter {
	private Context context;
	private List<TeachEntity> list;
	/**
	 * When true, the right-hand view becomes a delete button with its own background and click
	 * handler. When false, it gets a plain background and no handler.
	 */
	private boolean flag;
	private MySQLiteOpenHelper dbHelper;

	public ManagerTeachAdapter(Context context, List<TeachEntity> list,
			boolean flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
		dbHelper = new MySQLiteOpenHelper(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView mHolderView;

		if (convertView == null) {
			mHolderView = new HolderView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.teach_list_item, null);

			mHolderView.tv_answer = (TextView) convertView
					.findViewById(R.id.tv_answer);
			mHolderView.tv_delete_right = (TextView) convertView
					.findViewById(R.id.tv_delete_right);
			mHolderView.tv_question = (TextView) convertView
					.findViewById(R.id.tv_question);

			convertView.setTag(mHolderView);
		} else {
			mHolderView = (HolderView) convertView.getTag();
		}
		mHolderView.tv_answer.setText(list.get(position).getAnswer());
		mHolderView.tv_question.setText(list.get(position).getQuestion());

		if (flag) {
			mHolderView.tv_delete_right
					.setBackgroundResource(R.drawable.btn_teach_delete_list_item_bg_selector);
			// The handler captures this position. It deletes the entry by its question text
			// through dbHelper, shows a toast for the count, then removes the row from the list
			// whatever the count was and calls notifyDataSetChanged to redraw.
			mHolderView.tv_delete_right.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int delete = dbHelper.deleteTeach(list.get(position).getQuestion());
						if (delete > 0) {
							Toast.makeText(context, "删除成功!",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "删除失败!",
									Toast.LENGTH_SHORT).show();
						}
						// 移除
						list.remove(position);
						notifyDataSetChanged();
					}
				});
		} else {
			mHolderView.tv_delete_right
					.setBackgroundResource(R.drawable.btn_teach_list_right_bg_selector);
		}

		return convertView;
	}

	public class HolderView {
		public TextView tv_answer;
		public TextView tv_delete_right;
		public TextView tv_question;
	}
}
