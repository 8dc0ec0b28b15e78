/*
 * An overlay showing only a waiting message, with no buttons. setMessage stores the text, and
 * show() copies it to the label, fades the view in and makes it visible. dismiss() fades it out
 * and hides it at once, and isShowing() reads the visibility. Unlike the other dialog views,
 * show() does not call bringToFront, so its stacking order depends on where it sits in its parent.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;

public class TinkeWaitingDialogView extends RelativeLayout {

	private static final int FADE_DURATION = 300;

	private Animation mFadeInAnimation;
	private Animation mFadeOutAnimation;
	
	private TextView msgTextView;
	private String mMessage;

	public TinkeWaitingDialogView(Context context) {
		super(context);
		init(context);		
	}

	public TinkeWaitingDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);		
	}

	public TinkeWaitingDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);		
	}

	/**
	 * INIT
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.waiting_dialog, this);
		msgTextView = (TextView) findViewById(R.id.msg_tv);
		
		// setup hide and show
		this.setVisibility(GONE);
		// Setting a click listener, even null, makes the overlay clickable, so touches behind it
		// are consumed while it is shown.
		this.setOnClickListener(null);
		
		// Setup animation
		mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadein);
		mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadeout);
		// Both fades use the fixed 300 ms duration instead of the resource values.
		mFadeInAnimation.setDuration(FADE_DURATION);
		mFadeOutAnimation.setDuration(FADE_DURATION);
		
		// setup fonts
		setFonts(context);
	}

	/**
	 * public methods
	 */
	public void setMessage(String msg){
		mMessage = msg;
	}

	/**
	 * setFonts
	 */
	private void setFonts(Context context){
		Typeface fGothamRoundLight = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Book.otf");
		Typeface fGothamRoundMedium = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Medium.otf");
		msgTextView.setTypeface(fGothamRoundBook);	
	}
	
	/**
	 * Show
	 */
	public void show(){
		// The message is applied only here, so changing it while the dialog is visible takes
		// effect only on the next show().
		msgTextView.setText(mMessage);
		startAnimation(mFadeInAnimation);
		this.setVisibility(VISIBLE);
	}
	
	/**
	 * Dismiss
	 */
	public void dismiss(){
		startAnimation(mFadeOutAnimation);
		// The view becomes GONE as soon as the fade-out starts, so isShowing() returns false
		// immediately after this call.
		this.setVisibility(GONE);
	}
	
	public boolean isShowing(){
		return (this.getVisibility() == VISIBLE);
	}
}
