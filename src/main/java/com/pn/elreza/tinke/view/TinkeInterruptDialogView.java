/*
 * An overlay that acts as a dialog with a title, a message and three optional image buttons:
 * cancel, retake and tutorial. The setters store text and enable flags and attach listeners
 * immediately. The two mode-aware setters also choose a button image for the VITA mode or for any
 * other mode. show() copies the stored text to the widgets, shows only the enabled buttons, fades
 * the view in and raises it above its siblings. dismiss() hides it at once while the fade-out
 * runs, and isShowing() reads the visibility.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.elreza.tinke.R;

public class TinkeInterruptDialogView extends RelativeLayout {

	private static final int FADE_DURATION = 300;

	private Animation mFadeInAnimation;
	private Animation mFadeOutAnimation;
	
	private TextView titleTextView;
	private TextView msgTextView;
	private ImageButton cancelImageButton;
	private ImageButton retakeImageButton;
	private ImageButton tutorialImageButton;
	
	private String mTitle;
	private String mMessage;
	
	/**
	 * Each flag is set by one setter and never cleared, so a button stays enabled for later
	 * showings of the same instance.
	 */
	private boolean isNeutralEnabled = false;
	private boolean isNegativeEnabled = false;
	private boolean isPositiveEnabled = false;

	public TinkeInterruptDialogView(Context context) {
		super(context);
		init(context);		
	}

	public TinkeInterruptDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);		
	}

	public TinkeInterruptDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);		
	}

	/**
	 * INIT
	 */
	public void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.interrupt_measure_dialog, this);
		
		titleTextView = (TextView) findViewById(R.id.tv_interrupt_head);
		msgTextView = (TextView) findViewById(R.id.tv_interrupt_detail);
		cancelImageButton = (ImageButton) findViewById(R.id.imb_interrupt_cancel);
		retakeImageButton = (ImageButton) findViewById(R.id.imb_interrupt_retake);
		tutorialImageButton = (ImageButton) findViewById(R.id.imb_interrupt_tutorial);		
		
		// setup hide and show
		this.setVisibility(GONE);
		// A click listener, even a null one, makes the overlay clickable, so it absorbs touches
		// meant for views underneath.
		this.setOnClickListener(null);
		
		// Setup animation
		mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadein);
		mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadeout);
		// The fade duration is forced to 300 ms in both directions, overriding the values in the
		// animation resources.
		mFadeInAnimation.setDuration(FADE_DURATION);
		mFadeOutAnimation.setDuration(FADE_DURATION);
		
		// setup fonts
		setFonts(context);
	}

	/**
	 * public methods
	 */
	public void setTitle(String title){
		mTitle = title;
	}
	
	public void setMessage(String msg){
		mMessage = msg;
	}
	
	/**
	 * The negative role maps to the cancel image button; it appears only after the next show().
	 */
	public void setNegativeButton(OnClickListener listener){
		isNegativeEnabled = true;
		cancelImageButton.setOnClickListener(listener);
	}
	
	public void setNeutralButton(OnClickListener listener, int measureMode){
		isNeutralEnabled = true;
		retakeImageButton.setOnClickListener(listener);
		// Only an exact match with globalVariables.VITA selects the vita image; every other mode
		// value gets the zen image.
		retakeImageButton.setImageResource(measureMode == globalVariables.VITA ? R.drawable.interrupt_retake_vita_state : R.drawable.interrupt_retake_zen_state);
	}
	
	public void setPositiveButton(OnClickListener listener, int measureMode){
		isPositiveEnabled = true;
		tutorialImageButton.setOnClickListener(listener);
		// The tutorial image follows the same rule: VITA selects the vita state drawable, and
		// every other value selects the zen one.
		tutorialImageButton.setImageResource(measureMode == globalVariables.VITA ? R.drawable.interrupt_tutorial_vita_state : R.drawable.interrupt_tutorial_zen_state);
	}
	
	/**
	 * setFonts
	 */
	private void setFonts(Context context){
		Typeface fGothamRoundLight = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Book.otf");
		Typeface fGothamRoundMedium = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Medium.otf");
		Typeface fGothamRoundBold = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Bold.otf");
		
		// The title uses the bold face and the message the book face; the image buttons have no
		// text, so they get no font.
		titleTextView.setTypeface(fGothamRoundBold);
		msgTextView.setTypeface(fGothamRoundBook);
	}
	
	/**
	 * setAllText
	 */
	private void setAllText(){
		titleTextView.setText(mTitle);
		msgTextView.setText(mMessage);
	}
	
	/**
	 * setupButtons depends on isEnable
	 */
	private void setupButtons(){
		// The roles map to buttons as follows: negative is cancel, neutral is retake and positive
		// is tutorial; any button that was not set is GONE.
		cancelImageButton.setVisibility(isNegativeEnabled ? VISIBLE : GONE);
		retakeImageButton.setVisibility(isNeutralEnabled ? VISIBLE : GONE);
		tutorialImageButton.setVisibility(isPositiveEnabled ? VISIBLE : GONE);
	}
	
	/**
	 * Show
	 */
	public void show(){
		// The stored title and message are applied only here, so calling setTitle or setMessage
		// while the dialog is showing changes nothing until the next show().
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
		startAnimation(mFadeOutAnimation);
		// Visibility changes at once rather than when the fade ends, so isShowing() is false right
		// after dismiss().
		this.setVisibility(GONE);
	}
	
	public boolean isShowing(){
		return (this.getVisibility() == VISIBLE);
	}
}
