/*
 * Lets the user pick one of eight activity levels and returns the chosen index to the caller as
 * the "physicallevel" string extra with RESULT_OK. It reuses the register step-three layout,
 * replacing the heading and hiding the detail text and close button. The field check holds the
 * current choice; it is seeded from the incoming extra and updated by a per-row listener. After
 * each change chkValidate enables the proceed button only while a level is selected.
 */
package com.pn.elreza.tinke;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.tinke.R;

public class PhysicalLevelActivity extends Activity implements OnClickListener {

	private TextView headTextView;
	private TextView detailTextView;
	private ImageButton closeImageButton;
	private ImageButton proceedImageButton;
	private TextView[] levelTextView;
	private ImageView[] checkImageView;
	private RelativeLayout[] itemRelativeLayout;

	/**
	 * -1 means nothing selected; otherwise it is an index from 0 to 7 into the three arrays.
	 */
	private int check = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register_stepthree);

		init();
		setupFonts();
	}


	private void init() {
		// The three arrays are index-aligned: entry i of each belongs to the same row.
		levelTextView = new TextView[8];
		checkImageView = new ImageView[8];
		itemRelativeLayout = new RelativeLayout[8];
		headTextView = (TextView) findViewById(R.id.tv_stepthree_head);
		detailTextView = (TextView) findViewById(R.id.tv_stepthree_detail);
		closeImageButton = (ImageButton) findViewById(R.id.imb_stepthree_btnclose);
		proceedImageButton = (ImageButton) findViewById(R.id.imb_stepthree_proceed);
		proceedImageButton.setOnClickListener(this);
		proceedImageButton.setEnabled(false);
		levelTextView[0] = (TextView) findViewById(R.id.tv_stepthree_level_0);
		levelTextView[1] = (TextView) findViewById(R.id.tv_stepthree_level_1);
		levelTextView[2] = (TextView) findViewById(R.id.tv_stepthree_level_2);
		levelTextView[3] = (TextView) findViewById(R.id.tv_stepthree_level_3);
		levelTextView[4] = (TextView) findViewById(R.id.tv_stepthree_level_4);
		levelTextView[5] = (TextView) findViewById(R.id.tv_stepthree_level_5);
		levelTextView[6] = (TextView) findViewById(R.id.tv_stepthree_level_6);
		levelTextView[7] = (TextView) findViewById(R.id.tv_stepthree_level_7);
		checkImageView[0] = (ImageView) findViewById(R.id.img_stepthree_check_0);
		checkImageView[1] = (ImageView) findViewById(R.id.img_stepthree_check_1);
		checkImageView[2] = (ImageView) findViewById(R.id.img_stepthree_check_2);
		checkImageView[3] = (ImageView) findViewById(R.id.img_stepthree_check_3);
		checkImageView[4] = (ImageView) findViewById(R.id.img_stepthree_check_4);
		checkImageView[5] = (ImageView) findViewById(R.id.img_stepthree_check_5);
		checkImageView[6] = (ImageView) findViewById(R.id.img_stepthree_check_6);
		checkImageView[7] = (ImageView) findViewById(R.id.img_stepthree_check_7);
		itemRelativeLayout[0] = (RelativeLayout) findViewById(R.id.rl_stepthree_0);
		itemRelativeLayout[1] = (RelativeLayout) findViewById(R.id.rl_stepthree_1);
		itemRelativeLayout[2] = (RelativeLayout) findViewById(R.id.rl_stepthree_2);
		itemRelativeLayout[3] = (RelativeLayout) findViewById(R.id.rl_stepthree_3);
		itemRelativeLayout[4] = (RelativeLayout) findViewById(R.id.rl_stepthree_4);
		itemRelativeLayout[5] = (RelativeLayout) findViewById(R.id.rl_stepthree_5);
		itemRelativeLayout[6] = (RelativeLayout) findViewById(R.id.rl_stepthree_6);
		itemRelativeLayout[7] = (RelativeLayout) findViewById(R.id.rl_stepthree_7);
		headTextView.setText(R.string.physicalActivityLevel);
		detailTextView.setVisibility(View.GONE);
		closeImageButton.setVisibility(View.GONE);

		// Each row gets its own listener carrying its index, so a tap on row i selects level i.
		for (int i = 0; i < checkImageView.length; i++) {
			itemRelativeLayout[i]
					.setOnClickListener(new CheckActionOnClickListener(i));
		}

		try {
			// A passed value such as "3" selects level 3 and shows its check mark; a missing or
			// non-numeric extra throws NumberFormatException, leaving -1 and no mark shown.
			check = Integer.valueOf(getIntent().getStringExtra("physicallevel"));
			checkImageView[check].setVisibility(View.VISIBLE);
		} catch (NumberFormatException e) {
			check = -1;
		}
		// Syncs the proceed button with the pre-selection, or keeps it disabled if none.
		chkValidate();
	}

	private void setupFonts() {
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Book.otf");
		headTextView.setTypeface(fGothamRoundLight);
		detailTextView.setTypeface(fGothamRoundLight);

		for (int i = 0; i < levelTextView.length; i++) {
			levelTextView[i].setTypeface(fGothamRoundBook);
		}
	}

	private void chkValidate() {

		if (check != -1) {
			proceedImageButton.setEnabled(true);
			proceedImageButton.setImageResource(R.drawable.forgot_05);
		} else {
			proceedImageButton.setEnabled(false);
			proceedImageButton.setImageResource(R.drawable.forgot_03);
		}
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_stepthree_proceed:

			Intent data = new Intent();
			// Sent back in the same string form that init reads, e.g. index 5 becomes "5"; the
			// button is only enabled when a level is selected, so -1 is not returned this way.
			data.putExtra("physicallevel", "" + check);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		}
	}

	/**
	 * Handles a tap on one level row; the index given at construction is the level it selects.
	 */
	class CheckActionOnClickListener implements OnClickListener {
		private int index;

		public CheckActionOnClickListener(int index) {
			this.index = index;
		}

		public void onClick(View v) {
			// Hides every mark first so only one is visible at a time; INVISIBLE keeps the row
			// layout unchanged.
			for (int i = 0; i < checkImageView.length; i++) {
				checkImageView[i].setVisibility(View.INVISIBLE);
			}
			checkImageView[index].setVisibility(View.VISIBLE);
			check = index;
			// Enables proceed now that a level is chosen.
			chkValidate();
		}
	}
}
