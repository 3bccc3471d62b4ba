package com.selvibex.it.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.selvibex.it.R;
import com.selvibex.it.liao.GifView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads image bytes by URL in the background and keeps them, for every loader, once loaded.
 */
public class AsyncImageLoader {
	/** Loaded bytes by URL; touched on the main thread only. */
	private static final Map<String, byte[]> cache = new HashMap<String, byte[]>();
	/** The load that setOnImageLoad gives its callback to. */
	private Load lastLoad;

	public interface OnImageLoad {
		void onImageLoad(byte[] data);
	}

	public AsyncImageLoader(Context context) {
		// The loader needs nothing from the context: views bring their own.
	}

	/**
	 * The bytes at url when they are loaded already; otherwise null, and a load starts. When it
	 * ends, a GifView gets the bytes (or the failure picture), then the OnImageLoad set right
	 * after this call gets them (null on failure).
	 */
	public byte[] loadImage(View view, String url) {
		byte[] data = cache.get(url);
		if (data != null) {
			return data;
		}
		lastLoad = new Load(view, url);
		lastLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return null;
	}

	public void setOnImageLoad(OnImageLoad onImageLoad) {
		if (lastLoad != null) {
			lastLoad.onImageLoad = onImageLoad;
		}
	}

	private static class Load extends AsyncTask<Void, Void, byte[]> {
		private final View view;
		private final String url;
		private OnImageLoad onImageLoad;

		Load(View view, String url) {
			this.view = view;
			this.url = url;
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			try {
				return Common.readUrl(url);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] data) {
			if (data != null) {
				cache.put(url, data);
				if (view instanceof GifView) {
					((GifView) view).setGifImage(data);
				}
			} else if (view instanceof GifView) {
				view.setBackgroundResource(R.drawable.picture_fail);
			}
			if (onImageLoad != null) {
				onImageLoad.onImageLoad(data);
			}
		}
	}
}
