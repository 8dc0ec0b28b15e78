/*
 * Builds a connection dialog as an overlay view with a title, a message and one optional neutral
 * button. It starts hidden, and the setters only store text and the listener. show() copies the
 * text onto the views, shows the button only if a neutral button was configured, fades in and
 * brings the dialog to the front. dismiss() fades it out and sets it to GONE, and unlike the
 * app-exit dialog there is no toggle, so show() always displays it.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;

public class TinkeDialogConnectionView extends RelativeLayout {
	private String mTitle;
	private String mMessage;
	private String mNeutralText;
	
	private TextView titleTextView;
	private TextView msgTextView;
	private Button neutralButton;
	
	private boolean isNeutralEnabled = false;
	
	private Animation mFadeInAnimation;
	private Animation mFadeOutAnimation;
	/**
	 * In milliseconds; applied to both fade animations in place of the resource duration.
	 */
	private static final int FADE_DURATION = 300; 
	
	public TinkeDialogConnectionView(Context context) {
		super(context);
		init(context);
	}
	
	public TinkeDialogConnectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TinkeDialogConnectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void init(Context context) {		
		LayoutInflater.from(context).inflate(R.layout.dialog_connection, this);
		
		titleTextView = (TextView) findViewById(R.id.title_tv);
		msgTextView = (TextView) findViewById(R.id.msg_tv);
		neutralButton = (Button)findViewById(R.id.neutral_btn);
		
		setVisibility(View.GONE);
		// Registering even a null listener makes the view clickable, so touches on the dialog do
		// not fall through to views underneath.
		setOnClickListener(null);
		
		mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadein);
		mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadeout);
		mFadeInAnimation.setDuration(FADE_DURATION);
		mFadeOutAnimation.setDuration(FADE_DURATION);
		
		setFonts(context);
	}
	
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public void setMessage(String msg) {
		this.mMessage = msg;
	}
	
	/**
	 * Until either overload is called the button stays GONE; after that it stays visible on every
	 * later show().
	 */
	public void setNeutralButton(String msg, OnClickListener listener) {
		this.isNeutralEnabled = true;
		this.mNeutralText = msg;
		neutralButton.setOnClickListener(listener);
	}

	/**
	 * Like the two-argument form, and it also swaps the button background for the given drawable
	 * resource.
	 */
	public void setNeutralButton(String msg, OnClickListener listener,
			int bgResouceId) {
		this.isNeutralEnabled = true;
		this.mNeutralText = msg;
		neutralButton.setOnClickListener(listener);
		neutralButton.setBackgroundResource(bgResouceId);
	}
	
	private void setFonts(Context context) {
		Typeface fGothamRoundLight = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Book.otf");
		Typeface fGothamRoundMedium = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Medium.otf");
		
		titleTextView.setTypeface(fGothamRoundMedium);
		msgTextView.setTypeface(fGothamRoundBook);
		neutralButton.setTypeface(fGothamRoundBook);;
	}
	
	private void setAllText() {
		titleTextView.setText(mTitle);
		msgTextView.setText(mMessage);
		neutralButton.setText(mNeutralText);
	}
	
	private void setupButtons() {
		// displaying the neutral button is conditional
		neutralButton.setVisibility(isNeutralEnabled ? View.VISIBLE : View.GONE);

	}

	  
	/**
	 * Calling this while the dialog is already visible restarts the fade-in and reapplies the
	 * current text.
	 */
	public void show()  {
		setAllText();
		setupButtons();
		
		this.startAnimation(mFadeInAnimation);
		
		setVisibility(View.VISIBLE);
		bringToFront();
		
	}  
	  
	public void dismiss() {  
		this.startAnimation(mFadeOutAnimation);
		setVisibility(View.GONE);
	}  
	  
	/**
	 * True only for VISIBLE, which show() sets and dismiss() replaces with GONE.
	 */
	public boolean isShowing() {  
		return getVisibility() == View.VISIBLE;  
	}
}
