/*
 * Binds a list of ChatMsg entries to chat rows in a ListView, building each position's view once
 * and caching it in viewMap. getView picks a layout from the message's layout ID and, for robot
 * rows, from msg_type. It then parses the message text as JSON for train, flight, vegetable, news
 * and weather cards, or treats it as plain text, a link, an image, a video preview or a voice
 * item. Images arrive through the two async loaders made in the constructor, and click listeners
 * open links and media through Intents on the stored context. refreshList swaps the backing list
 * and scrolls to the last row.
 */
package com.selvibex.it.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.selvibex.it.MediaPlayerSurfaceActivity;
import com.selvibex.it.R;
import com.selvibex.it.entity.ChatMsg;
import com.selvibex.it.liao.GifView;
import com.selvibex.it.liao.GifView.GifImageType;
import com.selvibex.it.util.AsyncImageLoader;
import com.selvibex.it.util.AsyncImageLoader.OnImageLoad;
import com.selvibex.it.util.AsyncImageViewLoader;
import com.selvibex.it.util.AsyncImageViewLoader.ImageDownloadedCallBack;
import com.selvibex.it.util.Myapplication;
import com.selvibex.it.util.ScreenUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewHistoryAdapter extends BaseAdapter{

	private Context context;
	private List<ChatMsg> list;

	/**
	 * Cache of built rows keyed by position. When a position is cached, getView returns that view
	 * and ignores convertView. The map is public and is replaced by an empty one when
	 * Myapplication.isCheckForDeleteForlist is set, the only place in this code where cached rows
	 * are dropped.
	 */
	public HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	private AsyncImageLoader asyncImageLoader;//异步的下载
	private AsyncImageViewLoader asyncImageViewLoader;//异步的下载图片
	/**
	 * Held only so refreshList can scroll to the last row.
	 */
	private ListView listview;
	
	/**
	 * All three arguments are stored as given. list is read by getCount, getView and every click
	 * listener, so it must be non-null before the ListView first asks for rows.
	 */
	public ListViewHistoryAdapter(Context context, List<ChatMsg> list,ListView listview) {
		this.context = context;
		this.list = list;
		this.listview = listview;
		asyncImageLoader = new AsyncImageLoader(context);
		asyncImageViewLoader = new AsyncImageViewLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift to other messages when the list is replaced.
		return position;
	}

	/**
	 * Builds each position's row once, in this order: layout choice, card binding, shared view
	 * lookup, date, link detection, listeners, then media binding by msg_type. It then caches the
	 * result.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// One-shot flag: when it is set, the cache is emptied and the flag cleared, so this
		// position and every later one is rebuilt from the current list.
		if(Myapplication.isCheckForDeleteForlist){
			viewMap = new HashMap<Integer, View>();
			Myapplication.isCheckForDeleteForlist = false;
		}
		
		// A cached row skips all binding below, so a changed ChatMsg at a cached position is not
		// shown until the cache is reset.
		if(viewMap.get(position)!=null){
			convertView = viewMap.get(position);
		}else{
			// A fresh holder is made for each built row and stored as the view's tag. The
			// listeners and loader callbacks below capture it, so they update this row's views.
			final HolderView mHolderView = new HolderView();
			
			// The robot's rows (lay_id_left) use the "me" layouts, where msg_type picks a card
			// layout or list_say_me_item. The user's rows (lay_id_right) use list_say_he_item.
			if(list.get(position).getLayoutID() == Myapplication.lay_id_left){
				// All card types share list_say_me_for_train_item and differ only in which inner
				// views are shown and what shape the text JSON has.
				if(list.get(position).getMsg_type().equals("train")){
					convertView = LayoutInflater.from(context).inflate(R.layout.list_say_me_for_train_item, null);
					
					mHolderView.tv_info1 = (TextView)convertView.findViewById(R.id.tv_info1);//车次集合详情
					mHolderView.tv_info2 = (TextView)convertView.findViewById(R.id.tv_info2);//车次集合
					mHolderView.tv_info3 = (TextView)convertView.findViewById(R.id.tv_info3);//加载更多详情
					mHolderView.tv_title_for = (TextView)convertView.findViewById(R.id.tv_title_for);
					mHolderView.img_train_fly = (ImageView)convertView.findViewById(R.id.img_train_fly);
					mHolderView.tv_info4 = (TextView)convertView.findViewById(R.id.tv_info4);//开车时间
					mHolderView.tv_info5 = (TextView)convertView.findViewById(R.id.tv_info5);//开车时间
					mHolderView.top_lay_train_fly = (RelativeLayout)convertView.findViewById(R.id.top_lay_train_fly);
					mHolderView.img_weather = (ImageView)convertView.findViewById(R.id.img_weather);
					// Train cards show the title bar, a second train line and its time, and hide
					// img_weather.
					mHolderView.top_lay_train_fly.setVisibility(View.VISIBLE);
					mHolderView.img_weather.setVisibility(View.GONE);
					mHolderView.tv_info2.setVisibility(View.VISIBLE);
					mHolderView.tv_info5.setVisibility(View.VISIBLE);
					mHolderView.img_train_fly.setBackgroundResource(R.drawable.list_item_train);
					
					
					// Any JSON error, including an array with fewer than two trains, is caught and
					// printed. Views set before the failing line keep their text, and the rest
					// stay as inflated.
					try {
						//解析火车信息
						JSONArray jsonarrayForList = new JSONArray(list.get(position).getText());
						JSONObject jsonObj = jsonarrayForList.getJSONObject(0);
						String url = jsonObj.getString("detailurl");
						String start = jsonObj.getString("start");
						String end = jsonObj.getString("terminal");
						String train = jsonObj.getString("trainnum");
						String starttime = jsonObj.getString("starttime");
						String endtime = jsonObj.getString("endtime");

						mHolderView.tv_title_for.setText(start + "-" + end);
						// Keeps the train number before the first "(", e.g. "G101(高铁)" gives
						// "G101". Without "(", the whole number is kept.
						mHolderView.tv_info1.setText(train.indexOf("(") < 0 ? train : train.substring(0, train.indexOf("(")));
						mHolderView.tv_info4.setText(starttime + "-" + endtime);
						//车次1
						jsonObj = jsonarrayForList.getJSONObject(1);
						jsonObj.getString("start");
						jsonObj.getString("terminal");
						String train1 = jsonObj.getString("trainnum");
						String starttime1 = jsonObj.getString("starttime");
						String endtime1 = jsonObj.getString("endtime");
						
						
						// The second train fills tv_info2 and tv_info5 the same way as the first,
						// trimming the train number at "(".
						mHolderView.tv_info2.setText(train1.indexOf("(") < 0 ? train1 : train1.substring(0, train1.indexOf("(")));
						mHolderView.tv_info5.setText(starttime1 + "-" + endtime1);
						// Renders a '[加载更多]' link whose href is the detail url. Clicks are handled
						// by the listener below, which opens the longer URL stored in the tag
						// instead.
						mHolderView.tv_info3.setText(Html.fromHtml("<a href ='"+url+"'>"+"[加载更多]"+"</a>"));
						// The tag appends a station-to-station query to detailurl, built from
						// start, terminal and the URL-encoded Date.toString of the current moment.
						// start and end are inserted without encoding.
						mHolderView.tv_info3.setTag(url+"/trainList?startStation="+start+"&endStation="+end+"&searchType=stasta&date="+URLEncoder.encode(new Date().toString())+"&sort=7");
						mHolderView.img_train_fly.setBackgroundResource(R.drawable.list_item_train);
						
						//加载更多的点击事件
						mHolderView.tv_info3.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// An empty or missing tag does nothing; otherwise the URL goes to
								// whatever app handles ACTION_VIEW.
								if(v.getTag() != null && !v.getTag().equals("")){
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse((String)v.getTag()));
									context.startActivity(intent);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(list.get(position).getMsg_type().equals("fly")){
					convertView = LayoutInflater.from(context).inflate(R.layout.list_say_me_for_train_item, null);
					
					mHolderView.top_lay_train_fly = (RelativeLayout)convertView.findViewById(R.id.top_lay_train_fly);
					mHolderView.tv_info1 = (TextView)convertView.findViewById(R.id.tv_info1);//车次集合详情
					mHolderView.tv_info2 = (TextView)convertView.findViewById(R.id.tv_info2);//车次集合
					mHolderView.tv_info3 = (TextView)convertView.findViewById(R.id.tv_info3);//加载更多详情
					mHolderView.tv_title_for = (TextView)convertView.findViewById(R.id.tv_title_for);
					mHolderView.img_train_fly = (ImageView)convertView.findViewById(R.id.img_train_fly);
					mHolderView.tv_info4 = (TextView)convertView.findViewById(R.id.tv_info4);//开车时间
					mHolderView.tv_info5 = (TextView)convertView.findViewById(R.id.tv_info5);//开车时间
					// Flight cards hide the title bar, the second line and the separator, and show
					// every flight in tv_info1 alone.
					mHolderView.top_lay_train_fly.setVisibility(View.GONE);
					mHolderView.line_view = convertView.findViewById(R.id.line_view);
					mHolderView.img_weather = (ImageView)convertView.findViewById(R.id.img_weather);
					mHolderView.tv_info2.setVisibility(View.GONE);
					mHolderView.tv_info5.setVisibility(View.GONE);
					mHolderView.line_view.setVisibility(View.GONE);
					mHolderView.img_weather.setVisibility(View.GONE);
					
					String s = "";
					try {
						//解析航班信息
						JSONArray jsonarrayForList = new JSONArray(list.get(position).getText());
						// Each flight adds three lines: the flight, its time range and a blank
						// separator. For flights A and B the text is
						// "A\n08:00-10:00\n\nB\n12:00-14:00\n\n", and the substring below drops
						// the final "\n\n".
						for(int k=0;k<jsonarrayForList.length();k++){
							JSONObject jsonObj = jsonarrayForList.getJSONObject(k);
							String flight = jsonObj.getString("flight");
							String starttime = jsonObj.getString("starttime");
							String endtime = jsonObj.getString("endtime");
							s = s  +flight+"\n"+starttime+"-"+endtime+"\n"+"\n";
						}
						// For an empty array, s stays empty, lastIndexOf returns -1 and substring
						// throws. The catch then leaves tv_info1 as inflated.
						mHolderView.tv_info1.setText(s.substring(0, s.lastIndexOf("\n\n")));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(list.get(position).getMsg_type().equals("vegetable")){
					convertView = LayoutInflater.from(context).inflate(R.layout.list_say_me_for_train_item, null);
					
					mHolderView.top_lay_train_fly = (RelativeLayout)convertView.findViewById(R.id.top_lay_train_fly);
					mHolderView.tv_info1 = (TextView)convertView.findViewById(R.id.tv_info1);//车次集合详情
					mHolderView.tv_info2 = (TextView)convertView.findViewById(R.id.tv_info2);//车次集合
					mHolderView.tv_info3 = (TextView)convertView.findViewById(R.id.tv_info3);//加载更多详情
					mHolderView.tv_title_for = (TextView)convertView.findViewById(R.id.tv_title_for);
					mHolderView.img_train_fly = (ImageView)convertView.findViewById(R.id.img_train_fly);
					mHolderView.tv_info4 = (TextView)convertView.findViewById(R.id.tv_info4);//开车时间
					mHolderView.tv_info5 = (TextView)convertView.findViewById(R.id.tv_info5);//开车时间
					
					mHolderView.line_view = convertView.findViewById(R.id.line_view);
					mHolderView.img_weather = (ImageView)convertView.findViewById(R.id.img_weather);
					
					String s = "";
					// Vegetable cards show one text line and use img_weather as the item icon.
					mHolderView.tv_info2.setVisibility(View.GONE);
					mHolderView.tv_info5.setVisibility(View.GONE);
					mHolderView.img_weather.setVisibility(View.VISIBLE);
					mHolderView.top_lay_train_fly.setVisibility(View.GONE);
					mHolderView.line_view.setVisibility(View.GONE);
					
					try {
						//解析蔬菜
						JSONArray jsonarrayForList = new JSONArray(list.get(position).getText());
						JSONObject jsonObj = jsonarrayForList.getJSONObject(0);
						
						String name = jsonObj.getString("name");
						
						// The name is followed by a blue '[打开链接]' marker rendered through
						// Html.fromHtml. The whole of tv_info1 is clickable, not only the marker.
						s = s  +name+"<font color='#0793d4'>"+"[打开链接]"+"</font>";
						System.out.println("解析的信息是：" + name);
						mHolderView.tv_info1.setText(Html.fromHtml(s));
						
						//打开链接详情
						mHolderView.tv_info1.setTag(jsonObj.getString("detailurl"));
						
						// The tag set just above holds detailurl. If reading it throws, this
						// listener is never attached and the text is not clickable.
						mHolderView.tv_info1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(v.getTag() != null && !v.getTag().equals("")){
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse((String)v.getTag()));
									context.startActivity(intent);
								}
							}
						});
						
						// The icon is set only after parsing succeeds, so a failed parse leaves
						// img_weather visible with its layout default.
						mHolderView.img_weather.setBackgroundResource(R.drawable.list_item_vegetable);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(list.get(position).getMsg_type().equals("new")){
					convertView = LayoutInflater.from(context).inflate(R.layout.list_say_me_for_train_item, null);
					
					mHolderView.top_lay_train_fly = (RelativeLayout)convertView.findViewById(R.id.top_lay_train_fly);
					mHolderView.tv_info1 = (TextView)convertView.findViewById(R.id.tv_info1);//车次集合详情
					mHolderView.tv_info2 = (TextView)convertView.findViewById(R.id.tv_info2);//车次集合
					mHolderView.tv_info3 = (TextView)convertView.findViewById(R.id.tv_info3);//加载更多详情
					mHolderView.tv_title_for = (TextView)convertView.findViewById(R.id.tv_title_for);
					mHolderView.img_train_fly = (ImageView)convertView.findViewById(R.id.img_train_fly);
					mHolderView.tv_info4 = (TextView)convertView.findViewById(R.id.tv_info4);//开车时间
					mHolderView.tv_info5 = (TextView)convertView.findViewById(R.id.tv_info5);//开车时间
					
					mHolderView.line_view = convertView.findViewById(R.id.line_view);
					mHolderView.img_weather = (ImageView)convertView.findViewById(R.id.img_weather);
					
					mHolderView.tv_info2.setVisibility(View.GONE);
					mHolderView.tv_info5.setVisibility(View.GONE);
					String s = "";
					mHolderView.top_lay_train_fly.setVisibility(View.GONE);
					mHolderView.line_view.setVisibility(View.GONE);
					mHolderView.img_weather.setVisibility(View.GONE);
					
					try {
						//解析新闻
						JSONArray jsonarrayForList = new JSONArray(list.get(position).getText());
						JSONObject jsonObj = jsonarrayForList.getJSONObject(0);
						
						// News items read 'article' where vegetable items read 'name'; otherwise
						// the two branches bind text and link the same way.
						String name = jsonObj.getString("article");
						
						s = s  +name+"<font color='#0793d4'>"+"[打开链接]"+"</font>";
						System.out.println("解析的信息是：" + name);
						mHolderView.tv_info1.setText(Html.fromHtml(s));
						
						//打开链接详情
						mHolderView.tv_info1.setTag(jsonObj.getString("detailurl"));
						
						mHolderView.tv_info1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(v.getTag() != null && !v.getTag().equals("")){
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse((String)v.getTag()));
									context.startActivity(intent);
								}
							}
						});
						
						mHolderView.img_train_fly.setBackgroundResource(R.drawable.list_item_vegetable);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(list.get(position).getMsg_type().equals("天气")){
					//天气
					convertView = LayoutInflater.from(context).inflate(R.layout.list_say_me_for_train_item, null);
					
					mHolderView.top_lay_train_fly = (RelativeLayout)convertView.findViewById(R.id.top_lay_train_fly);
					mHolderView.tv_info1 = (TextView)convertView.findViewById(R.id.tv_info1);//车次集合详情
					mHolderView.tv_info2 = (TextView)convertView.findViewById(R.id.tv_info2);//车次集合
					mHolderView.tv_info3 = (TextView)convertView.findViewById(R.id.tv_info3);//加载更多详情
					mHolderView.tv_title_for = (TextView)convertView.findViewById(R.id.tv_title_for);
					mHolderView.img_train_fly = (ImageView)convertView.findViewById(R.id.img_train_fly);
					mHolderView.tv_info4 = (TextView)convertView.findViewById(R.id.tv_info4);//开车时间
					mHolderView.tv_info5 = (TextView)convertView.findViewById(R.id.tv_info5);//开车时间
					
					mHolderView.line_view = convertView.findViewById(R.id.line_view);
					mHolderView.img_weather = (ImageView)convertView.findViewById(R.id.img_weather);
					
					mHolderView.top_lay_train_fly.setVisibility(View.GONE);
					mHolderView.line_view.setVisibility(View.GONE);
					
					// The weather branch leaves the visibility of tv_info2 and tv_info5 unchanged
					// and shows img_weather for the downloaded icon.
					mHolderView.img_weather.setVisibility(View.VISIBLE);
					
					try {
						//解析天气信息
						JSONObject jsonObject = new JSONObject(list.get(position).getText());
						
						// Unlike the array-based cards, weather text is a single JSON object whose
						// fields sit under 'result'.
						JSONObject jsonObj = jsonObject.getJSONObject("result");
						
						String citynm = jsonObj.getString("citynm");
						String week = jsonObj.getString("week");
						
						String temperature_curr = jsonObj.getString("temperature_curr");
						String temperature = jsonObj.getString("temperature");
						String weather = jsonObj.getString("weather");
						String wind = jsonObj.getString("wind");
						String winp = jsonObj.getString("winp");
						
						mHolderView.tv_info1.setText(citynm+"    "+week+"\n\n"+
										"当前温度:"+temperature_curr+"\n\n"+
										"温度:"+temperature+"\n\n"+
										"天气情况:"+weather+"\n\n"+
										"风向:"+wind+"\n\n"+
										"是否有风:"+winp);
						//加载图片操作
						
						asyncImageViewLoader.loadImage(mHolderView.img_weather, jsonObj.getString("weather_icon"), new ImageDownloadedCallBack() {
							
							@Override
							public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
								// A null bitmap falls back to the bundled weather drawable. On
								// success the background is cleared so it does not show behind the
								// bitmap.
								if(bitmap == null){
									imageView.setBackgroundResource(R.drawable.list_item_weather);
								}else{
									imageView.setImageBitmap(bitmap);	
									imageView.setBackgroundDrawable(null);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Any other robot msg_type, such as the text, image, video and voice types
					// handled below, uses the plain robot bubble.
					convertView = LayoutInflater.from(context).inflate(R.layout.list_say_me_item, null);
				}
			}else if(list.get(position).getLayoutID() == Myapplication.lay_id_right){
				convertView = LayoutInflater.from(context).inflate(R.layout.list_say_he_item, null);
			}
			
			// The views below are looked up in whichever layout was inflated and used without null
			// checks, so every layout reached here must contain these ids.
			convertView.setTag(mHolderView);
			mHolderView.line_top = (LinearLayout)convertView.findViewById(R.id.line_top);
			mHolderView.gif_lay = (RelativeLayout)convertView.findViewById(R.id.gif_lay);
			
			mHolderView.gifView = (GifView) convertView.findViewById(R.id.gif_top);
			mHolderView.tvName = (TextView)convertView.findViewById(R.id.messagedetail_row_name);
			mHolderView.tvDate = (TextView)convertView.findViewById(R.id.messagedetail_row_date);
			mHolderView.tvText = (TextView)convertView.findViewById(R.id.messagedetail_row_text);
			mHolderView.tv_top = (TextView)convertView.findViewById(R.id.tv_top);
			mHolderView.tv_video_play = (TextView)convertView.findViewById(R.id.tv_video_play);
			
			// Card rows hide tv_top because their content is shown in the card views instead.
			if(list.get(position).getMsg_type().equals("train") || 
					list.get(position).getMsg_type().equals("天气") || 
					list.get(position).getMsg_type().equals("fly") ||
					list.get(position).getMsg_type().equals("vegetable") ||
					list.get(position).getMsg_type().equals("new")){
				mHolderView.tv_top.setVisibility(View.GONE);
			}
			
			java.util.Date date = null;
			try {
				// The date is parsed and formatted with the same pattern, so only parseable
				// strings are shown. A failed parse is printed and tvDate keeps its layout text.
				// SimpleDateFormat is lenient by default, so an out-of-range field rolls over:
				// month 13 becomes January of the next year.
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(list.get(position).getDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if(date != null){
				mHolderView.tvDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
			}
			// Video rows start with a 300x250 preview box and the video_loading drawable. The type
			// block further down may resize it once a first frame is decoded.
			if(list.get(position).getMsg_type().equals("2")){
					mHolderView.gif_lay.setVisibility(View.VISIBLE);
					mHolderView.tv_top.setVisibility(View.GONE);
					
					mHolderView.gifView.setLayoutParams(new LayoutParams(300,250));
					mHolderView.gifView.setShowDimension(300, 250);
					mHolderView.gifView.setGifImageType(GifImageType.COVER);
					mHolderView.gifView.setGifImageType(GifImageType.COVER);
					
					mHolderView.gifView.setBackgroundResource(R.drawable.video_loading);
			}else if(list.get(position).getMsg_type().equals("3") || list.get(position).getMsg_type().equals("1")){
				// Image types '1' and '3' only get a loading drawable here; their size is set
				// later from the decoded bitmap.
				mHolderView.gifView.setBackgroundResource(R.drawable.picture_loading);
			}
			
			// Treats the text as words plus a link when the part from the last 'http' parses as a
			// URL. For '天气好 ' followed by an http address, the tag gets the address and the shown
			// text becomes '天气好 ，[打开链接]'. With no 'http', lastIndexOf gives -1, substring throws,
			// and the catch path is taken.
			try {
				new URL(list.get(position).getText().substring(list.get(position).getText().lastIndexOf("http")));
				
				mHolderView.tv_top.setTag(list.get(position).getText().substring(list.get(position).getText().lastIndexOf("http")));
				mHolderView.tv_top.setText(Html.fromHtml(list.get(position).getText().substring(0,list.get(position).getText().lastIndexOf("http"))+"，<font color = '#0793d4'>[打开链接]</font>"));
			} catch (Exception e) {
				e.printStackTrace();
				mHolderView.tv_top.setTag(null);
				// Plain-text path: the null tag makes the tv_top listener ignore clicks. '/br',
				// '</br>' and '<br>' are replaced by newlines in that order.
				mHolderView.tv_top.setText(list.get(position).getText().replace("/br", "\n").replace("</br>", "\n").replace("<br>", "\n"));
			}
			
			// The preview starts disabled. Only the image and video paths below enable it, and
			// only after a bitmap is decoded, so clicks on voice and failed rows do nothing.
			mHolderView.gifView.setEnabled(false);
			//图文消息的点击进去
			mHolderView.tv_top.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getTag() != null && !v.getTag().equals("")){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse((String)v.getTag()));
						context.startActivity(intent);
					}
				}
			});
			
			
			//点击GIF
			mHolderView.gifView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is fixed at bind time, but list.get(position) reads the list at click
					// time, which after refreshList is the new list. Types "1" and "3" open
					// MediaPlayerSurfaceActivity only when GifView.getByteCount() is non-zero.
					// Type "2" hands the text to an app playing video/mp4.
					if(list.get(position).getMsg_type().equals("1") || list.get(position).getMsg_type().equals("3")){
						if(GifView.getByteCount() != 0){
							Intent intent = new Intent(context,MediaPlayerSurfaceActivity.class);
							intent.putExtra("path", list.get(position).getText());
							context.startActivity(intent);
						}
					}else if(list.get(position).getMsg_type().equals("2")){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(list.get(position).getText()), "video/mp4");
						context.startActivity(intent);
					}
				}
			});
			
			// The play label always opens the message text as video/mp4, whatever the row's
			// msg_type. This code makes it visible only on video rows once a first frame is
			// available.
			mHolderView.tv_video_play.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(list.get(position).getText()),"video/mp4");
					context.startActivity(intent);
				}
			});
			
			// Types '0' and '名言' are text rows: the media area is hidden and tv_top shown. Types
			// '1', '2', '3' and '语音' hide tv_top and show the media area. Card rows and other
			// types keep these views as set above.
			if("0".equals(list.get(position).getMsg_type()) || "名言".equals(list.get(position).getMsg_type())){
				mHolderView.tv_video_play.setVisibility(View.GONE);
				mHolderView.gif_lay.setVisibility(View.GONE);
				mHolderView.tv_top.setVisibility(View.VISIBLE);
			}else if("1".equals(list.get(position).getMsg_type())
					|| "3".equals(list.get(position).getMsg_type())
					|| "2".equals(list.get(position).getMsg_type())
					|| "语音".equals(list.get(position).getMsg_type())){
				
				mHolderView.gif_lay.setVisibility(View.VISIBLE);
				mHolderView.tv_top.setVisibility(View.GONE);
				
				mHolderView.tv_video_play.setVisibility(View.GONE);
				
				if("2".equals(list.get(position).getMsg_type())){
					//视频
					
					mHolderView.gifView.setTag(URLEncoder.encode(list.get(position).getImg_path()).replaceAll("\\+","%20").replaceAll("%3A", ":").replaceAll("%2F", "/")); 
					
					// The video preview path is URL-encoded with spaces as %20 and with ':' and
					// '/' restored. For example, 'dir/my clip.gif' becomes 'dir/my%20clip.gif'.
					// The tag set just above uses the same string.
					byte[] gifData = asyncImageLoader.loadImage(mHolderView.gifView, URLEncoder.encode(list.get(position).getImg_path()).replaceAll("\\+","%20").replaceAll("%3A", ":").replaceAll("%2F", "/"));
					
					// Bytes returned directly are bound now. Otherwise binding waits for the
					// OnImageLoad callback registered below, and the preview stays disabled until
					// it runs.
					if(gifData != null){
						//先拿到第一帧图片
						
						//将图片的播放按钮显示出来
						mHolderView.tv_video_play.setVisibility(View.VISIBLE);
						Bitmap bt = Bytes2Bitmap(gifData);
						
						// gifviewZoom ignores a null bitmap, so a failed decode keeps the 300x250
						// size and leaves the preview disabled.
						if(bt == null){
							mHolderView.gifView.setEnabled(false);
							
							gifviewZoom(mHolderView.gifView, bt);
						}else{
							gifviewZoom(mHolderView.gifView, bt);
							mHolderView.gifView.setGifImage(gifData);
							mHolderView.gifView.setEnabled(true);
						}
						
						mHolderView.gifView.setBackgroundDrawable(null);
					}else{
						// The callback captures this row's holder. Null bytes show the video_fail
						// drawable and hide the play label. Non-null bytes size the preview,
						// enable it and show the video_play label.
						asyncImageLoader.setOnImageLoad(new OnImageLoad() {
							
							@Override
							public void onImageLoad(byte[] bt) {
								if(bt != null){
									//读取第一帧图片，并且显示播放按钮！
									gifviewZoom(mHolderView.gifView, Bytes2Bitmap(bt));
									mHolderView.gifView.setEnabled(true);
									mHolderView.tv_video_play.setVisibility(View.VISIBLE);
									mHolderView.tv_video_play.setBackgroundResource(R.drawable.video_play);
								}else{
									gifviewZoom(mHolderView.gifView, Bytes2Bitmap(bt));
									mHolderView.tv_video_play.setVisibility(View.GONE);
									mHolderView.gifView.setBackgroundResource(R.drawable.video_fail);
									mHolderView.gifView.setEnabled(false);
								}
							}
						});
						mHolderView.gifView.setEnabled(false);
					}
				}else if("语音".equals(list.get(position).getMsg_type())){
					mHolderView.tv_video_play.setVisibility(View.GONE);
					mHolderView.gifView.setBackgroundResource(R.drawable.picture_loading);
					
					mHolderView.gif_lay.setVisibility(View.VISIBLE);
					mHolderView.tv_top.setVisibility(View.GONE);
					
					// Voice rows use a fixed 60x60 preview. The left_stop drawable replaces the
					// picture_loading background set just above.
					mHolderView.gifView.setLayoutParams(new LinearLayout.LayoutParams(60,60));
					mHolderView.gifView.setShowDimension(60, 60);
					mHolderView.gifView.setGifImageType(GifImageType.COVER);
					mHolderView.gifView.setGifImageType(GifImageType.COVER);
					
					mHolderView.gifView.setBackgroundResource(R.drawable.left_stop);
				}else{
					//图片
					mHolderView.tv_video_play.setVisibility(View.GONE);
					// Image rows use the raw message text as the image address, without the
					// encoding applied to video previews.
					mHolderView.gifView.setTag(list.get(position).getText());
					byte[] pictureData = asyncImageLoader.loadImage(mHolderView.gifView, list.get(position).getText());
					// Bytes returned directly are decoded now. The preview is resized to the
					// bitmap's aspect ratio and enabled only when decoding succeeds.
					if(pictureData != null){
						Bitmap bt = Bytes2Bitmap(pictureData);						
						if(bt == null){
							mHolderView.gifView.setEnabled(false);
							
							gifviewZoom(mHolderView.gifView, bt);
							mHolderView.gifView.setBackgroundResource(R.drawable.picture_fail);
						}else{
							gifviewZoom(mHolderView.gifView, bt);
							mHolderView.gifView.setGifImage(pictureData);
							mHolderView.gifView.setEnabled(true);
						}
						
						mHolderView.gifView.setBackgroundDrawable(null);
					}else{
						// Unlike the video callback, a null result here does nothing, so the row
						// keeps picture_loading and stays disabled.
						asyncImageLoader.setOnImageLoad(new OnImageLoad() {
							
							@Override
							public void onImageLoad(byte[] bt) {
								if(bt != null){
									gifviewZoom(mHolderView.gifView, Bytes2Bitmap(bt));
									mHolderView.gifView.setEnabled(true);
								}
							}
						});
						mHolderView.gifView.setBackgroundResource(R.drawable.picture_loading);
						mHolderView.gifView.setEnabled(false);
					}
				}
			}
			// Only freshly built rows are stored; cached rows are returned unchanged.
			viewMap.put(position, convertView);
		}
		
		return convertView;
	}
	
	/**
	 * 刷新数据
	 * @param items
	 */
	public void refreshList(List<ChatMsg> items) {
		// The new list serves getCount and every click listener from now on, since the listeners
		// read list at click time. Cached rows in viewMap are not rebuilt by this call.
		list = items;
		notifyDataSetChanged();
		// Scrolls only when there are at least two items; with zero or one item the scroll
		// position is left as is.
		if(list.size() > 1){
			listview.setSelection((items.size()-1));
		}
	}
	
	//将字节数组转换为Bitmap
	public Bitmap Bytes2Bitmap(byte[] b) {
		// Null or empty input returns null without calling the decoder. BitmapFactory also returns
		// null for bytes it cannot decode.
		if (b != null && b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
	
	
	/**
	 * Sets the preview height to a fifth of the screen height and scales the width by the bitmap's
	 * aspect ratio. On a 1920-pixel-high screen, a 400x300 bitmap gives height 384 and width
	 * (int)(384*1.333…) = 512. A null bitmap leaves the size unchanged.
	 * RelativeLayout.LayoutParams are used, so the preview's parent must be a RelativeLayout.
	 */
	private void gifviewZoom(GifView gifView,Bitmap bt){
		if(bt != null){
			//设计图片的大小
			int height = ScreenUtils.getScreenHeight(context) / 5;
			float rate = (float)bt.getWidth() / bt.getHeight();
			gifView.setLayoutParams(new LayoutParams((int)(height*rate),height));
			gifView.setShowDimension((int)(height*rate), height);
		}
	}

	/**
	 * Holds the views looked up for one built row. It is stored as the row's tag and captured by
	 * that row's listeners and loader callbacks. Card fields are set only for card rows and stay
	 * null otherwise.
	 */
	class HolderView{
		private LinearLayout line_top;
		private RelativeLayout gif_lay;
		private GifView gifView;
		// 头部，显示发送时间
		private TextView tvDate;
		// 名称
		private TextView tvName;
		// 获取消息内容
		private TextView tvText;
		private TextView tv_top;
		
		private TextView tv_video_play;//播放视频的控件
		
		TextView tv_info1 ;//车次集合详情
		TextView tv_info2 ;//车次集合
		TextView tv_info3 ;//加载更多详情
		TextView tv_title_for ;
		ImageView img_train_fly;
		TextView tv_info4 ;//开车时间
		TextView tv_info5 ;//开车时间
		RelativeLayout top_lay_train_fly ;
		View line_view;
		ImageView img_weather;
		
	}
}
