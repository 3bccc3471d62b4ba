/*
 * Adds a header whose content starts at zero height and grows as the user drags down at the top,
 * and a clickable footer that calls onLoadMore. onTouchEvent tracks raw Y between events, feeds
 * the drag damped by PULL_RATE into setVisibleHeight, and on release calls onRefresh when the
 * header is past REFRESH_DISTANCE, else collapses it. An open header stays until stopRefresh.
 */
package com.selvibex.it.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when it is pulled down at its top and let go, and that can show a
 * load-more footer.
 */
public class XListView extends ListView {
	/** How far the header must be pulled open, in dp, to refresh on release. */
	private static final int REFRESH_DISTANCE = 60;
	/** The header opens by the pulled distance divided by this. */
	private static final float PULL_RATE = 1.8f;

	private final LinearLayout headerContent;
	private final TextView hintView;
	private final TextView timeView;
	private final TextView footerView;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private float lastY = -1;
	private int visibleHeight;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		hintView = new TextView(context);
		hintView.setText("下拉刷新");
		timeView = new TextView(context);
		headerContent.addView(hintView);
		headerContent.addView(timeView);
		LinearLayout header = new LinearLayout(context);
		// Zero height hides the header until a pull.
		header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added unselectable and with no data, so tapping it does nothing.
		addHeaderView(header, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText("查看更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLoadMore();
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		// pullLoadEnable tracks whether the footer is attached, so repeating a value adds or
		// removes nothing.
		if (enable && !pullLoadEnable) {
			addFooterView(footerView);
		} else if (!enable && pullLoadEnable) {
			removeFooterView(footerView);
		}
		pullLoadEnable = enable;
	}

	/** Shows when the list was last refreshed. */
	public void setRefreshTime(String time) {
		timeView.setText(time);
	}

	public void stopRefresh() {
		setVisibleHeight(0);
		hintView.setText("下拉刷新");
	}

	private void setVisibleHeight(int height) {
		visibleHeight = Math.max(0, height);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		params.height = visibleHeight;
		headerContent.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// In pixels: at density 2.0, 60 dp gives 120 px.
		int refreshHeight = (int) (REFRESH_DISTANCE * getResources().getDisplayMetrics().density);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means no start point is recorded, so measuring starts from this move.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only at the top, and once the header is open or while dragging down; dragging up
			// shrinks it, clamped at 0. A 90 px drag opens it by 50 px.
			if (getFirstVisiblePosition() == 0 && (visibleHeight > 0 || deltaY > 0)) {
				setVisibleHeight((int) (visibleHeight + deltaY / PULL_RATE));
				hintView.setText(visibleHeight > refreshHeight ? "松开刷新数据" : "下拉刷新");
				// Pins the list at its first row while the header grows; returning true keeps
				// ListView from scrolling on this move.
				setSelection(0);
				return true;
			}
			break;
		// Any other action, such as up or cancel, ends the pull.
		default:
			lastY = -1;
			if (visibleHeight > refreshHeight && listener != null) {
				hintView.setText("正在加载...");
				listener.onRefresh();
			} else {
				setVisibleHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
