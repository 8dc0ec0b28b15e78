/*
 * Runs a fixed, timed tutorial screen that slides header text lines in and out, swaps an example
 * circle animation for the circle layout, shows an arrow and a finger image, then finishes with
 * RESULT_OK. onCreate builds views, reusable animations and fonts and takes a screen wake lock;
 * onStart looks up the remaining views and schedules every stage on the main thread at fixed
 * offsets. The stages share the views and the animation objects built once in setupMenu, and most
 * pass the bottom text between two text views that alternately slide in and out. onDestroy removes
 * the queued stage callbacks and releases the wake lock.
 */
package com.pn.elreza.tinke.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.bluetooth.helper.PreferencesHelper;
import com.pn.elreza.tinke.bluetooth.model.TinkeDataModel;
import com.pn.elreza.tinke.bluetooth.signalquality.SignalQualityCheckingProcess;
import com.pn.elreza.tinke.view.LoadAnimationObject;
import com.pn.elreza.tinke.view.NewTinke1CircleAnimationView;
import com.pn.elreza.tinke.view.NewTinkeCircleAnimationView2;
import com.elreza.tinke.R;

import java.util.ArrayList;

public class TutorialZenDemoActivity extends Activity{

	private static String TAG = TutorialZenDemoActivity.class.getSimpleName();	

	private TextView headerLine1TextView;
	private TextView headerLine1SlideTextView;
	private TextView headerLine2TextView;
	private TextView headerLine2SlideTextView;
	private TextView headerBottomTextView;
	private TextView headerBottomTextView2;
	private TextView headerBottom2TextView;
	private TextView connectBTextView;
	private TextView zenHeaderTextView;
	private TranslateAnimation slideinwrapheader1;
	private TranslateAnimation slideoutwrapheader1;
	private TranslateAnimation slideoutheader1;
	private TranslateAnimation slideinheader2;
	private AlphaAnimation fadeinheader3;
	private AlphaAnimation fadeoutheader3;
	private TranslateAnimation slideinwrapheader2;
	private TranslateAnimation slideinbottomheader1;
	private TranslateAnimation slideoutbottomheader1;
	private ImageButton pairBTImageButton;
	private ImageButton connectBTImageButton;
	private ImageView arrowZen;
	private ImageView connectBTImageView;
	private ImageView newConnectBTImageView;
	private RelativeLayout wrapHeaderRelativeLayout;
	private RelativeLayout wrapHeaderRelativeLayout2;
	private NewTinkeCircleAnimationView2 circlesLayout;
	private ImageView fingerSelectCircle;
	private NewTinke1CircleAnimationView animCircleExample;

	static String MEASUREMODE = "MEASUREMODE";
	static int ZEN = 1;
	static int VITA = 2;
	public static String ACIR = "ACIR";
	public static String ACRED = "ACRED";
	public static String ACAMB = "ACAMB";
	public static String DCIR = "DCIR";
	public static String DCRED = "DCRED";
	public static String DCAMB = "DCAMB";
	public static String FACIR = "FACIR";
	public static String FACRED = "FACRED";
	public static String SERIALNO = "SERIALNO";
	public static String BATTERRY_VOLTAGE = "BATTERRY_VOLTAGE";
	Resources res;
	protected PowerManager.WakeLock mWakeLock;
	String signalInputType;
	SharedPreferences sp;
	PreferencesHelper sp2;
	Context context;

	/**
	 * All handlers here are created on the UI thread, so their posted runnables run on the main
	 * looper and can touch views directly.
	 */
	private final Handler mHandler = new Handler();
	int testInt = 0;
	boolean isMeasure = false;
	boolean isPlot = false;
	boolean isCount = false;
	boolean isFingerDetect = false;
	boolean isFingerUp = false;
	boolean isTutorialAnimationPlayed = false;
	ArrayList<TinkeDataModel> dl = new ArrayList<TinkeDataModel>();

	protected static final int TRANSIENT_RANGE = 150;

	// MESSAGES
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	public static final int REQ_FINISH = 7385;
	boolean isSerialCheck = false;

	protected static final boolean USE_SENDING_PROTOCOL = true;
	boolean isPowercheck = false;


