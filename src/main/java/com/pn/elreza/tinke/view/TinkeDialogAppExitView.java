/*
 * Builds an app-exit dialog as an overlay view that starts hidden. Title, message and button
 * labels given to the setters are only stored, and show() copies them onto the views and shows
 * only the buttons that were configured. show() toggles: one call fades the dialog in and brings
 * it to the front, the next call hides it. dismiss() fades it out and sets it to GONE, and the
 * isShow flag changes only through show() and setShow.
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

public class TinkeDialogAppExitView extends RelativeLayout {
	private String mTitle;
	private String mMessage;
	private String mPositiveText;
	private String mNeutralText;
	
	private TextView titleTextView;
	private TextView msgTextView;
	private Button positiveButton;
	private Button neutralButton;
	
	private boolean isPositiveEnabled = false;
	private boolean isNeutralEnabled = false;
	/**
	 * Toggle flag read by show(); it can differ from the real visibility that isShowing reports.
	 */
	private boolean isShow = false;
	
	
	private Animation mFadeInAnimation;
	private Animation mFadeOutAnimation;
	/**
	 * In milliseconds; it replaces whatever duration the anim resources declare.
	 */
	private static final int FADE_DURATION = 300; 
	
	public TinkeDialogAppExitView(Context context) {
		super(context);
		init(context);
	}
	
	public TinkeDialogAppExitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TinkeDialogAppExitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void init(Context context) {		
		LayoutInflater.from(context).inflate(R.layout.dialog_app_exit, this);
		
		titleTextView = (TextView) findViewById(R.id.app_exit_title_tv);
		msgTextView = (TextView) findViewById(R.id.app_exit_msg_tv);
		positiveButton = (Button)findViewById(R.id.app_exit_poistive_btn);
		neutralButton = (Button)findViewById(R.id.app_exit_neutral_btn);
		
		setVisibility(View.GONE);
		// setOnClickListener marks the view clickable even with a null listener, so touches on the
		// dialog do not reach the views behind it.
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
	 * The enabled flag is never cleared, so once set the button stays visible on every later
	 * show().
	 */
	public void setPositiveButton(String msg, OnClickListener listener) {
		this.isPositiveEnabled = true;
		this.mPositiveText = msg;
		positiveButton.setOnClickListener(listener);
	}
	
	public void setNeutralButton(String msg, OnClickListener listener) {
		this.isNeutralEnabled = true;
		this.mNeutralText = msg;
		neutralButton.setOnClickListener(listener);
	}
	
	/**
	 * Same as the two-argument form, and it also replaces the button background with the given
	 * drawable resource.
	 */
	public void setNeutralButton(String msg, OnClickListener listener, int bgResouceId) {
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
		positiveButton.setTypeface(fGothamRoundBook);
		neutralButton.setTypeface(fGothamRoundBook);;
	}
	
	private void setAllText() {
		titleTextView.setText(mTitle);
		msgTextView.setText(mMessage);
		positiveButton.setText(mPositiveText);
		neutralButton.setText(mNeutralText);
	}
	
	private void setupButtons() {
		// displaying the positive button is conditional
		positiveButton.setVisibility(isPositiveEnabled ? View.VISIBLE : View.GONE);
		
		// displaying the neutral button is conditional
		neutralButton.setVisibility(isNeutralEnabled ? View.VISIBLE : View.GONE);

	}

	  
	/**
	 * Text and buttons are refreshed on every call, including the call that hides the dialog, and
	 * the hide branch uses INVISIBLE, which keeps the dialog's space in the layout, unlike
	 * dismiss().
	 */
	public void show()  {
		setAllText();
		setupButtons();
		if(!isShow) {
			this.startAnimation(mFadeInAnimation);
			setVisibility(View.VISIBLE);
			
			bringToFront();
			
			isShow = true;
		} else {
			setVisibility(View.INVISIBLE);
			isShow = false;
		}
		 
	}  
	  
	public void dismiss() {  
		// isShow is left as it was, so if it was true the next show() takes the hide branch unless
		// setShow(false) is called first.
		this.startAnimation(mFadeOutAnimation);
		setVisibility(View.GONE);
	}  
	  
	/**
	 * True only for VISIBLE, so it returns false after the hide branch of show() (INVISIBLE) and
	 * after dismiss() (GONE).
	 */
	public boolean isShowing() {  
		return getVisibility() == View.VISIBLE;  
	}
	
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
}
