/*
 * A LinearLayout that can stop its children from getting touches: while childClickable is false,
 * every touch is intercepted here, so no child sees clicks; it starts true and changes only
 * through setChildClickable.
 */
package com.sdk.douyou.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** 
 * @Description 控制子条目是否可以点击
 */  
public class ChildClickableLinearLayout extends LinearLayout{
	
	/**
	 * 子条目是否可以点击
	 */
	private boolean childClickable = true;
	
	public ChildClickableLinearLayout(Context context) {
		super(context);
	}

	public ChildClickableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildClickableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        // Returning true takes the whole gesture from every child, and returning false leaves
        // normal dispatch.
        return !childClickable;  
    }

	/**
	 * 设置子条目是否可以点击
	 * @param childClickable
	 */
	public void setChildClickable(boolean childClickable) {
		this.childClickable = childClickable;
	}
    
}
