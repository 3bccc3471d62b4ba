/*
 * Shows one picture full screen, taken from the "path" intent extra, and closes on a tap. A path
 * containing ".gif" anywhere goes to a GifView sized from the decoded first frame. Any other path
 * is decoded into the ZoomableImageView, either at once when AsyncImageLoader already returns
 * bytes or later through its OnImageLoad callback. Tapping the image, the GIF or the surrounding
 * layout finishes the activity.
 */
package com.selvibex.it;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.selvibex.it.liao.GifView;
import com.selvibex.it.util.AsyncImageLoader;
import com.selvibex.it.util.ScreenUtils;
import com.selvibex.it.view.custom.OnImageTouchedListener;
import com.selvibex.it.view.custom.ZoomableImageView;

public class MediaPlayerSurfaceActivity extends Activity {

	private Intent intentmedia;
	private ZoomableImageView img_zoom;
	private RelativeLayout parent_lay;
	private AsyncImageLoader asyncImageLoader ;
	private GifView gifView;
	private LinearLayout gif_lay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_limit);
		intentmedia = getIntent();
		initView();
	}

	private void initView() {
		parent_lay = (RelativeLayout) findViewById(R.id.parent_lay);
		img_zoom = (ZoomableImageView) findViewById(R.id.img_zoom);
		gifView = (GifView) findViewById(R.id.gifview);
		gif_lay = (LinearLayout) findViewById(R.id.gif_lay);
		asyncImageLoader = new AsyncImageLoader(this);
		if (intentmedia.getStringExtra("path").contains(".gif")) {
			img_zoom.setVisibility(View.GONE);
			gif_lay.setVisibility(View.VISIBLE);
			// Clearing gif_lay first leaves gifView as its only child after the addView below,
			// whichever branch runs.
			gif_lay.removeAllViews();
			byte[] data = asyncImageLoader
					.loadImage(gifView, intentmedia.getStringExtra("path"));
			Bitmap bitmap = Bytes2Bitmap(data);
			// Bytes that are not loaded yet, or that cannot be decoded, show the failure picture
			// until a load that is still running delivers the GIF.
			if (bitmap==null) {
				gifView.setBackgroundResource(R.drawable.picture_fail);
				gif_lay.addView(gifView);
			}else {
			
				// Frames at least 200 pixels each way keep their own size. For 400x300, rate is
				// about 1.333 and the view is 400 by 300, though the float-to-int cast can drop a
				// pixel from the width.
				if (bitmap.getHeight()>=200&&bitmap.getWidth()>=200) {
					float rate = (float)bitmap.getWidth()/bitmap.getHeight();
					gifView.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (bitmap.getHeight()*rate), bitmap.getHeight()));
					gifView.setShowDimension(
							(int) (bitmap.getHeight()*rate), bitmap.getHeight());
				}else {
					// Smaller frames are scaled to a quarter of the screen height and keep their
					// shape. The quarter uses integer division, so on a 1920-pixel screen a 100x50
					// frame gets rate 2.0 and shows at 960 by 480.
					float rate = (float)bitmap.getWidth()/bitmap.getHeight();
					gifView.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (ScreenUtils.getScreenHeight(MediaPlayerSurfaceActivity.this)/4*rate),
							ScreenUtils.getScreenHeight(MediaPlayerSurfaceActivity.this)/4));
					gifView.setShowDimension(
							(int) (ScreenUtils.getScreenHeight(MediaPlayerSurfaceActivity.this)/4*rate),
							ScreenUtils.getScreenHeight(MediaPlayerSurfaceActivity.this)/4);
				}
				gifView.setGifImageType(GifView.GifImageType.COVER);
				gifView.setGifImageType(GifView.GifImageType.COVER);
				gifView.setGifImage(data);
				gif_lay.addView(gifView);
				gifView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			
		}else {
			byte[] data = asyncImageLoader
					.loadImage(gifView, intentmedia.getStringExtra("path"));
			// With no bytes yet, the callback fills the view when the load finishes, or shows the
			// failure picture if the load delivers null.
			if (data==null) {
				asyncImageLoader.setOnImageLoad(new AsyncImageLoader.OnImageLoad() {
					
					@Override
					public void onImageLoad(byte[] data) {
						if (data!=null) {
							Bitmap bitmap = BitmapFactory
									.decodeByteArray(data, 0, data.length);
							img_zoom.setVisibility(View.VISIBLE);
							gif_lay.setVisibility(View.GONE);
							img_zoom.setImageBitmap(bitmap);
						}else{
							img_zoom.setBackgroundResource(R.drawable.picture_fail);
						}
						
					}
				});
			}else {
				Bitmap bitmap = BitmapFactory
						.decodeByteArray(data, 0, data.length);
				img_zoom.setVisibility(View.VISIBLE);
				gif_lay.setVisibility(View.GONE);
				img_zoom.setImageBitmap(bitmap);
			}
			// The zoom view reports taps through its own listener, and that is where a tap on the
			// picture closes the screen.
			img_zoom.setOnImageTouchedListener(new OnImageTouchedListener() {
				
				@Override
				public void onImageTouched() {
					finish();
				}
			});
			
		}
		
		parent_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 
	}
	
	 public  Bitmap Bytes2Bitmap(byte[] b) {
		 // Null or empty input returns null without calling the decoder. BitmapFactory itself
		 // returns null for bytes it cannot decode.
		 if (b==null||b.length == 0) {
             return null;
     }
		 return BitmapFactory.decodeByteArray(b, 0, b.length);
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
