package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A drawer of two children: the first is the handle, the second the content. A tap on the handle
 * opens or closes the content, and a tap on the open content closes it; the listeners hear of both.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout implements View.OnClickListener {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private View handle;
	private View content;
	private OnDrawerOpenListener openListener;
	private OnDrawerCloseListener closeListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = getChildAt(0);
		content = getChildAt(1);
		handle.setOnClickListener(this);
		content.setOnClickListener(this);
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}

	public boolean isOpened() {
		return content.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View view) {
		if (isOpened()) {
			content.setVisibility(View.GONE);
			if (closeListener != null) {
				closeListener.onDrawerClosed();
			}
		} else if (view == handle) {
			content.setVisibility(View.VISIBLE);
			if (openListener != null) {
				openListener.onDrawerOpened();
			}
		}
	}
}
