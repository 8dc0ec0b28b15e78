/*
 * Shows a badge notice as an overlay that starts hidden. The caller stores a title, a message and
 * button listeners, and show() copies them into the views, fades the overlay in and brings it in
 * front of its siblings. dismiss fades it out and hides it, and isShowing reports the current
 * visibility.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;

public class TinkeBadgeDialogView extends RelativeLayout{

	private String mMessage
	, mTitle;
	
	private ImageButton seeLaterImageButton, takeMeImageButton;
	private TextView titleTextView
	, msgTextView;
	
	private boolean isNeutralEnabled = false;
	private boolean isNegativeEnabled = false;
	
	private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    /**
     * Applied to both loaded animations, overriding any duration the anim resources declare.
     */
    private static final int FADE_DURATION = 300;
	
	public TinkeBadgeDialogView(Context context) {		
		super(context);
		
		init(context);
	}
	
	public TinkeBadgeDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public TinkeBadgeDialogView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void init(Context context){
		LayoutInflater.from(context)
		.inflate(R.layout.new_badge_dialog, this);
		
		titleTextView = (TextView)findViewById(R.id.tv_newbadge_congrat);
		msgTextView = (TextView)findViewById(R.id.tv_newbadge_congrat_detail);
		
		seeLaterImageButton = (ImageButton)findViewById(R.id.imb_newbadge_seelater);
		takeMeImageButton = (ImageButton)findViewById(R.id.imb_newbadge_takeme);
		
		// Hidden until show() is called.
		this.setVisibility(View.GONE);
		this.setOnClickListener(null);
		
		mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadein);
        mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadeout);
        mFadeInAnimation.setDuration(FADE_DURATION);
        mFadeOutAnimation.setDuration(FADE_DURATION);
        
        setFonts(context);
	}
	
	/**
	 * Only stored here; the text reaches the view on the next show().
	 */
	public void setTitle(String title){
		mTitle = title;
	}

	public void setMessage(String msg){
		mMessage = msg;
	}
	
	/**
	 * The enable flags are never cleared, so once a listener is set its button appears on every
	 * later show().
	 */
	public void setNeutralButton(OnClickListener onclick) {
		isNeutralEnabled = true;
		
		takeMeImageButton.setOnClickListener(onclick);
	}

	public void setNegativeButton(OnClickListener onclick) {
		isNegativeEnabled = true;
		
		this.seeLaterImageButton.setOnClickListener(onclick);
		
	}
	
	/**
	 * Of the three faces created, only Book is applied, to both the title and the message.
	 */
	private void setFonts(Context context){
		Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface tfBook = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Book.otf");
		Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Medium.otf");
		
		titleTextView.setTypeface(tfBook);
		msgTextView.setTypeface(tfBook);
	}
	
	private void setAllText(){
		titleTextView.setText(mTitle);
		msgTextView.setText(mMessage);
	}
	
	private void setupButtons(){
		takeMeImageButton.setVisibility(isNeutralEnabled?View.VISIBLE:View.GONE);
		seeLaterImageButton.setVisibility(isNegativeEnabled?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Stored text and button visibility are applied before the fade-in, and bringToFront raises
	 * the overlay above its siblings.
	 */
	public void show(){
		setAllText();
		setupButtons();
		
		startAnimation(mFadeInAnimation);
        setVisibility(View.VISIBLE);
        bringToFront();
	}
	
	public void dismiss(){
		startAnimation(mFadeOutAnimation);
        setVisibility(View.GONE);
	}
	
	/**
	 * dismiss sets GONE at once, so this returns false right after dismiss even while the fade-out
	 * is still playing.
	 */
	public boolean isShowing(){
		return (this.getVisibility() == VISIBLE);
	}
	
}
