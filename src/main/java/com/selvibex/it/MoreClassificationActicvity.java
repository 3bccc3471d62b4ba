/*
 * Shows a grid of categories and opens MoreListActivity for the tapped one. The category is read
 * back from the tapped cell's text rather than from its position, and passed on in the "title"
 * extra. A receiver registered in onCreate and removed in onDestroy closes this screen when the
 * FINISHFORACTIVITY broadcast arrives. MoreListActivity sends that broadcast after the user picks
 * an entry, so both screens close together.
 */
package com.selvibex.it;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.selvibex.it.adapter.MoreClassificationAdapter;

public class MoreClassificationActicvity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private MoreClassificationAdapter adapter;
	private GridView gridView;
	private RelativeLayout back_lay;
	/**
	 * Action string for the closing broadcast; it is public and static so other screens can send
	 * it. The same value is used for the filter in onCreate.
	 */
	public static String FINISHFORACTIVITY = "FINISHFORACTIVITY";
	/**
	 * Finishes on any intent it receives; the filter in onCreate limits that to the
	 * FINISHFORACTIVITY action.
	 */
	BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_classification);
		initView();
		adapter = new MoreClassificationAdapter(this);
		gridView.setAdapter(adapter);
		// The receiver stays registered for the whole life of the activity, including while
		// MoreListActivity covers it, which is what lets the broadcast close it from there.
		IntentFilter intentFilter = new IntentFilter(FINISHFORACTIVITY); 
		registerReceiver(broadcastReceiver, intentFilter);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
		back_lay = (RelativeLayout) findViewById(R.id.back_lay);
		gridView.setOnItemClickListener(this);
		back_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_lay:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gridView:
			// The cast needs each cell's tag to be the adapter's HolderView. Its title text is
			// matched against the thirteen names that MoreListActivity also checks, and a title
			// matching none of them opens nothing.
			String title = ((MoreClassificationAdapter.HolderView)view.getTag()).tv_title.getText().toString();
			Intent intent = new Intent();
			// Every branch builds the same intent; only the title in the extra differs.
			if (title.equals("新闻")) {
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("图片")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("聊天")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("笑话")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("翻译")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("问答")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("百科")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("故事")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("菜谱")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("星座")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("火车")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("飞机")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}else if(title.equals("天气")){
				intent.setClass(MoreClassificationActicvity.this, MoreListActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; leaving it out would leak the receiver
		// once the activity is destroyed.
		unregisterReceiver(broadcastReceiver);
	}
}
