/*
 * A view placed inside a layout that acts as a dialog, with a message and up to three buttons. The
 * setters only store text, listeners and enabled flags, and the listeners are attached at once.
 * The text and button visibility reach the widgets only when show() runs: it copies the stored
 * text, shows just the buttons that were configured, fades the view in and raises it above its
 * siblings. The view starts hidden, so callers configure it first and then call show(). dismiss()
 * hides it again, and isShowing() reads the current visibility.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;

public class TinkeDialogTutorialView extends RelativeLayout {

	private static final int FADE_DURATION = 300;

	private Animation mFadeInAnimation;
	private Animation mFadeOutAnimation;
	
	private TextView msgTextView;
	private Button positiveButton;
	private Button neutralButton;
	private Button negativeButton;
	
	private String mMessage;
	private String mPositiveText;
	private String mNeutralText;
	private String mNegativeText;
	
	/**
	 * No method resets these flags, so once a button is configured it stays visible on every later
	 * show() of the same instance.
	 */
	private boolean isPositiveEnabled = false;
	private boolean isNeutralEnabled = false;
	private boolean isNegativeEnabled = false;

	public TinkeDialogTutorialView(Context context) {
		super(context);
		init(context);		
	}

	public TinkeDialogTutorialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);		
	}

	public TinkeDialogTutorialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);		
	}

	/**
	 * INIT
	 */
	public void init(Context context) {
		// This view is the root, so the findViewById lookups below search only the inflated dialog
		// layout.
		LayoutInflater.from(context).inflate(R.layout.dialog_tutorial, this);
		
		msgTextView = (TextView) findViewById(R.id.msg_tv);
		positiveButton = (Button) findViewById(R.id.poistive_btn);
		neutralButton = (Button) findViewById(R.id.neutral_btn);
		negativeButton = (Button) findViewById(R.id.negative_btn);
		
		// setup hide and show
		this.setVisibility(GONE);
		// setOnClickListener marks the view clickable even with a null listener, so touches on the
		// overlay are consumed instead of reaching views behind it.
		this.setOnClickListener(null);
		
		// Setup animation
		mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadein);
		mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadeout);
		// Both animations get a fixed 300 ms duration, whatever duration the animation resources
		// declare.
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
	 * The label is stored until show() copies it, but the listener is attached to the button right
	 * away.
	 */
	public void setPositiveButton(String msg, OnClickListener listener){
		isPositiveEnabled = true;
		mPositiveText = msg;
		positiveButton.setOnClickListener(listener);
	}
	
	public void setNeutralButton(String msg, OnClickListener listener){
		isNeutralEnabled = true;
		mNeutralText = msg;
		neutralButton.setOnClickListener(listener);
	}
	
	public void setNegativeButton(String msg, OnClickListener listener){
		isNegativeEnabled = true;
		mNegativeText = msg;
		negativeButton.setOnClickListener(listener);
	}
	
	
	/**
	 * Same as the two-argument form, but it also sets the button background from a drawable
	 * resource, which takes effect immediately.
	 */
	public void setPositiveButton(String msg, OnClickListener listener, int bgResouceId){
		isPositiveEnabled = true;
		mPositiveText = msg;
		positiveButton.setOnClickListener(listener);
		positiveButton.setBackgroundResource(bgResouceId);
	}
	
	public void setNegativeButton(String msg, OnClickListener listener, int bgResouceId){
		isNegativeEnabled = true;
		mNegativeText = msg;
		negativeButton.setOnClickListener(listener);
		negativeButton.setBackgroundResource(bgResouceId);
	}
	

	/**
	 * setFonts
	 */
	private void setFonts(Context context){
		Typeface fGothamRoundLight = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Book.otf");
		Typeface fGothamRoundMedium = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Medium.otf");
		
		// All four text widgets use the same typeface; the other two loaded typefaces are not
		// assigned here.
		msgTextView.setTypeface(fGothamRoundBook);
		positiveButton.setTypeface(fGothamRoundBook);
		neutralButton.setTypeface(fGothamRoundBook);
		negativeButton.setTypeface(fGothamRoundBook);		
	}
	
	/**
	 * setAllText
	 */
	private void setAllText(){
		msgTextView.setText(mMessage);
		positiveButton.setText(mPositiveText);
		neutralButton.setText(mNeutralText);
		negativeButton.setText(mNegativeText);
	}
	
	/**
	 * setupButtons depends on isEnable
	 */
	private void setupButtons(){
		// Unconfigured buttons become GONE, so they take up no space in the layout.
		positiveButton.setVisibility(isPositiveEnabled ? VISIBLE : GONE);
		neutralButton.setVisibility(isNeutralEnabled ? VISIBLE : GONE);
		negativeButton.setVisibility(isNegativeEnabled ? VISIBLE : GONE);
	}
	
	/**
	 * Show
	 */
	public void show(){
		// Text and buttons are updated before the fade starts, so the first visible frame already
		// shows the final content.
		setAllText();
		setupButtons();
		startAnimation(mFadeInAnimation);
		this.setVisibility(VISIBLE);
		this.bringToFront();
	}
	
	/**
	 * Dismiss
	 */
	public void dismiss(){
		// Visibility becomes GONE as soon as the fade-out starts, so isShowing() returns false
		// immediately after this call.
		startAnimation(mFadeOutAnimation);
		this.setVisibility(GONE);
	}
	
	public boolean isShowing(){
		// Both INVISIBLE and GONE count as not showing.
		return (this.getVisibility() == VISIBLE);
	}
}
