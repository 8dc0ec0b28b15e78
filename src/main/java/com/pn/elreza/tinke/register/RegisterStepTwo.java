/*
 * Collects sex, skin tone, height and weight on one screen and stores each choice in the hosting
 * TinkeActivity's register preferences, so the step shows earlier answers when it is rebuilt.
 * onCreateView inflates the layout, init finds the views, wires listeners and restores saved
 * values, and setupFonts then applies typefaces. Height and weight are never typed: tapping either
 * field opens the shared CustomHWSView picker, and its Done handler passes the result to setHeight
 * or setWeight. Every selection path ends in chkValidate, which enables the proceed button only
 * when all four inputs are present. Proceed then replaces this fragment with RegisterStepThree.
 */
package com.pn.elreza.tinke.register;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.TinkeActivity;
import com.pn.elreza.tinke.view.CustomHWSView;
import com.elreza.tinke.R;

/**
 * One onClick serves the close, sex, skin tone and proceed views registered in init and dispatches
 * by view id; the height and weight fields and the picker's buttons use their own anonymous
 * listeners instead.
 */
public class RegisterStepTwo extends Fragment implements View.OnClickListener
{

	private View view;
	private TextView headTextView;
	private TextView detailTextView;
	private TextView femaleTextView;
	private TextView maleTextView;
	private TextView headskinTextView;
	private TextView detailskinTextView;
	private TextView heightTextView;
	private TextView weightTextView;
	private EditText heightEditText;
	private EditText weightEditText;
	private TextView unitHeightTextView;
	private TextView unitWeightTextView;
	private ImageView malecheckImageView;
	private ImageView femalecheckImageView;
	private ImageView skintone1ImageView;
	private ImageView skintone2ImageView;
	private ImageView skintone3ImageView;
	private ImageView skintone4ImageView;
	private ImageView skintone5ImageView;
	private ImageView skintone6ImageView;
	private ImageView skintone7ImageView;
	private ImageView skintone8ImageView;

	private ImageButton closeImageButton;
	private ImageButton proceedImageButton;

	private RelativeLayout sexmaleRelativeLayout;
	private RelativeLayout sexfemaleRelativeLayout;
	/**
	 * Holds "0" for female or "1" for male once sexChk has run; before that it holds whatever the
	 * "regsex" preference returned.
	 */
	private String mSex;

	/**
	 * Index of the chosen tone as a string, "1" to "8", mirrored in the "regskintone" preference.
	 */
	private String mSkintone;
	/**
	 * Per-tone flags from the preferences, holding "check" or "uncheck" after a selection; they
	 * are read only in init to redraw the check mark.
	 */
	private String mSkintone1, mSkintone2, mSkintone3, mSkintone4, mSkintone5, mSkintone6, mSkintone7, mSkintone8;
	private InputMethodManager imm;

	/**
	 * A single picker edits both height and weight; each open sets which one through
	 * setCURRENT_INPUT, and the Done handler reads it back.
	 */
	private CustomHWSView chws;

