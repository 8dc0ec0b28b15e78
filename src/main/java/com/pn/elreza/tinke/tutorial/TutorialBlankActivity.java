/*
 * Shows a tutorial dialog with three buttons: two of them close this screen with RESULT_CANCELED,
 * and the third opens TutorialSuccessActivity for a result. If that screen returns anything other
 * than RESULT_OK, this one closes too, so a cancel unwinds both screens.
 */
package com.pn.elreza.tinke.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pn.elreza.tinke.view.TinkeDialogTutorialView;
import com.elreza.tinke.R;

public class TutorialBlankActivity extends Activity {

	/**
	 * Request code that onActivityResult matches to recognise the return from
	 * TutorialSuccessActivity.
	 */
	private static final int REQ_TUTORIAL_BLANK = 382;

	private TinkeDialogTutorialView dialogLogout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_blank);

		dialogLogout = (TinkeDialogTutorialView) this.findViewById(R.id.dialog_confirm);

		dialogLogout.setNeutralButton(this.getString(R.string.tutorial_activity_dialog_retry), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}

		});
		dialogLogout.setNegativeButton(this.getString(R.string.tutorial_activity_dialog_takeforreal), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}

		});
		dialogLogout.setPositiveButton(this.getString(R.string.tutorial_activity_dialog_exit), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen stays open underneath, and what happens next depends on the result
				// handled in onActivityResult.
				startActivityForResult(new Intent(TutorialBlankActivity.this, TutorialSuccessActivity.class), REQ_TUTORIAL_BLANK);
			}

		});

		dialogLogout.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQ_TUTORIAL_BLANK:
			// RESULT_CANCELED or any other non-OK code closes this screen as well, while RESULT_OK
			// leaves it open.
			if (RESULT_OK != resultCode) {
				finish();
			}
			break;

		default:
			break;
		}
	}
}
