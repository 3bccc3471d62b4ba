/*
 * Decodes the bytes once in setGifImage: first as a Movie and, only when that gives null, as a
 * Bitmap, so at most one of the two is non-null. onMeasure asks for the size set by
 * setShowDimension, else the decoded picture's own size, else the default measure. onDraw scales
 * the Movie to that size, picks its frame from the time since the first draw and invalidates to
 * keep playing; a Bitmap is stretched into the same rectangle.
 */
package com.selvibex.it.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture from its bytes: a GIF plays, any other picture (or a GIF that Movie cannot
 * decode) shows still.
 */
public class GifView extends View {

	public enum GifImageType {
		/** The first frame covers the view at once; the animation follows. */
		COVER
	}

	/** The size of the image data last set on any GifView. */
	private static int byteCount = 0;

	private Movie movie;
	private Bitmap bitmap;
	private long movieStart;
	private GifImageType imageType = GifImageType.COVER;
	/**
	 * -1 means no size was set, so the picture's own size is used.
	 */
	private int showWidth = -1;
	private int showHeight = -1;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(byte[] data) {
		byteCount = data.length;
		movie = Movie.decodeByteArray(data, 0, data.length);
		bitmap = movie == null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
		// Zero makes the next draw restart the clock, so a new picture plays from its first frame.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	/** Draws the picture at this size. */
	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
		invalidate();
	}

	public static int getByteCount() {
		return byteCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = showWidth;
		int height = showHeight;
		if (width < 0 && movie != null) {
			width = movie.width();
			height = movie.height();
		} else if (width < 0 && bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		if (width < 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = showWidth > 0 ? showWidth : getWidth();
		int height = showHeight > 0 ? showHeight : getHeight();
		if (movie != null && imageType == GifImageType.COVER) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			int duration = movie.duration();
			// Wraps elapsed time into the loop: 2500 ms after start with a 1000 ms duration shows
			// the frame at 500 ms. A zero duration shows frame 0 and stops redrawing.
			movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
			canvas.save();
			canvas.scale((float) width / movie.width(), (float) height / movie.height());
			movie.draw(canvas, 0, 0);
			canvas.restore();
			if (duration > 0) {
				invalidate();
			}
		} else if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
		}
	}
}
