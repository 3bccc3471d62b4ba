/*
 * Runs the main chat screen. Typed text, speech-recognizer output and broadcast text become
 * right-side ChatMsg rows. Replies become left-side rows and come from the local teach table, the
 * note web service, the chat HTTP API or the weather lookup after a location fix. After the first
 * load, new rows go through insertChatMsgForList, which timestamps each row, saves it through
 * MySQLiteOpenHelper and appends it to the shared list behind ListViewHistoryAdapter. Network work
 * runs on AsyncTasks or a plain thread and returns to the UI thread before touching that list.
 * Static fields on Myapplication carry UI state and the note category that initData requests.
 */
package com.selvibex.it;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.baidu.mobstat.StatService;
import com.selvibex.it.adapter.ClassificationForRobotAdapter;
import com.selvibex.it.adapter.GroupAdapter;
import com.selvibex.it.adapter.ListViewHistoryAdapter;
import com.selvibex.it.entity.ChatMsg;
import com.selvibex.it.entity.InfoEntity;
import com.selvibex.it.entity.TeachEntity;
import com.selvibex.it.util.CallService;
import com.selvibex.it.util.Common;
import com.selvibex.it.util.MySQLiteOpenHelper;
import com.selvibex.it.util.Myapplication;
import com.selvibex.it.util.ScreenUtils;
import com.selvibex.it.view.xlistview.XListView;
import com.selvibex.it.view.xlistview.XListView.IXListViewListener;
import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.qq.wx.voice.recognizer.VoiceRecognizerListener;
import com.qq.wx.voice.recognizer.VoiceRecognizerResult;
import com.qq.wx.voice.recognizer.VoiceRecordState;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 主页
 */
