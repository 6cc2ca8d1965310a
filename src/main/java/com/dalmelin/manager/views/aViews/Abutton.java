/*
 * A Button that passes its initial label, and every later change to it, through
 * ArabicShaper.reshape. Each constructor calls init, which shapes the current text and then
 * attaches an AbuttonTextWatcher.
 */
package com.dalmelin.manager.views.aViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class Abutton extends Button{

	public Abutton(Context context) {
		super(context);
		init();
		
	}
	
	public Abutton(Context context, AttributeSet attrs){
		super(context, attrs);		
		init();
	}

	public Abutton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	private void init()
	{
		
		// Any exception from resetting the typeface is ignored, so the shaping and watcher setup
		// still run.
		try{
			getContext();
			setTypeface(null);
		}catch(Exception ee)
		{
			
		}
		
	    setText(ArabicShaper.reshape(String.valueOf(getText())));
	    // Attach event listener for text changed event
	    addTextChangedListener(new AbuttonTextWatcher(this));	   

	}
}
