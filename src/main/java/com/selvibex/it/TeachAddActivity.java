/*
 * Lets the user enter a question and its answer and saves them through MySQLiteOpenHelper, either
 * as a new entry or as an edit of an entry passed in by the launching intent. The intent's
 * question and answer extras prefill the fields and also decide, at save time, whether insertTeach
 * or updateTeach is called. A broadcast with the action held in finish closes the screen from
 * elsewhere; its receiver is registered in onCreate and unregistered in onDestroy. A separate link
 * clears the fields and opens ManagerActivity.
 */
package com.selvibex.it;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selvibex.it.entity.TeachEntity;
import com.selvibex.it.util.MySQLiteOpenHelper;

/**
 * 修改已学习关键字的界面
 */
public class TeachAddActivity extends Activity implements View.OnClickListener {
    /**
     * 关闭本界面的广播名称
     */
    public static String finish = "finish";
    private EditText edit_question, edit_answer;
    private TextView tv_manamger_list;
    private Button btn_save;
    private RelativeLayout back_lay;
    private MySQLiteOpenHelper dbHelper;
    /**
     * The launching intent is kept so that save can compare the current text with the original
     * question and answer extras.
     */
    private Intent intentManager;

    /**
     * Closes this screen on any broadcast that matches the finish action filter set up in
     * onCreate.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            TeachAddActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        dbHelper = new MySQLiteOpenHelper(this);
        intentManager = getIntent();

        IntentFilter filter = new IntentFilter(finish);
        // Registration here and unregistration in onDestroy must stay paired, or the receiver
        // leaks or unregisterReceiver throws.
        registerReceiver(broadcastReceiver, filter);
        initView();
    }

    private void initView() {
        edit_question = (EditText) findViewById(R.id.edit_question);
        edit_answer = (EditText) findViewById(R.id.edit_answer);
        btn_save = (Button) findViewById(R.id.btn_save);
        tv_manamger_list = (TextView) findViewById(R.id.tv_manamger_list);
        back_lay = (RelativeLayout) findViewById(R.id.back_lay);

        btn_save.setOnClickListener(this);
        tv_manamger_list.setOnClickListener(this);
        back_lay.setOnClickListener(this);

        // Fields are prefilled only from extras that are non-null and non-empty, so an empty extra
        // leaves its field blank.
        if (null != intentManager.getStringExtra("question")
                && !intentManager.getStringExtra("question").equals("")) {
            //修改
            edit_question.setText(intentManager.getStringExtra("question"));
        }
        if (null != intentManager.getStringExtra("answer")
                && !intentManager.getStringExtra("answer").equals("")) {
            //修改
            edit_answer.setText(intentManager.getStringExtra("answer"));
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
                finish();
                break;
            // Both fields are cleared before ManagerActivity opens, so the form is blank when the
            // user comes back.
            case R.id.tv_manamger_list:
                edit_answer.setText("");
                edit_question.setText("");
                Intent intent = new Intent(this, ManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_save:
                // Validation trims the text, so blank or whitespace-only input is rejected, but
                // the entity built below stores the untrimmed text.
                if (edit_question.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入要问的问题!", Toast.LENGTH_SHORT).show();
                } else if (edit_answer.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入相应的答案!", Toast.LENGTH_SHORT).show();
                } else {
                    TeachEntity teach = new TeachEntity();
                    teach.setAnswer(edit_answer.getText().toString());
                    teach.setQuestion(edit_question.getText().toString());
                    //修改状态
                    if (null != intentManager.getStringExtra("question") && null != intentManager.getStringExtra("answer")) {
                        //问题与答案都与原来相同时不修改
                        if (edit_question.getText().toString().trim().equals(intentManager.getStringExtra("question"))
                                && edit_answer.getText().toString().equals(intentManager.getStringExtra("answer"))) {
                            // Reached when the trimmed question and the answer equal the original
                            // ones, so there is nothing to update.
                            Toast.makeText(this, "已存在，不需要重复添加!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Edit mode is chosen when both extras are non-null, even if they are
                            // empty. The update passes the original question from the intent
                            // together with the edited entity. A count above zero is treated as
                            // success and clears the fields. The intent extras never change, so a
                            // later save still compares against the first values.
                            int count = dbHelper.updateTeach(teach, intentManager.getStringExtra("question"));
                            if (count > 0) {
                                Toast.makeText(this, "修改成功!", Toast.LENGTH_SHORT).show();
                                edit_answer.setText("");
                                edit_question.setText("");
                            } else {
                                Toast.makeText(this, "修改失败!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        //添加
                        int rowId = (int) dbHelper.insertTeach(teach);
                        // Insert is used whenever either extra is null. The long result is cast to
                        // int: a positive row id means saved, -1 is shown as an already existing
                        // question, and zero or any other negative value as a failure. For
                        // example, a result of 5 shows the saved toast and clears both fields.
                        if (rowId > 0) {
                            Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
                            edit_answer.setText("");
                            edit_question.setText("");
                        } else if (rowId == -1) {
                            Toast.makeText(this, "已存在该问题,不需要重复提交!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "保存失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

}
