/*
 * Presents an overlay for picking a height or weight on two number wheels, in metric or imperial
 * units, and returns the choice as a string such as "72.5K". A caller sets the measure and stored
 * value with setDefaultValue, wires the done and cancel buttons, then calls show. The unit button
 * flips units through uiToggle, which re-ranges the wheels. spin1 and spin2 hold the last accepted
 * wheel values and are what show and setDefaultValue put back on the wheels. getSelectorResult
 * reads the wheels directly, and close fades the overlay out.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;

public class CustomHWSView extends RelativeLayout {

	/**
	 * Type codes stored in CURRENT_INPUT; its initial 0 matches neither, so show sets no unit text
	 * and getSelectorResult takes the weight branch until a type is set.
	 */
	public static int INPUT_TYPE_HEIGHT = 1;
	public static int INPUT_TYPE_WEIGHT = 2;
	
	/**
	 * Milliseconds, applied to both fades in init, replacing whatever duration the animation
	 * resources give.
	 */
	private static final int FADE_DURATION = 300;
	private Context mContext;
	
	private Button chwsDoneBtn;
	private Button chwsCancelBtn;
	private Button chwsUnitBtn;
	private TextView chwsUnitLbl;
	private NumberPicker numberPicker1;
	private NumberPicker numberPicker2;
	private String selectResult;
	
	private boolean isMetric = false;
	private int CURRENT_INPUT = 0;
	/**
	 * Last accepted wheel values; the change listeners update them, and show and setDefaultValue
	 * write them back to the wheels.
	 */
	private int spin1 = 0;
	private int spin2 = 0;
	
    private Animation mFadeInAnimation; 
    private Animation mFadeOutAnimation; 
    
	public CustomHWSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_hw_picker, this);				
		mContext = context;
		chwsDoneBtn = (Button)findViewById(R.id.chwsDoneBtn);
		chwsCancelBtn = (Button)findViewById(R.id.chwsCancelBtn);
		chwsUnitBtn = (Button)findViewById(R.id.chwsUnitBtn);
		chwsUnitLbl = (TextView)findViewById(R.id.chwsUnitLbl);				
		numberPicker1 = (NumberPicker)findViewById(R.id.chwsNumberPicker1);
		numberPicker2 = (NumberPicker)findViewById(R.id.chwsNumberPicker2);
				
		mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadein);
		mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fadeout);
		mFadeInAnimation.setDuration(FADE_DURATION);
		mFadeOutAnimation.setDuration(FADE_DURATION);				
		// Starts hidden, so isShowing reports false until show is called.
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Sets both wheels' range and change listener for one unit and measure pair: first wheel
	 * 130–210 for metric height, 40–110 for metric weight, 4–7 for imperial height and 90–250 for
	 * imperial weight. The second wheel is 0–11 for imperial height and 0–9 otherwise. A type
	 * other than the two codes leaves the wheels unchanged, and each call replaces the listeners.
	 */
	private void initPicker(final boolean isMetric, int type){
		if(isMetric && type == INPUT_TYPE_HEIGHT){
			numberPicker1.setMaxValue(210);
			numberPicker1.setMinValue(130);
			numberPicker1.setWrapSelectorWheel(true);
			numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// A value outside the range leaves spin1 at its previous value.
					if(newVal >= 130 && newVal <= 210){
						spin1 = newVal;							
					}
				}
			});
			numberPicker2.setMaxValue(9);
			numberPicker2.setMinValue(0);
			numberPicker2.setWrapSelectorWheel(true);
			numberPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					if(newVal >= 0 && newVal <= 9){
						spin2 = newVal;							
					}					
				}
			});			
		}else if(isMetric && type == INPUT_TYPE_WEIGHT){
			numberPicker1.setMaxValue(110);
			numberPicker1.setMinValue(40);
			numberPicker1.setWrapSelectorWheel(true);
			numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					if(newVal >= 40 && newVal <= 110){
						spin1 = newVal;							
					}						
				}
			});
			numberPicker2.setMaxValue(9);
			numberPicker2.setMinValue(0);
			numberPicker2.setWrapSelectorWheel(true);
			numberPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					if(newVal >= 0 && newVal <= 9){
						spin2 = newVal;	
					}					
				}
			});			
		}else if(!isMetric && type == INPUT_TYPE_HEIGHT){
			numberPicker1.setMaxValue(7);
			numberPicker1.setMinValue(4);
			numberPicker1.setWrapSelectorWheel(true);
			numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					if(newVal >= 4 && newVal <= 7){
						spin1 = newVal;							
					}
				}
			});
			numberPicker2.setMaxValue(11);
			numberPicker2.setMinValue(0);
			numberPicker2.setWrapSelectorWheel(true);
			numberPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					if(newVal >= 0 && newVal <= 11){
						spin2 = newVal;	
					}										
				}
			});			
		}else if(!isMetric && type == INPUT_TYPE_WEIGHT){
			numberPicker1.setMaxValue(250);
			numberPicker1.setMinValue(90);
			numberPicker1.setWrapSelectorWheel(true);
			numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					if(newVal >= 90 && newVal <= 250){
						spin1 = newVal;
					}								
				}
			});
			numberPicker2.setMaxValue(9);
			numberPicker2.setMinValue(0);
			numberPicker2.setWrapSelectorWheel(true);
			numberPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					if(newVal >= 0 && newVal <= 9){
						spin2 = newVal;
					}									
				}
			});			
		}
	}
	
	/**
	 * Creates three typefaces from assets on every call and applies one of them to the three
	 * buttons and the unit label.
	 */
	private void setFonts(Context mContext){
		Typeface fGothamRoundLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRnd-Book.otf");
		Typeface fGothamRoundMedium = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRnd-Medium.otf");    		
		chwsDoneBtn.setTypeface(fGothamRoundBook);    		
		chwsCancelBtn.setTypeface(fGothamRoundBook);    		
		chwsUnitBtn.setTypeface(fGothamRoundBook);
		chwsUnitLbl.setTypeface(fGothamRoundBook);    		
	}
	
	/**
	 * The unit button listener is attached here, so unit toggling works only after the first show.
	 */
	public void show(){
		chwsUnitBtn.setOnClickListener(new View.OnClickListener() {    			
			@Override
			public void onClick(View view) {								
				uiToggle();    							    				
			}
		});							
		numberPicker1.setValue(spin1);
		numberPicker2.setValue(spin2);
		setFonts(mContext);
		// The label names the active unit and the button names the unit a tap switches to; e.g.
		// metric height shows the cm text on the label and the ft/in text on the button.
		if(CURRENT_INPUT == INPUT_TYPE_HEIGHT){
			if(isMetric){
				chwsUnitLbl.setText(R.string.unitHeightCm);
				chwsUnitBtn.setText(R.string.unitHeightFtIn);						
			}else{
				chwsUnitLbl.setText(R.string.unitHeightFtIn);
				chwsUnitBtn.setText(R.string.unitHeightCm);									
			}
		}else if(CURRENT_INPUT == INPUT_TYPE_WEIGHT){
			if(isMetric){
				chwsUnitLbl.setText(R.string.unitWeightKg);
				chwsUnitBtn.setText(R.string.unitWeightLbs);
			}else{
				chwsUnitLbl.setText(R.string.unitWeightLbs);
				chwsUnitBtn.setText(R.string.unitWeightKg);
			}
		}
		setVisibility(View.VISIBLE);
		bringToFront();
		startAnimation(mFadeInAnimation);
	}
	
	public boolean isShowing(){
		return getVisibility() == View.VISIBLE;
	}
	
	/**
	 * The fade-out starts, but the given visibility (for example INVISIBLE or GONE) applies at
	 * once; the soft keyboard is then hidden for the windows of both wheels.
	 */
	public void close(int visibility){
		startAnimation(mFadeOutAnimation);
		setVisibility(visibility);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(numberPicker1.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(numberPicker2.getWindowToken(), 0);
	}
	
	/**
	 * Flips isMetric for the current measure, swaps the label and button text to match, then
	 * re-ranges the wheels for the new unit. Wheel values are not converted, and spin1 and spin2
	 * keep their old numbers. With CURRENT_INPUT 0 nothing flips, and initPicker changes nothing.
	 */
	public void uiToggle(){
		if(CURRENT_INPUT == INPUT_TYPE_HEIGHT){							
			if(isMetric){
				isMetric = false;						
				chwsUnitLbl.setText(R.string.unitHeightFtIn);
				chwsUnitBtn.setText(R.string.unitHeightCm);						
			}else{
				isMetric = true;
				chwsUnitLbl.setText(R.string.unitHeightCm);
				chwsUnitBtn.setText(R.string.unitHeightFtIn);													
			}					
		}else if(CURRENT_INPUT == INPUT_TYPE_WEIGHT){
			if(isMetric){
				isMetric = false;						
				chwsUnitLbl.setText(R.string.unitWeightLbs);
				chwsUnitBtn.setText(R.string.unitWeightKg);
			}else{
				isMetric = true;
				chwsUnitLbl.setText(R.string.unitWeightKg);
				chwsUnitBtn.setText(R.string.unitWeightLbs);					
			}
		}
		initPicker(isMetric, CURRENT_INPUT);			
	}
	
	public void setMetric(boolean isMetric){
		this.isMetric = isMetric;
	}
	
	public void setCURRENT_INPUT(int CURRENT_INPUT){
		this.CURRENT_INPUT = CURRENT_INPUT;
	}
	
	/**
	 * Sets the measure and loads a stored value of the form whole.fraction plus one unit letter
	 * into the wheels. An empty value forces metric and uses 180.0C for height or 60.0K otherwise.
	 * The value "0" skips parsing and keeps the previous spin values.
	 */
	public void setDefaultValue(int type, String wsValue){
		CURRENT_INPUT = type;
		if(wsValue.equalsIgnoreCase("")){
			isMetric = true;			
			if(CURRENT_INPUT == INPUT_TYPE_HEIGHT){
				wsValue = "180.0C";
			}else{
				wsValue = "60.0K";
			}
		}
		
		// Two toggles leave isMetric as it was but run initPicker twice, so the wheels end up with
		// the ranges and listeners for the current unit before any value is set.
		uiToggle();
		uiToggle();
								
		if(!wsValue.equals("0")){			
			// Drops the trailing unit letter; e.g. "180.0C" becomes "180.0", which splits to "180"
			// and "0" and sets the wheels to 180 and 0.
			wsValue = wsValue.trim().substring(0, wsValue.length()-1);						
			if(wsValue.contains(".")){
				String[] tmpVal = wsValue.split("\\.");				
				if(tmpVal[0] != null){
					numberPicker1.setValue(Integer.parseInt(tmpVal[0]));
					spin1 = Integer.parseInt(tmpVal[0]);
				}else{
					numberPicker1.setValue(0);
					spin1 = Integer.parseInt(tmpVal[0]);
				}
				if(tmpVal.length > 1){
					if(tmpVal[1] != null){					
						numberPicker2.setValue(Integer.parseInt(tmpVal[1]));
						spin2 = Integer.parseInt(tmpVal[1]);
					}else{
						numberPicker1.setValue(Integer.parseInt(wsValue));
						spin1 = Integer.parseInt(tmpVal[0]);
						numberPicker2.setValue(0);
						spin2 = Integer.parseInt(tmpVal[1]);
					}
				}
			}else{
				// A value with no dot, e.g. "75K", sets the first wheel to 75 and the second to 0.
				numberPicker1.setValue(Integer.parseInt(wsValue));
				numberPicker2.setValue(0);
				spin1 = numberPicker1.getValue();
				spin2 = numberPicker2.getValue();
			}				
		}
		// Reapplies spin1 and spin2, so the wheels show the parsed values, or the earlier ones
		// when the value was "0".
		numberPicker1.setValue(spin1);
		numberPicker2.setValue(spin2);
	}
	
	/**
	 * The caller's listeners decide what the done and cancel buttons do; the view does not close
	 * itself on either.
	 */
	public void setCancelButton(View.OnClickListener onClickListener){
		chwsCancelBtn.setOnClickListener(onClickListener);
	}
	
	public void setDoneButton(View.OnClickListener onClickListener){
		chwsDoneBtn.setOnClickListener(onClickListener);
	}
	
	/**
	 * Joins the first wheel value, a dot and the second wheel value, then appends C or F for
	 * height, or K or L for any other type, by unit. E.g. weight, metric, wheels 72 and 5 give
	 * "72.5K". The result is also kept in selectResult.
	 */
	public String getSelectorResult(){
		selectResult = String.valueOf(numberPicker1.getValue()).concat(".").concat(String.valueOf(numberPicker2.getValue()));
		if(CURRENT_INPUT == INPUT_TYPE_HEIGHT){
			if(isMetric){
				selectResult = selectResult.concat("C");
			}else{
				selectResult = selectResult.concat("F");
			}
		}else{
			if(isMetric){
				selectResult = selectResult.concat("K");
			}else{
				selectResult = selectResult.concat("L");
			}
		}
		return selectResult;
	}
	
	public int getCURRENT_INPUT(){
		return this.CURRENT_INPUT;
	}
	
	public boolean isMetric(){
		return this.isMetric;
	}
}
