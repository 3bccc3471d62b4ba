/*
 * Lists the question-and-answer pairs stored in the local database and lets the user switch a
 * delete mode on and off. The mode lives in the static flag
 * Myapplication.ischeck_teach_manager_delete, which is shared across the app. Each toggle flips
 * the flag and the button background, then calls initData, which re-reads the database and builds
 * a new ManagerTeachAdapter with the current flag. Tapping a row hands its pair to
 * TeachAddActivity.
 */
package com.selvibex.it;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.selvibex.it.adapter.ManagerTeachAdapter;
import com.selvibex.it.entity.TeachEntity;
import com.selvibex.it.util.MySQLiteOpenHelper;
import com.selvibex.it.util.Myapplication;

import java.util.List;

public class ManagerActivity extends Activity implements View.OnClickListener {

	private RelativeLayout back_lay;
	private TextView tv_delete,tv_prompt;
	private MySQLiteOpenHelper dbHelper;
	private List<TeachEntity> list;
	private ListView list_manager;
	private ManagerTeachAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager);
		dbHelper = new MySQLiteOpenHelper(this);
		// Each visit starts in normal mode, however the last one was left.
		Myapplication.ischeck_teach_manager_delete = false;
		initView();
		initData();
	}

	private void initView() {
		back_lay = (RelativeLayout) findViewById(R.id.back_lay);
		tv_delete = (TextView) findViewById(R.id.tv_manamger_list);
		list_manager = (ListView) findViewById(R.id.list_manager);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		back_lay.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		list_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendBroadcast(new Intent(TeachAddActivity.finish));
				Myapplication.ischeck_teach_manager_delete = false;
				// The pair is copied into the intent extras by position, so the row order must
				// match the list handed to the adapter. The flag is cleared and this screen
				// finished, so the next visit starts from a fresh list.
				Intent intent = new Intent();
				intent.setClass(ManagerActivity.this, TeachAddActivity.class);
				intent.putExtra("question", list.get(position).getQuestion());
				intent.putExtra("answer", list.get(position).getAnswer());
				startActivity(intent);
				finish();
			}
		});
		
	}

	private void initData() {
		// An empty result shows the prompt and hides both the list and the delete toggle.
		list = dbHelper.getSelectTeach();
		if (list.size()==0) {
			tv_prompt.setVisibility(View.VISIBLE);
			list_manager.setVisibility(View.GONE);
			tv_delete.setVisibility(View.GONE);
		}else {
			tv_prompt.setVisibility(View.GONE);
			list_manager.setVisibility(View.VISIBLE);
			tv_delete.setVisibility(View.VISIBLE);
			// The adapter is rebuilt rather than updated because the delete flag is passed to its
			// constructor. A mode change only shows once initData runs again.
			adapter = new ManagerTeachAdapter(this, list,Myapplication.ischeck_teach_manager_delete);
			list_manager.setAdapter(adapter);
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_lay:
			Myapplication.ischeck_teach_manager_delete = false;
			finish();
			break;
		case R.id.tv_manamger_list:
			// The background is set to match the state being entered: the confirm look while
			// deleting, and the plain delete look otherwise.
			if (Myapplication.ischeck_teach_manager_delete) {
				tv_delete.setBackgroundResource(R.drawable.btn_delete_top_teach_list_bg_selector);
				Myapplication.ischeck_teach_manager_delete = false;
			}else {
				Myapplication.ischeck_teach_manager_delete = true;
				tv_delete.setBackgroundResource(R.drawable.btn_teach_delete_ok_bg_selector);
			}
			initData();
			break;
		default:
			break;
		}
	}

}