	SignalQualityCheckingProcess fct2Process = new SignalQualityCheckingProcess();
	byte[] lastCommandBytes;

	/**
	 * h2 to h9 each carry one scheduled stage of the tutorial; onDestroy clears their pending
	 * callbacks by passing null to removeCallbacksAndMessages.
	 */
	Handler h1 = new Handler();Handler h2 = new Handler();Handler h3 = new Handler();Handler h4 = new Handler();
	Handler h5 = new Handler();Handler h6 = new Handler();Handler h7 = new Handler();Handler h8 = new Handler();
	Handler h9 = new Handler();Handler h10 = new Handler();Handler h11 = new Handler();

	/**
	 * Each of these flags is set to true when startZenTutorialAnimation schedules the matching
	 * stage.
	 */
	boolean isAnim1Pass = false; boolean isAnim2Pass = false;boolean isAnim3Pass = false;boolean isAnim4Pass = false;
	boolean isAnim5Pass = false;boolean isAnim6Pass = false;boolean isAnim7Pass = false;boolean isAnim8Pass = false;
	boolean isAnim9Pass = false; boolean isAnim10Pass = false; boolean isAnim11Pass = false;boolean isAnim12Pass = false;
	boolean isInterrupt = false;
	boolean isFirstPhaseAnimationPass = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupMenu must run before setupFonts, because setupFonts sets typefaces on the text-view
		// fields that setupMenu assigns; reversing them would throw a NullPointerException.
		setContentView(R.layout.activity_tutorial_test_function);
		setupMenu();
		setupFonts();

		sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		res = getResources();
		// Using a WakeLock to make sure the app doesn't go to sleep
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is held from here until onDestroy, so the screen stays bright for the whole
		// 31-second script.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
		mWakeLock.acquire();		
	}

	@Override
	public void onStart() {
		super.onStart();   
		Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
		Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Light.otf");		

		// These four views are looked up here instead of in setupMenu, and
		// startZenTutorialAnimation hides them, so these lookups must come before that call.
		connectBTextView = (TextView)findViewById(R.id.tv_connect_bt);
		connectBTImageButton = (ImageButton)findViewById(R.id.imb_connect_bt);
		newConnectBTImageView = (ImageView)findViewById(R.id.imv_con_bluetooth);        
		pairBTImageButton = (ImageButton)findViewById(R.id.imb_pair_bt);

		// Both views were assigned in setupMenu during onCreate, which always runs before onStart.
		wrapHeaderRelativeLayout.setVisibility(View.INVISIBLE);
		connectBTImageView.setVisibility(View.INVISIBLE);		
		// onStart runs again when the activity returns to the foreground, but the
		// isTutorialAnimationPlayed flag stops the stages from being scheduled a second time.
		startZenTutorialAnimation();		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes queued stage runnables so none of them updates views or calls finish after the
		// activity is destroyed.
		h2.removeCallbacksAndMessages(null);
		h3.removeCallbacksAndMessages(null);
		h4.removeCallbacksAndMessages(null);
		h5.removeCallbacksAndMessages(null);
		h6.removeCallbacksAndMessages(null);
		h7.removeCallbacksAndMessages(null);
		h8.removeCallbacksAndMessages(null);
		h9.removeCallbacksAndMessages(null);
		// Release the wake lock taken in onCreate so the screen can sleep again
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
	}

	public void forceCounterStop() {
		isMeasure = false;
		isCount = false;
	}

	/** This is for initiating all the UI needed for this screen*/
	private void setupMenu(){

		/** Text & image Views*/		
		headerLine1TextView = (TextView)findViewById(R.id.tv_measure_header_line1);
		headerLine1SlideTextView = (TextView)findViewById(R.id.tv_measure_header2_line1);
		headerLine2TextView = (TextView)findViewById(R.id.tv_measure_header_line2);
		headerLine2SlideTextView = (TextView)findViewById(R.id.tv_measure_header2_line2);
		headerBottomTextView = (TextView)findViewById(R.id.tv_measure_header_bottom1_line1);
		headerBottomTextView2 = (TextView)findViewById(R.id.tv_measure_header_bottom1_line2); 
		headerBottom2TextView = (TextView)findViewById(R.id.tv_measure_header_bottom2_line1);
		zenHeaderTextView = (TextView)findViewById(R.id.tv_measure_zentitle_success);
		connectBTImageView = (ImageView)findViewById(R.id.imv_connect_bt);		
		arrowZen =  (ImageView)findViewById(R.id.imv_measure_zenarrow);


		/** Animation views */

		animCircleExample = (NewTinke1CircleAnimationView) findViewById(R.id.circle_example);

		circlesLayout = (NewTinkeCircleAnimationView2) findViewById(R.id.circlesLayout);

		/** Layout */
		wrapHeaderRelativeLayout = (RelativeLayout) findViewById(R.id.rl_measure_wrapheader);
		wrapHeaderRelativeLayout2 = (RelativeLayout) findViewById(R.id.rl_measure_wrapheader_bottom);
		fingerSelectCircle = (ImageView) findViewById(R.id.zenFingerImageView);

		connectBTImageView.setBackgroundResource(R.drawable.s5_01_new);		

		// The circle layout is configured here but kept hidden and stopped until stage 5 shows and
		// starts it.
		circlesLayout.setNumber();

		animCircleExample.setVisibility(View.INVISIBLE);
		circlesLayout.setVisibility(View.INVISIBLE);
		circlesLayout.stopAnimation();

		/** Zen TUTORIAL ANIMATION */
		slideinwrapheader1 = new TranslateAnimation(	    
				Animation.ABSOLUTE,    0f,		    
				Animation.ABSOLUTE,    0f,		    
				Animation.ABSOLUTE,    -1200f, 	    
				Animation.ABSOLUTE,    0f	    );
		// ABSOLUTE deltas are in pixels: this one moves the view from 1200 px above its place down
		// to it over 2000 ms, and setFillAfter keeps the end position after the animation stops.
		slideinwrapheader1.setDuration(2000);	    
		slideinwrapheader1.setFillAfter(true);

		slideoutwrapheader1 = new TranslateAnimation(	    
				Animation.ABSOLUTE,    0f,		    
				Animation.ABSOLUTE,    0f,		    
				Animation.ABSOLUTE,   0f, 	    
				Animation.ABSOLUTE,   -1200f	    );
		slideoutwrapheader1.setDuration(2000);	    
		slideoutwrapheader1.setFillAfter(true);

		// Moves the view 1200 px to the left; it pairs with slideinheader2, which brings the other
		// text view in from 1200 px to the right, so one line replaces the other.
		slideoutheader1 = new TranslateAnimation(	    
				Animation.ABSOLUTE,   0f,		    
				Animation.ABSOLUTE,   -1200f,		    
				Animation.ABSOLUTE,   0f, 	    
				Animation.ABSOLUTE,   0f	);
		slideoutheader1.setDuration(2000);
		slideoutheader1.setFillAfter(true);

		slideinheader2 = new TranslateAnimation(	    
				Animation.ABSOLUTE,   1200f,		    
				Animation.ABSOLUTE,   0f,		    
				Animation.ABSOLUTE,   0f, 	    
				Animation.ABSOLUTE,   0f	);
		slideinheader2.setDuration(2000);
		slideinheader2.setFillAfter(true);

		fadeinheader3 = new AlphaAnimation(0.0f,1.0f);
		fadeinheader3.setDuration(2000);
		fadeinheader3.setFillAfter(true);

		fadeoutheader3 = new AlphaAnimation(1.0f,0.0f);
		fadeoutheader3.setDuration(2000);
		fadeoutheader3.setFillAfter(true);

		slideinwrapheader2 = new TranslateAnimation(
				Animation.ABSOLUTE,  0f,
				Animation.ABSOLUTE,	 0f,
				Animation.ABSOLUTE,	 -1200f,
				Animation.ABSOLUTE,   0f
				);
		slideinwrapheader2.setDuration(2000);
		slideinwrapheader2.setFillAfter(true);

		// Bottom wrapper enters from 1200 px below its place; slideoutbottomheader1 is the
		// reverse, sending it 1200 px down.
		slideinbottomheader1 = new TranslateAnimation(
				Animation.ABSOLUTE,  0f,
				Animation.ABSOLUTE,	 0f,
				Animation.ABSOLUTE,	 1200f,
				Animation.ABSOLUTE,   0f
				);
		slideinbottomheader1.setDuration(2000);
		slideinbottomheader1.setFillAfter(true);

		slideoutbottomheader1 = new TranslateAnimation(
				Animation.ABSOLUTE,  0f,
				Animation.ABSOLUTE,	 0f,
				Animation.ABSOLUTE,	 0f,
				Animation.ABSOLUTE,   1200f
				);

		slideoutbottomheader1.setDuration(2000);
		slideoutbottomheader1.setFillAfter(true);

	}

	/** Set all text into specific font type // load from fonts
	 *  This should only call once, no need to call again*/
	private void setupFonts(){		
		// One Typeface is created and shared by all eight text views below.
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Light.otf"); 

		headerLine1TextView.setTypeface(fGothamRoundLight);
		headerLine2TextView.setTypeface(fGothamRoundLight);
		headerLine1SlideTextView.setTypeface(fGothamRoundLight);
		headerLine2SlideTextView.setTypeface(fGothamRoundLight);
		headerBottomTextView.setTypeface(fGothamRoundLight);
		headerBottomTextView2.setTypeface(fGothamRoundLight);
		headerBottom2TextView.setTypeface(fGothamRoundLight);
		zenHeaderTextView.setTypeface(fGothamRoundLight);
	}

	private void startNewZenAnimationState3()
	{
		// Both header wrappers are hidden first, and the bottom wrapper is then brought in with a
		// slide up from below.
		wrapHeaderRelativeLayout.setVisibility(View.INVISIBLE);
		wrapHeaderRelativeLayout2.setVisibility(View.INVISIBLE);

		headerBottomTextView.setVisibility(View.INVISIBLE);
		headerBottomTextView.setText(R.string.zenTutorialState3);
		// GONE, not INVISIBLE, so the second line takes up no space in the bottom wrapper.
		headerBottomTextView2.setVisibility(View.GONE);
		wrapHeaderRelativeLayout2.startAnimation(slideinbottomheader1);
	}

	private void startNewZenAnimationState4()
	{
		// The drawables from LoadAnimationObject are handed to the example circle view before it
		// is shown and started.
		LoadAnimationObject o1 = new LoadAnimationObject();
		ArrayList<Drawable> o2 = o1.loadObject(this);
		animCircleExample.setObject(o2);	
		animCircleExample.setVisibility(View.VISIBLE);
		animCircleExample.startAnimation();

		headerBottom2TextView.setVisibility(View.VISIBLE);
		headerBottom2TextView.setText(R.string.zenNewTutorialState4);
		// The new text comes in from the right while the previous text leaves to the left, both
		// over 2000 ms.
		headerBottom2TextView.startAnimation(slideinheader2);
		headerBottomTextView.startAnimation(slideoutheader1);
		// A local handler, separate from the field h1, removes the outgoing text after 1000 ms,
		// halfway through its slide-out.
		final Handler h1 = new Handler();
		h1.postDelayed(new Runnable(){
			@Override
			public void run() {
				headerBottomTextView.setVisibility(View.GONE);
			}
		}, 1000);

	}

	private void startNewZenAnimationState5() 
	{
		// The swap from the example circle to the full circle layout waits 1200 ms, so the text
		// exchange below starts first.
		Handler handler5 = new Handler(); 
		handler5.postDelayed(new Runnable() { 
			public void run() {

				circlesLayout.setVisibility(View.VISIBLE);
				circlesLayout.startAnimation();

				animCircleExample.setVisibility(View.GONE);
				animCircleExample.stopAnimation();

				arrowZen.setVisibility(View.VISIBLE);

				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x; 
				Resources r = getResources(); 
				// The arrow offset in dp comes from the screen width; for example, a 1080 px wide
				// screen gives 11 dp, which at a density of 3.0 is 33 px.
				final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, measurePXZenArrow(width), r.getDisplayMetrics()); 
				// 170 dp is converted to pixels; at a density of 3.0 that is 510 px.
				final float Circlepx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, r.getDisplayMetrics()); 
				RelativeLayout.LayoutParams zenarrowparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// The cast binds before the division, so 510 px gives margins of 255 on three
				// sides and 255 - 33 = 222 at the bottom, lifting the arrow by the width-based
				// offset.
				zenarrowparams.setMargins((int)Circlepx/2, (int)Circlepx/2, (int)Circlepx/2, (int)Circlepx/2-(int)px); 
				arrowZen.setLayoutParams(zenarrowparams); 

			}
		}, 1200); 
		headerBottomTextView.setVisibility(View.VISIBLE);		
		headerBottomTextView.setText(R.string.zenNewTutorialState5);
		headerBottomTextView.startAnimation(slideinheader2);
		headerBottom2TextView.startAnimation(slideoutheader1);

		final Handler h1 = new Handler();
		h1.postDelayed(new Runnable(){
			@Override
			public void run() {
				// This runs at 2000 ms, when the 2000 ms slide-out has ended, so the text is
				// removed only after it has left the screen.
				headerBottom2TextView.setVisibility(View.GONE);
			}
		}, 2000); 
	}

	private void startNewZenAnimationState6() 
	{
		// The arrow shown in stage 5 is removed before the finger image appears.
		arrowZen.setVisibility(View.GONE);

		// bringToFront raises each view within its parent's drawing order, so the finger image,
		// the bottom wrapper and the outgoing text are drawn over their siblings.
		fingerSelectCircle.bringToFront();

		headerBottom2TextView.setVisibility(View.VISIBLE);
		headerBottom2TextView.setText(R.string.zenNewTutorialState6);		
		wrapHeaderRelativeLayout2.bringToFront();
		headerBottomTextView.bringToFront();
		headerBottom2TextView.startAnimation(slideinheader2);
		headerBottomTextView.startAnimation(slideoutheader1);

		final Handler h1 = new Handler();
		h1.postDelayed(new Runnable(){
			@Override
			public void run() {	
				final Point size = new Point();
				WindowManager w = getWindowManager();
				if(Build.VERSION.SDK_INT >= 11)
				{
					w.getDefaultDisplay().getSize(size);
				}
				else
				{
					Display d = w.getDefaultDisplay(); 
					d.getWidth();
					d.getHeight();
				}

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// After the 2000 ms text exchange ends, the finger image is shown and the outgoing
				// text is removed.
				fingerSelectCircle.setVisibility(View.VISIBLE);
				headerBottomTextView.setVisibility(View.GONE);
			}
		}, 2000);
	}

	private void startNewZenAnimationState7() 
	{
		// This sets the same string as stage 6.
		headerBottom2TextView.setText(R.string.zenNewTutorialState6);
		final Handler h1 = new Handler();
		h1.postDelayed(new Runnable(){
			@Override
			public void run() {	
				// The circle view stays hidden while it is reconfigured and restarted, then is
				// made visible again in the same callback.
				circlesLayout.setVisibility(View.INVISIBLE);
				circlesLayout.setCircle(3);
				circlesLayout.moveCircle();
				circlesLayout.setCircleLock(true);
				circlesLayout.startAnimation();
				circlesLayout.setVisibility(View.VISIBLE);

				// The finger image is raised and then hidden, and the bottom wrapper is raised so
				// the text stays above the circles.
				fingerSelectCircle.bringToFront();
				fingerSelectCircle.setVisibility(View.INVISIBLE);
				wrapHeaderRelativeLayout2.bringToFront();			

			}
		}, 2000);
	}

	private void startNewZenAnimationState7_1() 
	{
		headerBottomTextView.setVisibility(View.VISIBLE);
		wrapHeaderRelativeLayout2.bringToFront();
		headerBottomTextView.setText(R.string.zenNewTutorialState7);
		// This is the same text exchange as before, in the other direction: headerBottomTextView
		// comes in and headerBottom2TextView leaves.
		headerBottomTextView.startAnimation(slideinheader2);
		headerBottom2TextView.startAnimation(slideoutheader1);
		headerBottom2TextView.bringToFront();
		final Handler h1 = new Handler();
		h1.postDelayed(new Runnable(){
			@Override
			public void run() {
				headerBottom2TextView.setVisibility(View.GONE);
			}
		}, 2000);
	}

	private void startNewZenAnimationState7_2() 
	{
		// The bottom text is hidden at once; the wrapper slides 1200 px down 2000 ms later.
		headerBottomTextView.setVisibility(View.INVISIBLE);
		final Handler h1 = new Handler();
		h1.postDelayed(new Runnable(){
			@Override
			public void run() {					
				wrapHeaderRelativeLayout2.startAnimation(slideoutbottomheader1);
			}
		}, 2000);
	}

	private void startNewZenAnimationState9() 
	{
		Resources r = getResources(); 
		float Circlepx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics()); 

		final Handler h1 = new Handler();
		h1.postDelayed(new Runnable(){
			@Override
			public void run() {
				// This callback is posted on a local handler 2000 ms after stage 9 starts.
				wrapHeaderRelativeLayout2.startAnimation(slideoutbottomheader1);
			}
		}, 2000);
	}

	private int measurePXZenArrow(int width)
	{
		int pixeltoUse = 6;

		// Only exact pixel widths match; any other width, such as 1440 or 600, keeps the default
		// of 6 dp.
		switch (width) {
		case 540:  pixeltoUse = 7;
		break;
		case 720:  pixeltoUse = 9;
		break;	
		case 800: pixeltoUse = 10;
		break;
		case 1080:  pixeltoUse = 11;
		break;	

		default:
			break;
		}

		return pixeltoUse;

	}

	private void startZenTutorialAnimation()
	{	
		pairBTImageButton.setVisibility(View.INVISIBLE);             
		newConnectBTImageView.setVisibility(View.INVISIBLE);
		connectBTextView.setVisibility(View.INVISIBLE);
		pairBTImageButton.setVisibility(View.INVISIBLE);
		connectBTImageButton.setVisibility(View.INVISIBLE);

		// Guards against scheduling the script twice when onStart runs again on the same instance.
		if (isTutorialAnimationPlayed == false)
		{
			isTutorialAnimationPlayed = true;

			isAnim3Pass = true;
			// Offsets count from this call, not from the previous stage: stages 3 and 4 at 1 s, 5
			// at 9 s, 6 at 16 s, 7 at 18 s, 7_1 at 21 s, 7_2 at 26 s and 9 at 31 s.
			h2.postDelayed(new Runnable(){
				@Override
				public void run() {
					startNewZenAnimationState3();
				}
			}, 1000);

			isAnim4Pass = true;
			// Has the same 1000 ms delay as stage 3 on the same looper; stage 3 was posted first,
			// so it is queued ahead and runs first.
			h3.postDelayed(new Runnable(){
				@Override
				public void run() {
					startNewZenAnimationState4();
				}
			}, 1000);

			isAnim5Pass = true;
			h4.postDelayed(new Runnable(){
				@Override
				public void run() {					
					// Stage 5 adds its own 1200 ms delay, so the circle layout appears about 10.2
					// s after the start.
					startNewZenAnimationState5();					
				}
			}, 9000);			

			isAnim6Pass = true;
			h5.postDelayed(new Runnable(){
				@Override
				public void run() {
					startNewZenAnimationState6();
				}
			}, 16000);

			// Stage 7 waits a further 2000 ms, so the circles are reconfigured at about 20 s,
			// after stage 6 shows the finger image at 18 s.
			h6.postDelayed(new Runnable(){
				@Override
				public void run() {
					startNewZenAnimationState7();
				}
			}, 18000);

			h7.postDelayed(new Runnable(){
				@Override
				public void run() {
					startNewZenAnimationState7_1();
				}
			}, 21000);			

			h8.postDelayed(new Runnable(){
				@Override
				public void run() {
					startNewZenAnimationState7_2();
				}
			}, 26000);


			h9.postDelayed(new Runnable(){
				@Override
				public void run() {
					startNewZenAnimationState9();					
					// Stage 9 schedules its slide-out, and then the activity returns RESULT_OK
					// with an empty intent and finishes without waiting for it.
					Intent returnIntent = new Intent();					
					setResult(RESULT_OK,returnIntent);
					finish();					
				}
			}, 31000);
		}

	}
}