	/**
	 * Raw picker value, including its trailing marker character; it is saved to preferences and
	 * passed back as the picker's starting value.
	 */
	private String defaultHeight = "0"; // for return value
	private String defaultWeight = "0"; // for return value
	/**
	 * The raw value with its last character removed, shown in the edit text.
	 */
	private String displayHeight = "0"; // display value
	private String displayWeight = "0"; // display value
	/**
	 * Picker unit mode captured when each value was last set and restored on the next open; the
	 * weight flag is also saved as "regunittype" on proceed.
	 */
	private boolean isMetricHeight = false;
	private boolean isMetricWeight = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_register_steptwo, container, false);
		// init must run first because setupFonts uses imm, which init assigns.
		init();
		setupFonts();
		return view;
	}

	private void init()
	{
		headTextView = (TextView) view.findViewById(R.id.tv_steptwo_head);
		detailTextView = (TextView) view.findViewById(R.id.tv_steptwo_detail);
		heightTextView = (TextView) view.findViewById(R.id.txt_height);
		weightTextView = (TextView) view.findViewById(R.id.txt_weight);
		heightEditText = (EditText) view.findViewById(R.id.edt_height);
		weightEditText = (EditText) view.findViewById(R.id.edt_weight);
		unitHeightTextView = (TextView) view.findViewById(R.id.txt_unit_height);
		unitWeightTextView = (TextView) view.findViewById(R.id.txt_unit_weight);
		maleTextView = (TextView) view.findViewById(R.id.tv_steptwo_male);
		femaleTextView = (TextView) view.findViewById(R.id.tv_steptwo_female);
		headskinTextView = (TextView) view.findViewById(R.id.tv_steptwo_head_skintone);
		detailskinTextView = (TextView) view.findViewById(R.id.tv_steptwo_detail_skintone);

		closeImageButton = (ImageButton) view.findViewById(R.id.imb_steptwo_btnclose);
		closeImageButton.setOnClickListener(this);
		sexmaleRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_steptwo_sexmale);
		sexmaleRelativeLayout.setOnClickListener(this);
		sexfemaleRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_steptwo_sexfemale);
		sexfemaleRelativeLayout.setOnClickListener(this);

		proceedImageButton = (ImageButton) view.findViewById(R.id.imb_steptwo_proceed);
		proceedImageButton.setOnClickListener(this);

		malecheckImageView = (ImageView) view.findViewById(R.id.imv_steptwo_malecheck);
		femalecheckImageView = (ImageView) view.findViewById(R.id.imv_steptwo_femalecheck);
		skintone1ImageView = (ImageView) view.findViewById(R.id.imv_steptwo_skintone1);
		skintone1ImageView.setOnClickListener(this);
		skintone2ImageView = (ImageView) view.findViewById(R.id.imv_steptwo_skintone2);
		skintone2ImageView.setOnClickListener(this);
		skintone3ImageView = (ImageView) view.findViewById(R.id.imv_steptwo_skintone3);
		skintone3ImageView.setOnClickListener(this);
		skintone4ImageView = (ImageView) view.findViewById(R.id.imv_steptwo_skintone4);
		skintone4ImageView.setOnClickListener(this);
		skintone5ImageView = (ImageView) view.findViewById(R.id.imv_steptwo_skintone5);
		skintone5ImageView.setOnClickListener(this);
		skintone6ImageView = (ImageView) view.findViewById(R.id.imv_steptwo_skintone6);
		skintone6ImageView.setOnClickListener(this);
		skintone7ImageView = (ImageView) view.findViewById(R.id.imv_steptwo_skintone7);
		skintone7ImageView.setOnClickListener(this);
		skintone8ImageView = (ImageView) view.findViewById(R.id.imv_steptwo_skintone8);
		skintone8ImageView.setOnClickListener(this);

		// Starts disabled; the chkValidate call at the end of init decides the real state from the
		// restored values.
		proceedImageButton.setEnabled(false);

		int[] skinToneDrawables = { R.drawable.set_25, R.drawable.set_26, R.drawable.set_27, R.drawable.set_28, R.drawable.set_29,
				R.drawable.set_30, R.drawable.set_31, R.drawable.set_32 };

		// The picker must be looked up before setHeight and setWeight below, since both read
		// chws.isMetric().
		chws = (CustomHWSView) view.findViewById(R.id.customHWSViewReg);

		// A null or empty saved value is ignored, leaving the field blank and the raw value at
		// "0".
		setHeight(((TinkeActivity) getActivity()).getRegisterSharedPref("regheight"));
		setWeight(((TinkeActivity) getActivity()).getRegisterSharedPref("regweight"));

		mSkintone = ((TinkeActivity) getActivity()).getRegisterSharedPref("regskintone");
		mSkintone1 = ((TinkeActivity) getActivity()).getRegisterSharedPref("regskintone1");
		mSkintone2 = ((TinkeActivity) getActivity()).getRegisterSharedPref("regskintone2");
		mSkintone3 = ((TinkeActivity) getActivity()).getRegisterSharedPref("regskintone3");
		mSkintone4 = ((TinkeActivity) getActivity()).getRegisterSharedPref("regskintone4");
		mSkintone5 = ((TinkeActivity) getActivity()).getRegisterSharedPref("regskintone5");
		mSkintone6 = ((TinkeActivity) getActivity()).getRegisterSharedPref("regskintone6");
		mSkintone7 = ((TinkeActivity) getActivity()).getRegisterSharedPref("regskintone7");
		mSkintone8 = ((TinkeActivity) getActivity()).getRegisterSharedPref("regskintone8");

		// Redraws the check mark on each tone whose saved flag is "check".
		if (mSkintone1 != ""
				&& mSkintone1.equals("check"))
			skintone1ImageView.setImageResource(R.drawable.bt_06_white);
		if (mSkintone2 != ""
				&& mSkintone2.equals("check"))
			skintone2ImageView.setImageResource(R.drawable.bt_06_white);
		if (mSkintone3 != ""
				&& mSkintone3.equals("check"))
			skintone3ImageView.setImageResource(R.drawable.bt_06_white);
		if (mSkintone4 != ""
				&& mSkintone4.equals("check"))
			skintone4ImageView.setImageResource(R.drawable.bt_06_white);
		if (mSkintone5 != ""
				&& mSkintone5.equals("check"))
			skintone5ImageView.setImageResource(R.drawable.bt_06_white);
		if (mSkintone6 != ""
				&& mSkintone6.equals("check"))
			skintone6ImageView.setImageResource(R.drawable.bt_06_white);
		if (mSkintone7 != ""
				&& mSkintone7.equals("check"))
			skintone7ImageView.setImageResource(R.drawable.bt_06_white);
		if (mSkintone8 != ""
				&& mSkintone8.equals("check"))
			skintone8ImageView.setImageResource(R.drawable.bt_06_white);

		// "input_method" is the system service name for the input method manager.
		imm = (InputMethodManager) getActivity().getSystemService("input_method");

		mSex = ((TinkeActivity) getActivity())
				.getRegisterSharedPref("regsex");
		// sexChk both redraws the check mark and writes the value back to preferences. If nothing
		// numeric was saved, Integer.valueOf throws, the error is logged and no sex is marked.
		try {
			sexChk(Integer.valueOf(mSex));
		}	catch (java.lang.NumberFormatException numbere) {
			// Either Number format is uncorrect or any other 'number' exception
			Log.e ("Either Number format is uncorrect." + '\n' + "NumberFormatException = " + numbere.getMessage() , "RegisterStepTwo");
		} catch (IllegalArgumentException empty) {
			// NumberFormatException extends IllegalArgumentException and is caught above, so this
			// branch receives only other IllegalArgumentExceptions.
			Log.e ("String is empty." + '\n' + "IllegalArgumentException = " + empty.getMessage() , "RegisterStepTwo");
		} catch (Exception e) {
			Log.e ("Exception = " + e.getMessage() , "RegisterStepTwo");
		}

		chws.setCancelButton(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chws.close(4);
			}
		});

		chws.setDoneButton(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chws.close(8);
				// The picker remembers which field opened it, so the same result goes to height or
				// weight accordingly, and the button state is rechecked after it.
				if (chws.getCURRENT_INPUT() == CustomHWSView.INPUT_TYPE_HEIGHT) {
					setHeight(chws.getSelectorResult());
					chkValidate();
				} else {
					setWeight(chws.getSelectorResult());
					chkValidate();
				}
			}
		});

		heightEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reopens the picker in the unit mode and at the raw value last chosen for height,
				// or at "0" if none has been chosen yet.
				chws.setMetric(isMetricHeight);
				chws.setCURRENT_INPUT(CustomHWSView.INPUT_TYPE_HEIGHT);
				chws.setDefaultValue(CustomHWSView.INPUT_TYPE_HEIGHT, defaultHeight);
				chws.show();
			}
		});

		weightEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same as the height field, but with the weight flag, input type and raw value.
				chws.setMetric(isMetricWeight);
				chws.setCURRENT_INPUT(CustomHWSView.INPUT_TYPE_WEIGHT);
				chws.setDefaultValue(CustomHWSView.INPUT_TYPE_WEIGHT, defaultWeight);
				chws.show();
			}
		});

		// Sets the proceed button from the restored values, so a user returning with all four
		// answers saved can go on at once.
		chkValidate();
	}

	/**
	 * Loads two typefaces from assets and applies them to the labels and fields, then hides the
	 * soft keyboard for both edit texts.
	 */
	private void setupFonts()
	{
		final Typeface fGothamRoundLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamRnd-Light.otf");
		final Typeface fGothamRoundBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamRnd-Book.otf");

		headTextView.setTypeface(fGothamRoundLight);
		detailTextView.setTypeface(fGothamRoundLight);
		heightTextView.setTypeface(fGothamRoundBook);
		weightTextView.setTypeface(fGothamRoundBook);
		unitHeightTextView.setTypeface(fGothamRoundBook);
		unitWeightTextView.setTypeface(fGothamRoundBook);
		maleTextView.setTypeface(fGothamRoundBook);
		femaleTextView.setTypeface(fGothamRoundBook);
		headskinTextView.setTypeface(fGothamRoundBook);
		detailskinTextView.setTypeface(fGothamRoundLight);
		heightEditText.setTypeface(fGothamRoundBook);
		weightEditText.setTypeface(fGothamRoundBook);

		imm.hideSoftInputFromWindow(heightEditText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(weightEditText.getWindowToken(), 0);
	}

	private void setHeight(String Height)
	{
		if (Height != null && !Height.isEmpty()) {
			defaultHeight = Height;
			// Drops the last character of the raw value for display, so a length-n value shows its
			// first n-1 characters; for "5F" the field shows "5".
			displayHeight = defaultHeight.substring(0, defaultHeight.length() - 1);
			heightEditText.setText(displayHeight);
			// Records the picker's current mode so the next open starts in the same units.
			isMetricHeight = chws.isMetric();
			// The unit label depends only on whether the raw value contains "F"; "5F" gets the
			// feet-and-inches label and any value without "F" gets centimetres.
			if (defaultHeight.contains("F")) {
				unitHeightTextView.setText(R.string.unitHeightFtIn);
			} else {
				unitHeightTextView.setText(R.string.unitHeightCm);
			}
			((TinkeActivity) getActivity()).setRegisterSharedPref("regheight", defaultHeight);
		}
	}

	private void setWeight(String Weight)
	{
		if (Weight != null && !Weight.isEmpty()) {
			defaultWeight = Weight;
			displayWeight = defaultWeight.substring(0, defaultWeight.length() - 1);
			weightEditText.setText(displayWeight);
			isMetricWeight = chws.isMetric();
			// Works like setHeight: "72L" displays as "72" and, because it contains "L", gets the
			// pounds label; a value without "L" gets kilograms.
			if (defaultWeight.contains("L")) {
				unitWeightTextView.setText(R.string.unitWeightLbs);
			} else {
				unitWeightTextView.setText(R.string.unitWeightKg);
			}
			((TinkeActivity) getActivity()).setRegisterSharedPref("regweight", defaultWeight);
		}
	}

	/**
	 * Selects one of the eight tones: it clears all marks first, then marks and saves the chosen
	 * one.
	 */
	private void skintoneChange(int skincheck)
	{
		int[] skinToneDrawables = { R.drawable.set_25, R.drawable.set_26, R.drawable.set_27, R.drawable.set_28, R.drawable.set_29,
				R.drawable.set_30, R.drawable.set_31, R.drawable.set_32 };

		// Clearing first ensures that after a call with 1 to 8 exactly one tone image is marked
		// and one flag reads "check".
		clearSkinChk();

		switch (skincheck) {
		case 1:
			skintone1ImageView.setImageResource(R.drawable.bt_06_white);
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone1", "check");
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone", "1");
			break;
		case 2:
			skintone2ImageView.setImageResource(R.drawable.bt_06_white);
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone2", "check");
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone", "2");
			break;
		case 3:
			skintone3ImageView.setImageResource(R.drawable.bt_06_white);
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone3", "check");
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone", "3");
			break;
		case 4:
			skintone4ImageView.setImageResource(R.drawable.bt_06_white);
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone4", "check");
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone", "4");
			break;
		case 5:
			skintone5ImageView.setImageResource(R.drawable.bt_06_white);
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone5", "check");
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone", "5");
			break;
		case 6:
			skintone6ImageView.setImageResource(R.drawable.bt_06_white);
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone6", "check");
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone", "6");
			break;
		case 7:
			skintone7ImageView.setImageResource(R.drawable.bt_06_white);
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone7", "check");
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone", "7");
			break;
		case 8:
			skintone8ImageView.setImageResource(R.drawable.bt_06_white);
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone8", "check");
			((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone", "8");
			break;
		default:
			break;
		}
		// Set even for values outside 1 to 8, which mark nothing but still count as a selection in
		// chkValidate.
		mSkintone = String.valueOf("" + skincheck);
		chkValidate();
	}

	private void clearSkinChk()
	{
		int[] clearSkinToneDrawables = { R.drawable.set_15, R.drawable.set_16,
						R.drawable.set_17, R.drawable.set_18,
						R.drawable.set_19, R.drawable.set_20,
						R.drawable.set_21, R.drawable.set_22};

		// Resource id 0 removes the check image from each tone, and each flag is saved as
		// "uncheck".
		skintone1ImageView.setImageResource(0);
		((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone1", "uncheck");
		skintone2ImageView.setImageResource(0);
		((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone2", "uncheck");
		skintone3ImageView.setImageResource(0);
		((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone3", "uncheck");
		skintone4ImageView.setImageResource(0);
		((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone4", "uncheck");
		skintone5ImageView.setImageResource(0);
		((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone5", "uncheck");
		skintone6ImageView.setImageResource(0);
		((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone6", "uncheck");
		skintone7ImageView.setImageResource(0);
		((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone7", "uncheck");
		skintone8ImageView.setImageResource(0);
		((TinkeActivity) getActivity()).setRegisterSharedPref("regskintone8", "uncheck");
	}

	private void sexChk(int sex)
	{
		// 0 is female and 1 is male, matching onClick; each case shows one check mark, hides the
		// other and saves the value.
		switch (sex) {
		case 0:
			femalecheckImageView.setImageResource(R.drawable.bt_06);
			femalecheckImageView.setVisibility(View.VISIBLE);
			malecheckImageView.setVisibility(View.INVISIBLE);
			((TinkeActivity) getActivity()).setRegisterSharedPref("regsex", String.valueOf(0));
			break;
		case 1:
			malecheckImageView.setImageResource(R.drawable.bt_06);
			malecheckImageView.setVisibility(View.VISIBLE);
			femalecheckImageView.setVisibility(View.INVISIBLE);
			((TinkeActivity) getActivity()).setRegisterSharedPref("regsex", String.valueOf(1));
			break;
		default:
			break;
		}
		// Updated even for the default case, so any integer restored from preferences is kept here
		// without changing the marks.
		mSex = String.valueOf("" + sex);
		chkValidate();
	}

	private void chkValidate()
	{
		// Height and weight are judged by the edit texts' visible text, and sex and skin tone by
		// their fields compared with the empty-string literal.
		if (!heightEditText.getText().toString().isEmpty()
				&& !weightEditText.getText().toString().isEmpty()
				&& mSex != ""
				&& mSkintone != ""
				)
		{
			// Both the enabled state and the image change together, so the button's look always
			// matches whether it can be pressed.
			proceedImageButton.setEnabled(true);
			proceedImageButton.setImageResource(R.drawable.forgot_05);
		} else {
			proceedImageButton.setEnabled(false);
			proceedImageButton.setImageResource(R.drawable.forgot_03);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.imb_steptwo_btnclose:
			// Close finishes the whole activity, not just this step.
			getActivity().finish();
			break;
		case R.id.rl_steptwo_sexmale:
			sexChk(1);
			break;
		case R.id.rl_steptwo_sexfemale:
			sexChk(0);
			break;
		case R.id.imv_steptwo_skintone1:
			skintoneChange(1);
			break;
		case R.id.imv_steptwo_skintone2:
			skintoneChange(2);
			break;
		case R.id.imv_steptwo_skintone3:
			skintoneChange(3);
			break;
		case R.id.imv_steptwo_skintone4:
			skintoneChange(4);
			break;
		case R.id.imv_steptwo_skintone5:
			skintoneChange(5);
			break;
		case R.id.imv_steptwo_skintone6:
			skintoneChange(6);
			break;
		case R.id.imv_steptwo_skintone7:
			skintoneChange(7);
			break;
		case R.id.imv_steptwo_skintone8:
			skintoneChange(8);
			break;
		case R.id.imb_steptwo_proceed:
			// Hides the keyboard before leaving the screen.
			imm.hideSoftInputFromWindow(heightEditText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(weightEditText.getWindowToken(), 0);
			((TinkeActivity) getActivity()).setRegisterSharedPref("regunittype", String.valueOf(isMetricWeight));
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			// A new RegisterStepThree is created on each tap of proceed.
			Fragment Regstepthree = new RegisterStepThree();
			fragmentTransaction.replace(R.id.fl_register_container, Regstepthree);
			// Adding to the back stack lets Back return here; the view is then recreated, and init
			// restores the saved answers from preferences.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		default:
			break;
		}
	}

}
