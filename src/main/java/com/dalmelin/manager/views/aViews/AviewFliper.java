/*
 * A ViewFlipper that chooses its slide direction from the requested child index. Moving to the
 * same or a higher index brings the new child in from the right and pushes the old one out to the
 * left, and a lower index does the reverse. The four slide animations are built lazily, or
 * supplied by the setters, and are then reused. The lock leaves whatever in and out animations are
 * currently set.
 */
package com.dalmelin.manager.views.aViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class  AviewFliper extends ViewFlipper {

	private Animation outToRightAnimation;
	private Animation inFromLeftAnimation;
	private Animation outToLeftAnimation;
	private Animation inFromRightAnimation;
	/**
	 * When true, setDisplayedChild keeps the current in and out animations instead of picking
	 * directional ones.
	 */
	private boolean animationLock = false;

	public AviewFliper(Context context) {
		super(context);
	}

	public AviewFliper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setAnimationlock(boolean lock)
	{
		animationLock = lock;
	}
	
	@Override
	public void setDisplayedChild(int whichChild)
	{
		if (!animationLock)
		{
			// For example, going from child 2 to child 0 takes the else branch, so the new child
			// enters from the left. An equal index counts as forward.
			if(getDisplayedChild()<=whichChild){
				if(inFromRightAnimation==null){
		        	// The x offset runs from one parent width to the right (+1.0) to 0, and y
		        	// stays fixed; each slide lasts 300 ms and speeds up as it goes.
		        	inFromRightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,Animation.RELATIVE_TO_PARENT,  0.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
			        inFromRightAnimation.setDuration(300);
		        	inFromRightAnimation.setInterpolator(new AccelerateInterpolator());
				}
				this.setInAnimation(inFromRightAnimation);
	
				if(outToLeftAnimation==null){
		        	outToLeftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,Animation.RELATIVE_TO_PARENT,  0.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
			        outToLeftAnimation.setDuration(300);
		        	outToLeftAnimation.setInterpolator(new AccelerateInterpolator());
				}
				this.setOutAnimation(outToLeftAnimation);
			}else{
				if(inFromLeftAnimation==null){
		        	inFromLeftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,Animation.RELATIVE_TO_PARENT,  0.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
			        inFromLeftAnimation.setDuration(300);
		        	inFromLeftAnimation.setInterpolator(new AccelerateInterpolator());
				}
				this.setInAnimation(inFromLeftAnimation);
				
				if(outToRightAnimation==null){
		        	outToRightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f,Animation.RELATIVE_TO_PARENT,  0.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
			        outToRightAnimation.setDuration(300);
				outToRightAnimation.setInterpolator(new AccelerateInterpolator());
				}
				this.setOutAnimation(outToRightAnimation);
			}
		}
		// For a negative index the animations may still be swapped, but the displayed child stays
		// the same.
		if(whichChild >= 0){
			super.setDisplayedChild(whichChild);
		}
	}
	
	
	
	@Override
	public void setInAnimation(Context context, int resourceID) {
		
		super.setInAnimation(context, resourceID);
	}

	
	@Override
	public void setInAnimation(Animation inAnimation) {
		
		super.setInAnimation(inAnimation);
	}
	
	/**
	 * These setters replace the cached animation, and it is used on the next unlocked switch.
	 * Passing null makes the default be rebuilt lazily.
	 */
	public void setInFromLeft(Animation inFromLeftAnimation){
		this.inFromLeftAnimation = inFromLeftAnimation;
	}
	public void setInFromRight(Animation inFromRightAnimation){
		this.inFromRightAnimation=inFromRightAnimation;
	}
	public void setOuttoLeft(Animation outToLeftAnimation){
		this.outToLeftAnimation=outToLeftAnimation;
	}
	public void setOuttoRight(Animation outToRightAnimation){
		this.outToRightAnimation=outToRightAnimation;
	}
}
