/*
 * Collects a feedback message from the user and posts it to the remote service. Taps on any of the
 * back views close the screen. A tap on the send view checks the message text, then submitFeedBack
 * checks the network and runs the call in an AsyncTask. The result of that call decides between a
 * failure toast and a success toast that also closes the screen. The StatService calls in onResume
 * and onPause bracket each visit for the analytics library.
 */
package com.selvibex.it;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selvibex.it.util.CallService;
import com.selvibex.it.util.Myapplication;

import java.util.HashMap;

public class FeedBackActivity extends Activity implements View.OnClickListener{

	private TextView tv_back,tv_back_img,tv_send_suggest;
	private EditText edit_suggest,edit_suggestcontact;
	private RelativeLayout back_lay;
	private Myapplication myapp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		myapp = (Myapplication) getApplication();
		initView();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back_img = (TextView) findViewById(R.id.tv_back_img);
		tv_send_suggest = (TextView) findViewById(R.id.tv_sendsuggest);
		edit_suggest = (EditText) findViewById(R.id.edit_suggestcontent);
		edit_suggestcontact = (EditText) findViewById(R.id.edit_suggestcontact);
		back_lay = (RelativeLayout) findViewById(R.id.back_lay);
		tv_back.setOnClickListener(this);
		tv_send_suggest.setOnClickListener(this);
		tv_back_img.setOnClickListener(this);
		back_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_lay:
		case R.id.tv_back_img:
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_sendsuggest:
			// Empty or all-whitespace text stops here with a toast. The text is trimmed again for
			// each check, so leading and trailing spaces never count toward the length.
			if (edit_suggest.getText().toString().trim()==null||
					edit_suggest.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入要反馈的信息！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The trimmed text must be at least 2 characters long. "a" is rejected and "ab" goes
			// through.
			if (edit_suggest.getText().toString().trim().length()<2) {
				Toast.makeText(this, "请不要少于两个字，谢谢理解！", Toast.LENGTH_SHORT).show();
				return;
			}
			submitFeedBack();
			break;
		default:
			break;
		}
	}



	private void submitFeedBack() {
		// With no network the request is never started, and the screen stays open so the user can
		// retry.
		if (!CallService.isNetworkAvailable(this)) {
			Toast.makeText(this, "请先检查网络！", Toast.LENGTH_SHORT).show();
			return;
		}else {
			// 异步提交反馈
			AsyncTask<String, Integer, Object> task = new AsyncTask<String, Integer, Object>() {

				@Override
				protected Object doInBackground(String... params) {
					// The request always sends an empty name, the message text untrimmed as typed,
					// and the flag "0" to the AddFanKui method.
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("fk_name", "");
					param.put("fk_content", edit_suggest.getText().toString());
					param.put("fk_flag", "0");
					return CallService.callService("AddFanKui",
							param,getApplicationContext(), Myapplication.serviceUrl);
				}

				// Runs on the main thread once the call returns, so toasts and finish() are
				// allowed here. The screen closes only on success, which keeps the typed text for
				// another try after a failure.
				@Override
				protected void onPostExecute(Object object) {
					super.onPostExecute(object);
					// CallService gives null when the service cannot be reached or refuses the call.
					if (object == null) {
						Toast.makeText(FeedBackActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(FeedBackActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					finish();
				}

			};
			task.execute();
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
}
