/*
 * Fourth registration screen: the user picks a birthday no later than 18 years before today and
 * then moves on to RegisterStepFive. init works out that limit once from the current calendar,
 * seeds the picker with it, and restores a date shown earlier from the register preferences. A
 * picked date goes through mDateSetListener, which clamps it to the limit. updateDisplay then
 * formats it for display and for storage, saves both strings and calls chkValidate to enable
 * proceed. The Calendar field c is shared by init, updateDisplay and onPrepareDialog, and each of
 * them moves it.
 */
package com.pn.elreza.tinke.register;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.TinkeActivity;
import com.elreza.tinke.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RegisterStepFour extends Fragment implements View.OnClickListener {

	private TextView headTextView;
	private TextView detailTextView;
	private TextView birthdayTextView;
	private ImageButton closeImageButton;
	private ImageButton proceedImageButton;
	private RelativeLayout birthdayRelativeLayout;
	
	/**
	 * Holds the current picker selection; the month is zero-based, as in Calendar.
	 */
	private int mYear, mMonth, mDay;
	private Calendar c;
	/**
	 * mNewBirthday is the date formatted for storage under regbirthday, and mSetDate is the
	 * readable label stored under regsetdate.
	 */
	private String mNewBirthday;
	private String mSetDate;
	
	/**
	 * The latest allowed birthday, fixed when init runs.
	 */
	private int maxYear,maxMonth,maxDay;
	
	private View view;
	
	public RegisterStepFour() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_register_stepfour,
                container, false);
        
        init();
        setupFonts();
        
        return view;
	}
	
	private void init() {
		headTextView = (TextView) view.findViewById(R.id.tv_stepfour_head);
		detailTextView = (TextView) view.findViewById(R.id.tv_stepfour_detail);
		birthdayTextView = (TextView) view.findViewById(R.id.tv_stepfour_birthdate);
		birthdayTextView.setOnClickListener(this);

		closeImageButton = (ImageButton) view.findViewById(R.id.imb_stepfour_btnclose);
		closeImageButton.setOnClickListener(this);
		proceedImageButton = (ImageButton) view.findViewById(R.id.imb_stepfour_proceed);
		proceedImageButton.setOnClickListener(this);
		proceedImageButton.setEnabled(false);
		
		birthdayRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_stepfour_birthday);
		birthdayRelativeLayout.setOnClickListener(this);
		
		// latest selectable birthday is 18 years before today
		c = Calendar.getInstance();
		// Keeps today's month and day and moves only the year back by 18; this becomes both the
		// starting selection and the limit.
		mYear = c.get(Calendar.YEAR)-18;
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		maxYear = mYear;
		maxMonth = mMonth;
		maxDay = mDay;
		
		((TinkeActivity) getActivity()).getRegisterSharedPref("regbirthday");
		// Only the saved display label decides whether a birthday already exists.
		mSetDate = ((TinkeActivity) getActivity()).getRegisterSharedPref("regsetdate");
		if (mSetDate != "") {
			birthdayTextView.setText(mSetDate);
			proceedImageButton.setEnabled(true);
			proceedImageButton.setImageResource(R.drawable.forgot_05);
		} else {
			proceedImageButton.setEnabled(false);
			proceedImageButton.setImageResource(R.drawable.forgot_03);
		}
	}
	
	private void setupFonts() {
		Typeface fGothamRoundLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamRnd-Book.otf");
		
		headTextView.setTypeface(fGothamRoundLight);
		detailTextView.setTypeface(fGothamRoundLight);
		birthdayTextView.setTypeface(fGothamRoundBook);
	}
	
	private void chkValidate() {
		// Reads back the label that updateDisplay has just stored, then sets the text and the
		// proceed button to match.
		mSetDate = ((TinkeActivity) getActivity()).getRegisterSharedPref("regsetdate");
		if (mSetDate != "") {
			birthdayTextView.setText(mSetDate);
			proceedImageButton.setEnabled(true);
			proceedImageButton.setImageResource(R.drawable.forgot_05);
		} else {
			proceedImageButton.setEnabled(false);
			proceedImageButton.setImageResource(R.drawable.forgot_03);
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// clamp dates after the maximum back to the maximum
			if (year > maxYear || monthOfYear > maxMonth && year == maxYear || dayOfMonth > maxDay && year == maxYear && monthOfYear == maxMonth) {
				// Also moves the picker wheels, so the dialog shows the date that was actually
				// kept.
				view.updateDate(maxYear, maxMonth, maxDay);
				mYear = maxYear;
				mMonth = maxMonth;
				mDay = maxDay;
			} else {
				view.updateDate(mYear, mMonth, mDay);
			}
			updateDisplay();
		}
	};
	
	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Subtracts 18 from whatever year c holds now and uses that instant as the picker's upper
		// bound, then places the picker at the current selection.
		c.set(c.get(Calendar.YEAR)-18, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
		long time = c.getTimeInMillis();
		((DatePickerDialog) dialog).getDatePicker().setMaxDate(time);
		((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	}
	
	private void updateDisplay() {
		// c is moved to the selection here only so the localized month name can be read from it.
		c.set(mYear,mMonth,mDay);
		String mMonthstr = c.getDisplayName(Calendar.MONTH, Calendar.LONG,Locale.getDefault());
		// The label reads day, long month name in the default locale, then year.
		birthdayTextView.setText(new StringBuilder()
		.append(mDay).append(" ")
		.append(mMonthstr).append(" ")
		.append(mYear));
		
		SimpleDateFormat format = new SimpleDateFormat("d/m/yyyy");
		Date d;
		try {
			// Adds one to the month because Calendar months start at 0, so an mMonth of 0 is
			// written as 1.
			d = format.parse(mDay + "/" + (mMonth+1) + "/" + mYear);
			SimpleDateFormat serverFormat = new SimpleDateFormat("dd/mm/yyyy");
			mNewBirthday = serverFormat.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Log.d("TT", " 2 "+ mNewBirthday);

		((TinkeActivity) getActivity()).setRegisterSharedPref("regsetdate", birthdayTextView.getText().toString());
		((TinkeActivity) getActivity()).setRegisterSharedPref("regbirthday", mNewBirthday);
		chkValidate();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
    	case R.id.imb_stepfour_btnclose:
    		getActivity().finish();
    		break;
    	case R.id.tv_stepfour_birthdate:
    	case R.id.rl_stepfour_birthday:
    		// Opens at the current selection, which starts at the limit; the listener clamps any
    		// later pick.
    		DatePickerDialog DPD = new DatePickerDialog(getActivity(), mDateSetListener, mYear, mMonth, mDay);
    		DPD.show();
    		break;
    	case R.id.imb_stepfour_proceed:
    		
    		// addToBackStack lets Back return to this step, where init restores the saved label.
    		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
	        Fragment Regstepfour = new RegisterStepFive();
	         
	        fragmentTransaction.replace(R.id.fl_register_container,Regstepfour);
	        fragmentTransaction.addToBackStack(null);
	        fragmentTransaction.commit();
    		break;
		}
	}
}
