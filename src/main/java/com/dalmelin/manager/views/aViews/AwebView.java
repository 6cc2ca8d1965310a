/*
 * A WebView that consumes every touch event itself, so touches never reach the page.
 */
package com.dalmelin.manager.views.aViews;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class AwebView extends WebView {

	Paint paint = new Paint();
	public AwebView(Context context) {
		super(context);
		
	}
	
	public AwebView(Context context, AttributeSet attrs){
		super(context, attrs);
		
	}

	public AwebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	 /**
	  * Returning true without calling super reports each touch as handled, so the WebView gets no
	  * scrolling or tapping from touch.
	  */
	 @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        // Disable touch 
	        return true;
	    }
}
