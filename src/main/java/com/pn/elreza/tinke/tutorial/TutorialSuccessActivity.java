/*
 * Tells the user that one tutorial measurement finished and offers the other mode. The mode
 * arrives as an intent extra, picks the detail text and logo, and is flipped when the logo starts
 * TutorialTestFunctionActivity. Back is disabled, so the screen closes through the skip button,
 * which returns RESULT_CANCELED, or when the test screen returns a non-OK result, which is passed
 * on as RESULT_CANCELED so the caller can close too.
 */
package com.pn.elreza.tinke.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.elreza.tinke.R;

public class TutorialSuccessActivity extends Activity implements View.OnClickListener {

	private static final int REQ_TUTORIAL_TEST = 7385;

	private TextView headerTextView;
	private TextView detialTextView;
	private ImageButton logoImageButton;
	private ImageButton skipImageButton;

	/**
	 * Mode read from the launching intent; only a match with VITA_TUTORIAL is tested, so 0 (no
	 * extras) and any other value take the Zen branch.
	 */
	private int measureMode;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_success);

		setupMenu();
		// Must run after setupMenu, which assigns the text views this styles.
		setupFonts();
	}

	// Back navigation is disabled on this screen.
	@Override
	public void onBackPressed() {
	}

	private void setupMenu() {
		Bundle extras = getIntent().getExtras();
		measureMode = (extras != null) ? extras.getInt(globalVariables.MEASUREMODE) : 0;

		headerTextView = (TextView) findViewById(R.id.tv_tutorial_success_head);
		detialTextView = (TextView) findViewById(R.id.tv_tutorial_success_detail);
		logoImageButton = (ImageButton) findViewById(R.id.imb_tutorial_success_logo);
		skipImageButton = (ImageButton) findViewById(R.id.imb_tutorial_success_skip);

		detialTextView.setText(getResources().getString( 
					(measureMode == globalVariables.VITA_TUTORIAL) ? R.string.detailTutorial_Vita_Success : R.string.detailTutorial_Zen_Success));
		// The logo shows the mode not yet taken: in Vita mode it shows the Zen image, and clicking
		// it starts the Zen tutorial.
		logoImageButton.setImageResource((measureMode == globalVariables.VITA_TUTORIAL) ? 
				R.drawable.tutorial_take_zen_state : R.drawable.tutorial_take_vita_state);
		
		logoImageButton.setOnClickListener(this);
		skipImageButton.setOnClickListener(this);
	}

	private void setupFonts() {
		Typeface fGothamRoundBook;

		fGothamRoundBook = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Book.otf");

		headerTextView.setTypeface(fGothamRoundBook);
		detialTextView.setTypeface(fGothamRoundBook);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQ_TUTORIAL_TEST:
			// Any non-OK result from the test screen is forwarded as RESULT_CANCELED, which makes
			// TutorialBlankActivity finish too.
			if (RESULT_OK != resultCode) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_tutorial_success_skip:
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
			break;
		case R.id.imb_tutorial_success_logo:
			Intent inTryAnother = new Intent(this, TutorialTestFunctionActivity.class);

			// Reorder-to-front brings an existing TutorialTestFunctionActivity in this task
			// forward instead of stacking a new instance.
			inTryAnother.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			// Offer the tutorial for the other measurement mode
			inTryAnother.putExtra(globalVariables.MEASUREMODE,  
					(measureMode == globalVariables.VITA_TUTORIAL) ? globalVariables.ZEN_TUTORIAL : globalVariables.VITA_TUTORIAL );
			inTryAnother.putExtra("casefrom", "menu");
			inTryAnother.putExtra("casein", "menu");
			// The follow-up tutorial runs in guest mode.
			inTryAnother.putExtra(globalVariables.USERMEASUREMODE, globalVariables.GUESTMODE);

			startActivityForResult(inTryAnother, REQ_TUTORIAL_TEST);
			break;
		default:
			break;
		}
	}
}
