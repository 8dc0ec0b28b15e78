/*
 * Shows a fitness result passed in through intent extras: breath, heart and oxygen points as text,
 * the total score split into two animated digits, and a message built from up to three phrase
 * indexes. onCreate must run init, then setupFonts, then setupValue, because the later steps use
 * the views and string arrays that init loads. Any missing integer extra reads as 0.
 */
package com.pn.elreza.tinke;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.pn.elreza.tinke.view.TinkeLevelNumberAnimationView;
import com.elreza.tinke.R;

public class FitnessTipsActivity extends Activity{

	private TextView headTextView, scoreTypeTextView, messageTextView, breathTextView, heartTextView, o2TextView;
	private TinkeLevelNumberAnimationView firstNumberDigit, secondNumberDigit;
	private String[] messageTop, messageBottom;
	/**
	 * Only vo2VitaRatio has an explicit 0; the others default to 0 and are filled from the intent.
	 */
	private int breath, heart, o2, totalPoints, vo2VitaRatio = 0;
	private String readingType;
	private int  phrase1 = 0, phrase2 = 0, phrase3 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitness_tips);

		init();
		setupFonts();
		setupValue();
	}

	private void init(){
		headTextView = (TextView) findViewById(R.id.tv_fitness_tips_title);
		scoreTypeTextView = (TextView) findViewById(R.id.tv_score_type);
		breathTextView = (TextView) findViewById(R.id.tv_result_breath_rate);
		heartTextView = (TextView) findViewById(R.id.tv_result_heart_rate);
		o2TextView = (TextView) findViewById(R.id.tv_result_oxygen_rate);
		messageTextView = (TextView) findViewById(R.id.tv_fitness_tips_message);
		
		firstNumberDigit = (TinkeLevelNumberAnimationView) findViewById(R.id.lnv_first_digit);
		secondNumberDigit = (TinkeLevelNumberAnimationView) findViewById(R.id.lnv_second_digit);
		
		messageTop = getResources().getStringArray(R.array.fitnesstips_top_message);
		messageBottom = getResources().getStringArray(R.array.fitnesstips_bottom_message);
	}

	private void setupFonts(){
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Book.otf");
		Typeface fHelveticaNeue = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
		Typeface fHelveticaNeueBold = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
		
		headTextView.setTypeface(fGothamRoundLight);
		scoreTypeTextView.setTypeface(fHelveticaNeue);
		breathTextView.setTypeface(fHelveticaNeue);
		heartTextView.setTypeface(fHelveticaNeue);
		o2TextView.setTypeface(fHelveticaNeue);
		messageTextView.setTypeface(fGothamRoundBook);
	}
	
	private void setupValue(){
		breath = getIntent().getIntExtra("breath_point", 0);
		heart = getIntent().getIntExtra("heart_point", 0);
		o2 = getIntent().getIntExtra("o2_point", 0);
		totalPoints = getIntent().getIntExtra("total_point", 0);
		readingType = getIntent().getStringExtra("reading_type");
		vo2VitaRatio = getIntent().getIntExtra("vo2max", 0);
		
		phrase1 = getIntent().getIntExtra("phrase1", 0);
		phrase2 = getIntent().getIntExtra("phrase2", 0);
		phrase3 = getIntent().getIntExtra("phrase3", 0);

		
		// Splits the total into tens and units for the two digit views; for example, 47 gives 4
		// and 7. A total of 100 or more gives a tens value above 9.
		firstNumberDigit.setNumber(this, readingType, totalPoints/10, totalPoints);
		secondNumberDigit.setNumber(this, readingType, totalPoints%10, totalPoints);
		
		// reading_type must be present in the intent, because toUpperCase is called on it
		// directly.
		scoreTypeTextView.setText(readingType.toUpperCase());
		breathTextView.setText(String.valueOf(breath));
		heartTextView.setText(String.valueOf(heart));
		o2TextView.setText(String.valueOf(o2));
		
		String fitnessMessage = getFitnessTips(phrase1, phrase2, phrase3, vo2VitaRatio);
		messageTextView.setText(fitnessMessage);
	}
	
	// phrase index 5 selects the VO2 message; any other non-zero index selects a bottom message
	private String getFitnessTips(int phrase1_index, int phrase2_index, int phrase3_index, int vo2_vita_ratio){
		// The three slots are handled the same way, and each non-zero slot appends a paragraph
		// plus a blank line. A slot of 0 adds nothing, so all zeros give an empty string. Example:
		// phrases 5, 2 and 0 with a ratio of 3 give messageTop[2], a blank line, messageBottom[1]
		// and a trailing blank line.
		String concatString = "";
		
		// 9999 in vo2VitaRatio selects the generic tips string. Any other value indexes messageTop from
		// 1, so it must be between 1 and the array length.
		if(phrase1_index == 5){
			// The 9999 test reads the field while the index uses the parameter; setupValue passes
			// the field, so both hold the same value.
			if(vo2VitaRatio == 9999){
				concatString = concatString.concat(getString(R.string.fitnesstips_tips_message));
			}
			else{
				concatString = concatString.concat(messageTop[vo2_vita_ratio-1]);
			}
			concatString = concatString.concat("\n\n");
		}
		else if(phrase1_index != 0){
			// Bottom messages are indexed from 1, so index n reads messageBottom[n-1].
			concatString = concatString.concat(messageBottom[phrase1_index - 1]).concat("\n\n");
		}
		
		if(phrase2_index == 5){
			if(vo2VitaRatio == 9999){
				concatString = concatString.concat(getString(R.string.fitnesstips_tips_message));
			}
			else{
				concatString = concatString.concat(messageTop[vo2_vita_ratio-1]);
			}
			concatString = concatString.concat("\n\n");
		}
		else if(phrase2_index != 0){
			concatString = concatString.concat(messageBottom[phrase2_index - 1]).concat("\n\n");
		}
		
		if(phrase3_index == 5){
			if(vo2VitaRatio == 9999){
				concatString = concatString.concat(getString(R.string.fitnesstips_tips_message));
			}
			else{
				concatString = concatString.concat(messageTop[vo2_vita_ratio-1]);
			}
			concatString = concatString.concat("\n\n");
		}
		else if(phrase3_index != 0){
			concatString = concatString.concat(messageBottom[phrase3_index - 1]).concat("\n\n");
		}
		
		return concatString;
	}
}
