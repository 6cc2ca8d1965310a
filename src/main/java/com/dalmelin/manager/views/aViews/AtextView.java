/*
 * A TextView that shapes its text with ArabicShaper.reshape, both at construction and after every
 * change, through an AtextViewTextWatcher. It forces black text when the layout declares a text
 * color.
 */
package com.dalmelin.manager.views.aViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class AtextView extends TextView {

	/**
	 * Holds the raw android:textColor attribute value, or null when none is declared. The
	 * constructors set it before init reads it.
	 */
	String textColor;
	
	public AtextView(Context context) {
		super(context);
		init();
	}

	public AtextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textColor = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor");
		init();
	}
	
	public AtextView(Context context, AttributeSet attrs){
		super(context, attrs);
		textColor = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor");
		init();
	}
	
	private void init()
	{

		try{
			getContext();
			setTypeface(null);
		}catch(Exception ee)
		{
			
		}
		
	    setText(ArabicShaper.reshape(String.valueOf(getText())));
	    // Any declared textColor, whatever its value, is replaced by black; with none declared,
	    // the style's color is kept.
	    if (textColor != null)
	    	this.setTextColor(Color.BLACK);
	    // Attach event listener for text changed event
	    addTextChangedListener(new AtextViewTextWatcher(this));	    

	}
}
