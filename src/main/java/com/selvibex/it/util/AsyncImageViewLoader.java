package com.selvibex.it.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Downloads and decodes a picture in the background, then hands it to a callback on the main
 * thread.
 */
public class AsyncImageViewLoader {

	public interface ImageDownloadedCallBack {
		void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}

	public AsyncImageViewLoader(Context context) {
		// The loader needs nothing from the context: the image view brings its own.
	}

	/** Calls callBack with the decoded picture, or null when it cannot be had. */
	public void loadImage(final ImageView imageView, final String url,
			final ImageDownloadedCallBack callBack) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					byte[] data = Common.readUrl(url);
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				callBack.onImageDownloaded(imageView, bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
