/*
 * ListView for nesting inside a scrolling parent. On each touch it tells the parent whether it may
 * intercept, keeping the gesture in the list except at an edge: top edge with the finger moving
 * down, or bottom edge with the finger moving up.
 */
package com.solnevio.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class UserNameListVIew extends ListView{
	//上一次触摸时的Y值
	private float mLastY;
	
	
	public UserNameListVIew(Context context) {
		super(context);
	}
	public UserNameListVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UserNameListVIew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//按下时禁止父控件拦截事件
			super.onInterceptTouchEvent(ev);
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Direction is the Y change since the previous event of any kind. For example, with
			// the first item visible and Y moving from 300 to 320, the change is +20, so the
			// parent may scroll.
			if (getFirstVisiblePosition() == 0 && ev.getY()-mLastY > 0) {
			        //当前ListView滚动到了顶部，并且手指下滑，ListView自身不处理滚动事件
				getParent().requestDisallowInterceptTouchEvent(false);
			} else if (getLastVisiblePosition() == getCount() - 1 && ev.getY()-mLastY < 0) {
				//当前ListView滚动到了底部，并且手指上滑，ListView自身不处理滚动事件
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				//ListView自身处理滚动事件
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		//记录当前Y值
		mLastY = ev.getY();
		//将当前事件交由父类处理
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
}