@SuppressLint("HandlerLeak") 
public class MainActivity extends ActionBarActivity implements OnClickListener,OnItemClickListener,LocationSource,
AMapLocationListener,IXListViewListener,VoiceRecognizerListener{
	/**
	 * Directory for recordings under external storage; startVoice names each file with a random
	 * UUID plus ".amr" inside it and creates the directory if it is absent.
	 */
	private static final String PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/hxkj/intelligent/robot/Record/";
	private XListView chat_listview;
	private TextView tv_yuyin,tv_set_game,tv_send;
	private Button tv_sound_send;
	private EditText edit_content;
	private GridView gridview_classification;
	/**
	 * The category panel (layout face_all), which the send button toggles while the input is
	 * empty; most places that hide it also reset Myapplication.isCheckSendOrChoice to false.
	 */
	private LinearLayout eject_lay;
	private RelativeLayout back_lay;
	/**
	 * Looked up from the same view id as rcChat_popup, so both fields refer to one view; its
	 * visibility tracks a press on the voice button.
	 */
	private LinearLayout voice_rcd_hint_rcding;
	private LinearLayout voice_rcd_hint_loading;
	private LinearLayout voice_rcd_hint_tooshort;
	private LinearLayout del_re;
	private LinearLayout rcChat_popup;

	private ImageView img_volume;

	private Myapplication myapp;

	private String code = "";
	private String content = "";
	
    private TextView tv_more_info;

	private ClassificationForRobotAdapter cftAdapter; 
	
	private ListViewHistoryAdapter lvAdapter;
	
	private PopupWindow popupWindow;
	
	private MySQLiteOpenHelper dbHelper;
	
	private LocationManagerProxy mLocationManagerProxy;
	
	private OnLocationChangedListener mListener;

	private Timer frameTimer;
	private TimerTask frameTask;

	/**
	 * Messages shown in the chat list in display order; onRefresh inserts older pages at index 0
	 * and insertChatMsgForList appends new rows at the end.
	 */
	private List<ChatMsg> list = new ArrayList<ChatMsg>();

	View view;

	ListView lv_group;

	List<String> groups;
	
	/**
	 * Holds the most recent page fetched by onRefresh before it is prepended to list.
	 */
	List<ChatMsg> listtemp = new ArrayList<ChatMsg>();
	
	/**
	 * Rows fetched per pull-down; the database offset for each fetch is list.size(), not
	 * pageIndex.
	 */
	private int pageSize = 5;
	private int pageIndex = 1;
	

	/**
	 * Time in milliseconds of the last Back press that showed the exit toast; dispatchKeyEvent
	 * compares against it with a 2000 ms window.
	 */
	long firstTime = 0;
	

	/**
	 * Path of the current recording, set by startVoice and saved as the message text by stopVoice.
	 */
	private String mFileName = null;
	private MediaRecorder mRecorder = null;
	
	final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private boolean btn_voice = false;
	public static String REFRESHFORACTIVITY = "REFRESHFORACTIVITY";
	
	/**
	 * Return code of the recognizer's init call, stored on every preInitVoiceRecognizer.
	 */
	int mInitSucc = 0;
	/**
	 * Number of volume levels; onVolumeChanged clamps into 0..7 and startTask's frame index cycles
	 * modulo this value.
	 */
	private final int mMicNum = 8;
	/**
	 * Recognition state: 0 idle, 1 recording after a successful start, 2 recording complete and
	 * awaiting a result, 3 canceling. The touch listener, onGetVoiceRecordState, onGetResult and
	 * onGetError move it between these.
	 */
	private int mRecoState = 0;

   
	/**
	 * initView must run before initDataForChatMsg, which attaches the adapter to chat_listview,
	 * and dbHelper must exist before both. The receiver registered here is unregistered in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; the platform throws if content
		// has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_main);
		dbHelper = new MySQLiteOpenHelper(this);
		myapp = (Myapplication) this.getApplication();
		initView();
		initDataForChatMsg();
		IntentFilter intentFilter = new IntentFilter(REFRESHFORACTIVITY); //创建IntentFilter对象
		registerReceiver(broadcastReceiver, intentFilter);
	}
	/**
	 * Starts the weather flow: it asks for network-based ("lbs") fixes every 60 s or 15 m with GPS
	 * off. onLocationChanged(AMapLocation) tears the proxy down after the first good fix, so each
	 * call yields at most one weather request.
	 */
	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	/**
	 * Binds every view and routes clicks to onClick and onItemClick. This activity also serves as
	 * the pull-to-refresh listener.
	 */
	private void initView() {
		back_lay = (RelativeLayout) findViewById(R.id.back_lay);
		chat_listview = (XListView) findViewById(R.id.chat_listview);
		tv_yuyin = (TextView) findViewById(R.id.tv_yuyin);
		tv_send = (TextView) findViewById(R.id.tv_send);
		edit_content = (EditText) findViewById(R.id.edit_content);
		eject_lay = (LinearLayout) findViewById(R.id.face_all);
		gridview_classification = (GridView) findViewById(R.id.gridview_classification);
		tv_set_game = (TextView) findViewById(R.id.tv_set_game);
		tv_sound_send = (Button) findViewById(R.id.tv_sound_send);
		tv_more_info = (TextView) findViewById(R.id.tv_more_info);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.rcChat_popup);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		del_re = (LinearLayout) findViewById(R.id.del_re);
		rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
		img_volume = (ImageView) findViewById(R.id.volume);
		back_lay.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		tv_yuyin.setOnClickListener(this);
		chat_listview.setOnItemClickListener(this);
		gridview_classification.setOnItemClickListener(this);
		tv_more_info.setOnClickListener(this);
		// Only pull-down refresh is used; with pull-up loading off, onLoadMore has nothing to do.
		chat_listview.setPullLoadEnable(false);
		chat_listview.setXListViewListener(this);
		tv_set_game.setOnClickListener(this);
		// A press while idle (state 0) sets up and starts the recognizer, moving to state 1 and
		// showing the recording hint. A press while recording (state 1) stops it and disables the
		// mode toggle until onGetResult or the next release. Release always hides the hint.
		// Returning false leaves the button's own touch handling in place.
		tv_sound_send.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (0 == mRecoState) {
						preInitVoiceRecognizer();
						if (0 == startRecognizer()) {
							mRecoState = 1;
							voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
						}
					} else if (1 == mRecoState) {
						VoiceRecognizer.shareInstance().stop();
						tv_yuyin.setEnabled(false);
					}
				}
					break;
				case MotionEvent.ACTION_UP:
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					tv_yuyin.setEnabled(true);
					break;
				}
				return false;
			}
		});
		edit_content.setOnClickListener(this);
		// The send button doubles as the category toggle. Empty input shows the classification
		// icon and sets isCheckSendOrChoice true, and any text shows the send icon. Typing also
		// closes the panel.
		edit_content.addTextChangedListener(new TextWatcher() {   
		    
            @Override   
            public void onTextChanged(CharSequence s, int start, int before, int count) {   
            	tv_send.setBackgroundResource(R.drawable.btn_send_bg_selector);
                
            }   
               
            @Override   
            public void beforeTextChanged(CharSequence s, int start, int count,   
                    int after) { 
            	// beforeTextChanged sees the text as it was before the edit, so this reflects the
            	// previous content; afterTextChanged below settles the final state.
            	if(edit_content.getText().toString().equals("")){
            		tv_send.setBackgroundResource(R.drawable.btn_classification_bg_selector);
            	}else{
            		Myapplication.isCheckSendOrChoice = false;
            		tv_send.setBackgroundResource(R.drawable.btn_send_bg_selector);
            	}
            }   
               
            @Override   
            public void afterTextChanged(Editable s) {   
            	
            	if(eject_lay.getVisibility() == View.VISIBLE){
            		eject_lay.setVisibility(View.GONE);
            		Myapplication.isCheckSendOrChoice = false;
            	}
            	if(edit_content.getText().toString().equals("")){
            		tv_send.setBackgroundResource(R.drawable.btn_classification_bg_selector);
            		Myapplication.isCheckSendOrChoice = true;
            	}else{
            		Myapplication.isCheckSendOrChoice = false;
            		tv_send.setBackgroundResource(R.drawable.btn_send_bg_selector);
            	}
            }   
        });   
	}

	/**
	 * Reverses the rows returned by getHistoryChatRecord before showing them. For example, [c, b,
	 * a] becomes [a, b, c], and the list scrolls to index 2, the last row. With no history, a
	 * left-side greeting is saved and shown, so the list is non-empty after onCreate.
	 */
	private void initDataForChatMsg() {
		list = dbHelper.getHistoryChatRecord();
		if(list.size() > 0) {
			List<ChatMsg> templist = new ArrayList<ChatMsg>();
			for(int i = list.size() - 1;i >= 0;i--) {
                ChatMsg chatMsg = list.get(i);
                templist.add(chatMsg);
			}
			list = templist;
			lvAdapter = new ListViewHistoryAdapter(MainActivity.this, list,chat_listview);
			chat_listview.setAdapter(lvAdapter);
			chat_listview.setSelection(templist.size() -1);
		}else{

			ChatMsg chatMsg = new ChatMsg();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			String date = sdf.format(new  java.util.Date());
			chatMsg.setDate(date);
			chatMsg.setImg_path("");
			chatMsg.setLayoutID(Myapplication.lay_id_left);
			chatMsg.setMsg_type("0");
			chatMsg.setText("您好，随时为您服务！");
			insertChatMsg(chatMsg);
			list.add(chatMsg);
			lvAdapter = new ListViewHistoryAdapter(MainActivity.this, list,chat_listview);
			chat_listview.setAdapter(lvAdapter);
		}
	}
	/**
	 * Only writes to the database; callers add the row to list themselves.
	 */
	private void insertChatMsg(ChatMsg chatmsg) {
		dbHelper.insertChatMsg(chatmsg);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.edit_content:
			if(eject_lay.getVisibility() == View.VISIBLE){
        		eject_lay.setVisibility(View.GONE);
        		Myapplication.isCheckSendOrChoice = false;
        	}
			break;
		// Toggles between keyboard and voice input, with the current mode kept in
		// Myapplication.ischeck_speech.
		case R.id.tv_yuyin:
			if(eject_lay.getVisibility() == View.VISIBLE){
        		eject_lay.setVisibility(View.GONE);
        		Myapplication.isCheckSendOrChoice = false;
        	}
			if(Myapplication.ischeck_speech){
				Myapplication.ischeck_speech = false;
				edit_content.setVisibility(View.VISIBLE);
				tv_sound_send.setVisibility(View.GONE);
				tv_yuyin.setBackgroundResource(R.drawable.btn_speech_bg_selector);
			}else{
				tv_yuyin.setBackgroundResource(R.drawable.btn_keyboard_bg_selector);
				Myapplication.ischeck_speech = true;
				edit_content.setVisibility(View.GONE);
				tv_sound_send.setVisibility(View.VISIBLE);
			}
			break;
		// The soft keyboard is hidden first on every path, including the panel toggle.
		case R.id.tv_send://发送		
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏虚拟键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Trimmed empty input toggles the category panel and rebuilds its adapter;
			// whitespace-only text counts as empty.
			if(edit_content.getText().toString().trim().equals("")) {//输入为空时切换分类面板
				tv_send.setBackgroundResource(R.drawable.btn_classification_bg_selector);
				if(Myapplication.isCheckSendOrChoice) {
					Myapplication.isCheckSendOrChoice = false;
					eject_lay.setVisibility(View.GONE);
				}else{
					Myapplication.isCheckSendOrChoice = true;
					eject_lay.setVisibility(View.VISIBLE);
				}
				cftAdapter = new ClassificationForRobotAdapter(this);
				gridview_classification.setAdapter(cftAdapter);
			} else if(!CallService.isNetworkAvailable(this)) {
				Toast.makeText(MainActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
			}else{
				// The input is echoed before any lookup. The field is cleared only at the end,
				// since each branch below reads edit_content again.
				insertChatMsgForList(Myapplication.lay_id_right, edit_content.getText().toString(),"","" + 0);
				TeachEntity teach = dbHelper.getTeach(edit_content.getText().toString());
				// A taught answer takes precedence, so a taught phrase equal to a keyword such as
				// "笑话" returns the taught answer, not the category content. Only exact text
				// matches the keywords; anything else goes to the chat API.
				if(teach.getAnswer() == null) {
					if(edit_content.getText().toString().equals("笑话")) {
						Myapplication.type = "0";
						initData();
					}else if(edit_content.getText().toString().equals("趣图")) {
						Myapplication.type = "1";
						initData();
					}else if(edit_content.getText().toString().equals("视频")) {
						Myapplication.type = "2";
						initData();
					}else if(edit_content.getText().toString().equals("美女")) {
						Myapplication.type = "3";
						initData();
					}else if(edit_content.getText().toString().equals("名言")) {
						Myapplication.type = "名言";
						initDataForKnown();
					}else if(edit_content.getText().toString().equals("天气")) {
						// The weather reply comes later, through onLocationChanged,
						// initWeatherData and the handler, not from this call.
						Myapplication.type = "0";
						init();
					}else{
						requestTuLing(edit_content.getText().toString());
					}
				}else{
					insertChatMsgForList(Myapplication.lay_id_left, teach.getAnswer(),"","" + 0);
				}
				edit_content.setText("");
			}
			break;
		case R.id.tv_set_game:
			showWindow(v);
			break;
		case R.id.tv_more_info: //更多类别
			if(eject_lay.getVisibility() == View.VISIBLE){
        		eject_lay.setVisibility(View.GONE);
        		Myapplication.isCheckSendOrChoice = false;
        	}
			Intent intent = new Intent();
			intent.setClass(this, MoreClassificationActicvity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(parent.getId()){
		// Tapping the chat list closes the category panel and the keyboard.
		case R.id.chat_listview: //聊天列表
			if(eject_lay.getVisibility() == View.VISIBLE){
        		eject_lay.setVisibility(View.GONE);
        		Myapplication.isCheckSendOrChoice = false;
        	}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏虚拟键盘
			imm.hideSoftInputFromWindow(chat_listview.getWindowToken(), 0);
			break;
		case R.id.gridview_classification: //分类选择列表
			if(!CallService.isNetworkAvailable(this)) {
				Toast.makeText(MainActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
			}else{
				// The label comes from the HolderView that ClassificationForRobotAdapter stores as
				// each cell's tag. A label matching none of the branches below does nothing.
				TextView content = ((ClassificationForRobotAdapter.HolderView) view.getTag()).tv_title;
				String value = content.getText().toString();
				if(value.equals("笑话")) {
					Myapplication.type = "0";
					// The joke, weather and quote echoes store Myapplication.type as the message
					// type, while the picture, video and beauty echoes store "0".
					insertChatMsgForList(Myapplication.lay_id_right, value,"", Myapplication.type);
					initData();
				}else if(value.equals("趣图")) {
					Myapplication.type = "1";	
					insertChatMsgForList(Myapplication.lay_id_right, value,"", "" + 0);
					initData();
				}else if(value.equals("视频")) {
					Myapplication.type = "2";
					insertChatMsgForList(Myapplication.lay_id_right, value,"", "" + 0);
					initData();
				}else if(value.equals("美女")) {
					Myapplication.type = "3";
					insertChatMsgForList(Myapplication.lay_id_right, value,"", "" + 0);
					initData();
				}else if(value.equals("天气")) {
					Myapplication.type = "0";
					insertChatMsgForList(Myapplication.lay_id_right, value,"", Myapplication.type);
					init();
				}else if(value.equals("名言")) {
					Myapplication.type = "名言";
					insertChatMsgForList(Myapplication.lay_id_right, value,"", Myapplication.type);
					initDataForKnown();
				}
			}
			break;
		}
	}
	/**
	 * Creates a new timer on each call, because a cancelled Timer cannot be rescheduled. The first
	 * run comes after 200 ms and then one every 100 ms. btnIndex is post-incremented, so runs one
	 * through eight give indexes 0..7 and the ninth wraps to 0.
	 */
	public void startTask() {
		frameTimer = new Timer(false);
		frameTask = new TimerTask() {
			int btnIndex = 0;

			@Override
			public void run() {
				int index = btnIndex++ % mMicNum;
				Message message = new Message();
				message.what = index;
			}
		};
		frameTimer.schedule(frameTask, 200, 100);
	}
	/**
	 * Null checks cover callbacks that arrive before startTask has ever run.
	 */
	public void cancelTask() {
		if (null != frameTask) {
			frameTask.cancel();
		}
		if (null != frameTimer) {
			frameTimer.cancel();
		}
	}

	/**
	 * Error -202 only shows a toast and leaves mRecoState as it was. Any other error returns to
	 * idle so the next press starts afresh. The frame timer is cancelled only when recording had
	 * completed (state 2).
	 */
	@Override
	public void onGetError(int errorId) {
		if (2 == mRecoState) {
			cancelTask();
		}
		if (-202 == errorId) {
			Toast.makeText(this, "出错了!", Toast.LENGTH_SHORT).show();
		} else {
			mRecoState = 0;
		}
	}

	/**
	 * Joins every non-null word text with spaces removed; for example, the words "笑 话" and "。"
	 * give "笑话。". A null result skips straight to the reset at the end, which always returns to
	 * idle and re-enables the mode toggle.
	 */
	@Override
	public void onGetResult(VoiceRecognizerResult result) {
		cancelTask();
		if (null != result && null != result.words) {
			int wordSize = result.words.size();
			StringBuilder results = new StringBuilder();
			for (int i = 0; i < wordSize; i++) {
				VoiceRecognizerResult.Word word = result.words.get(i);
				if (null != word && null != word.text) {
					results.append(word.text.replace(" ", ""));
				}
			}
			insertChatMsgForList(Myapplication.lay_id_right, results.toString(),"","" + 0);
			System.out.println("识别的语音是：" + results.toString());
			TeachEntity teach = dbHelper.getTeach(results.toString());
			// Voice keywords carry a trailing full-width full stop, so only output exactly like
			// "笑话。" selects a category. Anything else, after the teach lookup misses, goes to the
			// chat API.
			if(teach.getAnswer() == null) {
				if(results.toString().equals("笑话。")) {
					Myapplication.type = "0";
					initData();
				}else if(results.toString().equals("趣图。")) {
					Myapplication.type = "1";
					initData();
				}else if(results.toString().equals("视频。")) {
					Myapplication.type = "2";
					initData();
				}else if(results.toString().equals("美女。")) {
					Myapplication.type = "3";
					initData();
				}else if(results.toString().equals("名言。")) {
					Myapplication.type = "名言";
					initDataForKnown();
				}else if(results.toString().equals("天气。")) {
					Myapplication.type = "天气";
					init();
				}else{
					requestTuLing(results.toString());
				}
				
			}else{
				insertChatMsgForList(Myapplication.lay_id_left, teach.getAnswer(),"","" + 0); 
			}

		}
		mRecoState = 0;
		tv_yuyin.setEnabled(true);
	}
    /**
     * MediaRecorder must be configured in this order, source then format then file and encoder,
     * before prepare and start; calling them out of order throws IllegalStateException.
     */
    private void startVoice(){
        mFileName = PATH + UUID.randomUUID().toString() +".amr";
 
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {

        }
         
        File directory = new File(mFileName).getParentFile();
        if(!directory.exists())
        {
            directory.mkdirs();
        }

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
 
        try {
        	mRecorder.prepare();
        } catch (IOException e) {
          
        }
 
        mRecorder.start();
    }
    /**
     * Must follow startVoice, because it uses mRecorder and then sets it to null. The recorded
     * file path is saved as a right-side row of type "语音".
     */
    private void stopVoice(){
    	mRecorder.stop();
    	mRecorder.release();
    	mRecorder = null;
    	insertChatMsgForList(Myapplication.lay_id_right, mFileName,"","语音");
    }
	/**
	 * When recording completes, the state moves to 2, the mode toggle is disabled until
	 * onGetResult and the frame timer starts. Canceling moves to state 3, and Canceled stops the
	 * timer and returns to idle.
	 */
	@Override
	public void onGetVoiceRecordState(VoiceRecordState state) {
		if (state == VoiceRecordState.Start) {
		} else if (state == VoiceRecordState.Complete) {
			tv_yuyin.setEnabled(false);
			mRecoState = 2;
			startTask();
		} else if (state == VoiceRecordState.Canceling) {
			mRecoState = 3;
		} else if (state == VoiceRecordState.Canceled) {
			cancelTask();
			mRecoState = 0;
		}
	}
	/**
	 * Clamps the level into 0..7; for example, 12 becomes 7 and -3 becomes 0. The icon changes
	 * only while recording (state 1). Levels 0..5 map to amp1..amp6, and 6 and 7 both show amp7.
	 */
	@Override
	public void onVolumeChanged(int volume) {
		int m = volume;
		if (m < 0) {
			m = 0;
		} else if (m >= mMicNum) {
			m = mMicNum - 1;
		}
		if (null != this && null != img_volume && 1 == mRecoState) {
			switch (m) {
			case 0:
				img_volume.setImageResource(R.drawable.amp1);
				break;
			case 1:
				img_volume.setImageResource(R.drawable.amp2);
				break;
			case 2:
				img_volume.setImageResource(R.drawable.amp3);
				break;
			case 3:
				img_volume.setImageResource(R.drawable.amp4);
				break;
			case 4:
				img_volume.setImageResource(R.drawable.amp5);
				break;
			case 5:
				img_volume.setImageResource(R.drawable.amp6);
				break;
			default:
				img_volume.setImageResource(R.drawable.amp7);
			}
		}
	}
	/**
	 * Runs on every press while idle. It sets a silence time of 1000, directs recognizer callbacks
	 * to this activity, and initializes with the key from Myapplication.
	 */
	private void preInitVoiceRecognizer() {
		VoiceRecognizer.shareInstance().setSilentTime(1000);
		VoiceRecognizer.shareInstance().setListener(this);
		mInitSucc = VoiceRecognizer.shareInstance().init(this, Myapplication.wxyyKey);
	}
	/**
	 * Maps any nonzero start code to -1, so the caller only checks for 0.
	 */
	private int startRecognizer() {
		if (0 == VoiceRecognizer.shareInstance().start()) {
			return 0;
		}

		return -1;
	}
	
	/**
	 * Other screens send REFRESHFORACTIVITY with a "content" extra. The text is echoed and sent
	 * straight to the chat API, skipping the teach and keyword checks.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  

        @Override  
        public void onReceive(Context context, Intent intent) {  
        	insertChatMsgForList(Myapplication.lay_id_right, intent.getStringExtra("content"),"",""+0);
        	requestTuLing(intent.getStringExtra("content"));
        }  
    };  

	

	/**
	 * With no network, only a toast appears and nothing is sent. Otherwise the text is UTF-8
	 * encoded into a GET query, the response lines are joined without newlines, and any exception
	 * leaves the result empty, which onPostExecute reports as a network error.
	 */
	private void requestTuLing(final String resultforcontent) {
		if(!CallService.isNetworkAvailable(this)) {
			Toast.makeText(MainActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
		} else{
			new AsyncTask<String, Integer, String>() {

				@Override
				protected String doInBackground(String... arg0) {
					String result = "";
					try {
						String INFO = URLEncoder.encode(resultforcontent,"utf-8");//输入参数中有中文，则需要用URLEncoder把参数转一下码
						String getURL = "http://www.tuling123.com/openapi/api?key=" + Myapplication.tulingAppKey + "&info=" + INFO; 
						URL getUrl = new URL(getURL);
						HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
						connection.connect();
						// 取得输入流，并使用Reader读取
						BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));//设置编码,否则中文乱码
						StringBuffer sb = new StringBuffer();
						String line = "";
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						reader.close();
						// 断开连接
						connection.disconnect();
						result = sb.toString();
						System.out.println(sb);
					}catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					}catch(IOException e1){
						e1.printStackTrace();
					}
					return result;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if(result != null && !result.equals("")) {
						try {
							// Wrapping the reply in brackets lets a single JSON object parse as a
							// one-element array. The "code" field picks the row type. The flight,
							// train, recipe and news codes store the raw "list" JSON text, the URL
							// code stores text followed by the URL, and other codes store "text".
							// A missing field throws, gets printed, and adds no row.
							JSONArray jsonArray = new JSONArray("[" + result + "]");
							if(jsonArray != null) {
								for(int i = 0;i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									if(obj != null) {
										if(obj.getString("code").equals(Myapplication.flyTuLingCode)) {
											insertChatMsgForList(Myapplication.lay_id_left, obj.getString("list"),"","fly");
										}else if(obj.getString("code").equals(Myapplication.tranTuLingCode)) {
											insertChatMsgForList(Myapplication.lay_id_left, obj.getString("list"),"","train");
										}else if(obj.getString("code").equals(Myapplication.urlTuLingCode)) {
											insertChatMsgForList(Myapplication.lay_id_left, obj.getString("text") + obj.getString("url"),"","0"); 
										}else if(obj.getString("code").equals(Myapplication.vegetableTuLingCode)) {
											insertChatMsgForList(Myapplication.lay_id_left, obj.getString("list"),"","vegetable");
										}else if(obj.getString("code").equals(Myapplication.newTuLingCode)) {
											insertChatMsgForList(Myapplication.lay_id_left, obj.getString("list"),"","new"); 
										}else {
											insertChatMsgForList(Myapplication.lay_id_left, obj.getString("text"),"",""+0);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(MainActivity.this, "网络出现错误！", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
	/**
	 * Calls the SOAP method getNoteByType with Myapplication.type, which is read on the background
	 * thread when the task runs. Each array element overwrites the same InfoEntity, so the last
	 * note wins; with three notes, the third is shown. A null reply, "[]" or a parse failure
	 * returns null, which shows the error toast.
	 */
	private void initData() {
		if(!CallService.isNetworkAvailable(this)) {
			Toast.makeText(MainActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
		}else {
			new AsyncTask<String, Integer, InfoEntity>() {

				@Override
				protected InfoEntity doInBackground(String... arg0) {
					InfoEntity infoEntity = new InfoEntity();
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("type", Myapplication.type);
					Object object = CallService.callService("getNoteByType", param,MainActivity.this,Myapplication.serviceUrl);
					if(object != null) {
						SoapObject result = (SoapObject) object;
						String strResult = result.getProperty(0).toString();
						boolean boolResult = strResult.equals("[]");
						if(!boolResult) {
							try {
								JSONArray jsonArray = new JSONArray(strResult);
								if(jsonArray != null) {
									for(int i = 0;i < jsonArray.length();i++) {
										JSONObject obj = jsonArray.getJSONObject(i);
										if(obj != null) {
											infoEntity.setNote_content(obj.getString("note_content"));
											infoEntity.setNote_id(obj.getString("note_id"));
											infoEntity.setNote_title(obj.getString("note_title"));
											infoEntity.setNote_type(obj.getString("note_type"));
											infoEntity.setNote_video_image(obj.getString("note_video_image"));
										}
									}
									return infoEntity;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					return null;
				}
				@Override
				protected void onPostExecute(InfoEntity result) {
					super.onPostExecute(result);
					if(result == null) {
						Toast.makeText(MainActivity.this, "网络出现错误！", Toast.LENGTH_SHORT).show();
					}else{
						insertChatMsgForList(Myapplication.lay_id_left, result.getNote_content(),result.getNote_video_image(),result.getNote_type());
					}
				}
			}.execute();
		}
	}
	/**
	 * StatService.onResume here is paired with StatService.onPause in onPause.
	 */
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
	/**
	 * These four callbacks come from the listener interface the activity implements; location
	 * results are handled by the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	/**
	 * Acts only on a fix with error code 0. It stores the city, stops updates and destroys the
	 * proxy, then builds the weather query. A city name containing 市 or 县 loses its last
	 * character, so "北京市" becomes "北京". After encoding, "+" becomes "%20", and ":" and "/" are
	 * restored.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null&&aLocation.getAMapException().getErrorCode() == 0) {
            	Myapplication.City = aLocation.getCity();
     			mListener = null;
                if (mLocationManagerProxy != null) {
                    mLocationManagerProxy.removeUpdates(this);
                    mLocationManagerProxy.destroy();
                }
                mLocationManagerProxy = null;
                System.out.println("获取到的城市是:" + Myapplication.City);
                Log.e("获取到的城市：", Myapplication.City);
                if(Myapplication.City.contains("市") || Myapplication.City.contains("县")) {
                	initWeatherData("http://api.k780.com:88/?app=weather.today"
                			+ "&weaid=" + URLEncoder.encode(Myapplication.City.substring(0,Myapplication.City.length() - 1)).replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/")
                			+ "&appkey=YOUR_APP_KEY&sign=YOUR_SIGN&format=json");
                }else{
                	initWeatherData("http://api.k780.com:88/?app=weather.today"
                			+ "&weaid=" + URLEncoder.encode(Myapplication.City).replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/")
                			+ "&appkey=YOUR_APP_KEY&sign=YOUR_SIGN&format=json");
                }
		}
	}

	
	/**
	 * Fetches on a new thread because the call blocks. Each listed field is read with getString,
	 * so a missing field throws JSONException and shows the toast instead of posting. On success
	 * the raw JSON string goes to the handler. The toast is posted with runOnUiThread because
	 * toasts need the UI thread.
	 */
	public void initWeatherData(final String weatherUrl) {
		new Thread(new Runnable() {                   
			@Override
			public void run() {
				String weatherJson = Common.queryStringForGet(weatherUrl);
				try {
					JSONObject weatherData = new JSONObject(weatherJson);
					JSONObject weatherObject = weatherData.getJSONObject("result");
					Log.i("TAG", "city:" + weatherObject.getString("citynm"));
					Log.i("TAG", "temp:" + weatherObject.getString("temperature"));
					Log.i("TAG", "weather:" + weatherObject.getString("weather"));
					Log.i("TAG", "temp:" + weatherObject.getString("weather_icon"));
					Log.i("TAG", "temp:" + weatherObject.getString("weather_icon1"));
					Log.i("TAG", "temp:" + weatherObject.getString("wind"));
					Log.i("TAG", "temp:" + weatherObject.getString("winp"));
					StringBuilder sb = new StringBuilder (weatherObject.getString("citynm")).append("    ").append(weatherObject.getString("week")).append("\n当前温度:")
							.append(weatherObject.getString("temperature_curr")).append("\n温度:").append(weatherObject.getString("temperature")).append("\n天气情况:").append(weatherObject.getString("weather")).append("\n风向:")
							.append(weatherObject.getString("wind")).append("\n是否有风:").append(weatherObject.getString("winp"));
					Message message = new Message();
					message.obj = weatherJson;    
					handler.sendMessage(message); 
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MainActivity.this, "网络出现错误！", Toast.LENGTH_SHORT).show();
						}
					});
				}   
			}
		}).start();
	}
	/**
	 * Created during field setup on the main thread, so handleMessage runs on the UI thread and
	 * may add to list. It saves the weather JSON as a left-side row of type "天气".
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {    
		public void handleMessage(android.os.Message msg) {    
			super.handleMessage(msg);    
			String result = (String) msg.obj;   
			try { 
				insertChatMsgForList(Myapplication.lay_id_left, result,"","" + "天气");
				
			} catch (Exception e) {    
				e.printStackTrace();    
			} 
		}    
	}; 
	/**
	 * Also called from onDestroy; a null proxy skips teardown and clears the listener.
	 */
	@Override
	public void deactivate() {
		mListener = null;
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
	}
	/**
	 * Starts updates only when no proxy exists, at every 60 s or 10 m, so repeated activation does
	 * not stack requests.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		 mListener = listener;
	        if (mLocationManagerProxy == null) {
	            mLocationManagerProxy = LocationManagerProxy.getInstance(this);
	            mLocationManagerProxy.requestLocationData(
	                    "lbs", 1000*60, 10, this);
	    }
	}
	
	/**
	 * Unregisters the receiver registered in onCreate and stops any pending location updates
	 * before the activity goes away.
	 */
	@Override  
    protected void onDestroy() {  
        unregisterReceiver(broadcastReceiver);  
        deactivate();
        super.onDestroy();  
    } 
	/**
	 * Loads older history on pull-down. It asks for pageSize rows at offset list.size(); for
	 * example, with 12 rows shown it asks for up to 5 from offset 12. Rows are inserted at the
	 * front, and the adapter's viewMap is cleared before notifying. stopRefresh runs on both
	 * branches to end the header state.
	 */
	@Override
	public void onRefresh() {
		if(eject_lay.getVisibility() == View.VISIBLE){
    		eject_lay.setVisibility(View.GONE);
    		Myapplication.isCheckSendOrChoice = false;
    	}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏虚拟键盘
		imm.hideSoftInputFromWindow(chat_listview.getWindowToken(), 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		String date = sdf.format(new  java.util.Date());
		chat_listview.setRefreshTime(date);
		pageIndex++;
		listtemp = dbHelper.getChatMsgForIndex(pageSize, list.size());
		if(listtemp.size() == 0) {
			Toast.makeText(this, "没有更多消息！", Toast.LENGTH_SHORT).show();
		}else{
			list.addAll(0,listtemp);
			lvAdapter.viewMap.clear();
			lvAdapter.notifyDataSetChanged();
			
		}
		chat_listview.stopRefresh();
	}

	/**
	 * Pull-up loading is disabled in initView.
	 */
	@Override
	public void onLoadMore() {
	}

    /**
     * 新增一条聊天记录并刷新列表
     * @param lay_id
     * @param content
     * @param img_path
     * @param type  消息类型，如 0 普通文本、fly 航班、train 火车、vegetable 菜谱、new 新闻、天气、语音
     */
	private void insertChatMsgForList(int lay_id,String content,String img_path,String type){
		// Saves the row first, then appends it to list. refreshList receives the current list
		// reference, which matters after clearing history replaces list.
		ChatMsg chatmsg = new ChatMsg();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		String date = sdf.format(new  java.util.Date());
		chatmsg.setDate(date);
		chatmsg.setLayoutID(lay_id);
		chatmsg.setMsg_type(type);
		chatmsg.setText(content);
		chatmsg.setImg_path(img_path);
		insertChatMsg(chatmsg);
		list.add(chatmsg);
		if(lvAdapter == null) {
			lvAdapter = new ListViewHistoryAdapter(MainActivity.this, list,chat_listview);
		}else{
			lvAdapter.refreshList(list);
		}
	}
	/**
	 * The popup is built once, on first use. It is 350×400 on screens at most 720 wide and 450×500
	 * otherwise. isCheckSendOrChoice is synced to the panel's visibility before showing.
	 */
	private void showWindow(View parent) {
		
		if(eject_lay.getVisibility() == View.VISIBLE){
			Myapplication.isCheckSendOrChoice = true;
		}else{
			Myapplication.isCheckSendOrChoice = false;
		}
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			groups = new ArrayList<String>();
			groups.add("清除聊天记录");
			groups.add("教学");
			groups.add("意见反馈");
			groups.add("分享");
			
			GroupAdapter groupAdapter = new GroupAdapter(this, groups);
			lv_group.setAdapter(groupAdapter);
			if(ScreenUtils.getScreenWidth(this) <= 720) {
				popupWindow = new PopupWindow(view, 350, 400);
			}else{
				popupWindow = new PopupWindow(view, 450, 500);
			}
		}
		// A background drawable together with outside-touchable lets a tap outside dismiss the
		// popup, and focusable routes item taps and Back to it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 计算x轴偏移量
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Horizontal offset is half the display width minus half the popup width; for example,
		// 1080 wide with a 450 popup gives 540 - 225 = 315.
		int xPos = manager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2; 

		Log.i("coder", "xPos:" + xPos);

		popupWindow.showAsDropDown(parent, xPos, 0);

		// 监听listview item点击
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(eject_lay.getVisibility() == View.VISIBLE){
	        		eject_lay.setVisibility(View.GONE);
	        		Myapplication.isCheckSendOrChoice = false;
	        	}
				// If history is already empty, success is reported without deleting. Otherwise
				// deleteAllChatMsg returns a row count, and a count above zero sets
				// Myapplication.isCheckForDeleteForlist and reloads list from the database. Every
				// branch ends with the popup dismissed.
				if(groups.get(position).equals("清除聊天记录")) {
					
					list = dbHelper.getHistoryChatRecord();
					if(list.size() == 0) {
						Toast.makeText(MainActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						return;
					}
					int r = dbHelper.deleteAllChatMsg();
					if(r > 0){
						Myapplication.isCheckForDeleteForlist = true;
						Toast.makeText(MainActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
						list = dbHelper.getHistoryChatRecord();
						if(lvAdapter == null) {
							lvAdapter = new ListViewHistoryAdapter(MainActivity.this, list,chat_listview);
						}else{
							lvAdapter.refreshList(list);
						}
					}else{
						Toast.makeText(MainActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
					}
				}else if(groups.get(position).equals("教学")){
					Intent intent = new Intent(MainActivity.this,TeachAddActivity.class);
					startActivity(intent);
				}else if(groups.get(position).equals("意见反馈")) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, FeedBackActivity.class);
					startActivity(intent);
				}else if(groups.get(position).equals("分享")){
					Common.showPopWindow(MainActivity.this, MainActivity.this, "");
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Consumes the Menu key; all other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Works like initData, but calls getFamousNote with no parameters; the last element of the
	 * returned array is the one shown.
	 */
	private void initDataForKnown() {
		if(!CallService.isNetworkAvailable(this)) {
			Toast.makeText(MainActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
		}else{
			new AsyncTask<String, Integer, InfoEntity>() {

				@Override
				protected InfoEntity doInBackground(String... arg0) {
					InfoEntity infoEntity = new InfoEntity();
					HashMap<String, Object> param = new HashMap<String, Object>();
					Object object = CallService.callService("getFamousNote", param,MainActivity.this,Myapplication.serviceUrl);
					if(object!=null){
						SoapObject result = (SoapObject) object;
						String strResult = result.getProperty(0).toString();
						boolean boolResult = strResult.equals("[]");
						if(!boolResult) {
							try {
								JSONArray jsonArray = new JSONArray(strResult);
								if(jsonArray != null) {
									for(int i = 0;i < jsonArray.length();i++) {
										JSONObject obj = jsonArray.getJSONObject(i);
										if(obj != null) {
											infoEntity.setNote_content(obj.getString("note_content"));
											infoEntity.setNote_id(obj.getString("note_id"));
											infoEntity.setNote_title(obj.getString("note_title"));
											infoEntity.setNote_type(obj.getString("note_type"));
											infoEntity.setNote_video_image(obj.getString("note_video_image"));
										}
									}

									return infoEntity;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					return null;
				}
				@Override
				protected void onPostExecute(InfoEntity result) {
					super.onPostExecute(result);
					if(result == null) {
						Toast.makeText(MainActivity.this, "网络出现错误！", Toast.LENGTH_SHORT).show();
					}else{
						insertChatMsgForList(Myapplication.lay_id_left, result.getNote_content(),result.getNote_video_image(),result.getNote_type());

					}
				}
			}.execute();
		}
	}
	
	/**
	 * Back key-down exits only when pressed twice within 2000 ms. For example, a press at 10000
	 * with firstTime 0 shows the toast and records 10000, and a press at 11500 (1500 later) calls
	 * System.exit(0). Back key-up events return false without reaching super, and every other key
	 * goes to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			long secondTime = System.currentTimeMillis();
			if(secondTime - firstTime > 2000){
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			}else{
				System.exit(0);
				
				}
		}else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
}
