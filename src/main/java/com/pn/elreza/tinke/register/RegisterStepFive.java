/*
 * Fifth registration screen: the user picks a country from a list dialog, may type a state or
 * province and a city, and then moves on to RegisterStepSix. onCreateView inflates the layout,
 * init wires the listeners and restores earlier answers from the host TinkeActivity's register
 * preferences, and then setupFonts applies typefaces, so init must run first. The country is saved
 * as soon as a list item is tapped, but state and city are saved only when proceed is pressed.
 * Proceed stays disabled until a stored country exists, and both init and chkValidate check this.
 */
package com.pn.elreza.tinke.register;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.TinkeActivity;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The fragment is its own click listener for every tappable view and the item listener for the
 * country list, and it dispatches on the view id.
 */
public class RegisterStepFive extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView headTextView;
	private TextView detailTextView;
	private TextView countryTextView;
	private TextView choscountryTextView;
	private EditText stateEditText;
	private EditText cityEditText;
	private ImageButton clearstateImageButton;
	private ImageButton clearcityImageButton;
	private ImageButton closeImageButton;
	private ImageButton proceedImageButton;
	private RelativeLayout countryRelativeLayout;
	
	private InputMethodManager imm;
	private Dialog listDialog;
	/**
	 * Maps each country name to its code and is filled from the string-array resource each time
	 * the dialog opens; insertion order keeps the list in resource order.
	 */
	private LinkedHashMap<String, String> mCountry;
	
	/**
	 * Holds the values restored from the register preferences in init; chkValidate refreshes
	 * mChosCountry again after each pick.
	 */
	private String mChosCountry;
	private String mState;
	private String mCity;
	
    private View view;
	
	public RegisterStepFive() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Kept in a field because init and setupFonts look up views through it.
        view = inflater.inflate(R.layout.fragment_register_stepfive,
                container, false);
        
        init();
        setupFonts();
        
        return view;
	}
	
	private void init() {
		headTextView = (TextView) view.findViewById(R.id.tv_stepfive_head);
		detailTextView = (TextView) view.findViewById(R.id.tv_stepfive_detail);
		countryTextView = (TextView) view.findViewById(R.id.tv_stepfive_country);
		countryTextView.setOnClickListener(this);
		choscountryTextView = (TextView) view.findViewById(R.id.tv_stepfive_choscountry);
		choscountryTextView.setOnClickListener(this);
		
		stateEditText = (EditText) view.findViewById(R.id.edt_stepfive_state_province);
		cityEditText = (EditText) view.findViewById(R.id.edt_stepfive_city);
		
		clearstateImageButton = (ImageButton) view.findViewById(R.id.imb_stepfive_state_province_clear);
		clearstateImageButton.setOnClickListener(this);
		clearcityImageButton = (ImageButton) view.findViewById(R.id.imb_stepfive_city_clear);
		clearcityImageButton.setOnClickListener(this);
		
		closeImageButton = (ImageButton) view.findViewById(R.id.imb_stepfive_btnclose);
		closeImageButton.setOnClickListener(this);
		proceedImageButton = (ImageButton) view.findViewById(R.id.imb_stepfive_proceed);
		proceedImageButton.setOnClickListener(this);
		// Starts disabled until the restored country decides the button state below.
		proceedImageButton.setEnabled(false);
		
		countryRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_stepfive_country);
		countryRelativeLayout.setOnClickListener(this);
		
		mCountry = new LinkedHashMap<String, String>();
		
		// The cast needs the host to be a TinkeActivity. Reading back earlier answers means
		// returning to this step shows them again.
		mChosCountry = ((TinkeActivity) getActivity()).getRegisterSharedPref("reg_choscountry");
		mState = ((TinkeActivity) getActivity()).getRegisterSharedPref("reg_state");
		mCity = ((TinkeActivity) getActivity()).getRegisterSharedPref("reg_city");
		
		// A saved country is the only requirement for proceeding; state and city may stay empty.
		// The proceed icon changes together with its enabled state.
		if (mChosCountry != "") {
			choscountryTextView.setText(mChosCountry);
			proceedImageButton.setEnabled(true);
			proceedImageButton.setImageResource(R.drawable.forgot_05);
		} else {
			proceedImageButton.setEnabled(false);
			proceedImageButton.setImageResource(R.drawable.forgot_03);
		}
		if (mState != "") {
			stateEditText.setText(mState);
		}
		if (mCity != "") {
			cityEditText.setText(mCity);
		}
		
		// Kept so the keyboard can be hidden when proceeding.
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private void setupFonts() {
		// Both font files are loaded from the app assets each time the view is created.
		Typeface fGothamRoundLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamRnd-Book.otf");
		
		headTextView.setTypeface(fGothamRoundLight);
		detailTextView.setTypeface(fGothamRoundLight);
		countryTextView.setTypeface(fGothamRoundBook);
		choscountryTextView.setTypeface(fGothamRoundBook);
		stateEditText.setTypeface(fGothamRoundBook);
		cityEditText.setTypeface(fGothamRoundBook);
	}
	
	/**
	 * Reads the stored country rather than the label, so the button follows what was actually
	 * persisted; onItemClick calls this after each pick.
	 */
	private void chkValidate() {
		mChosCountry = ((TinkeActivity) getActivity()).getRegisterSharedPref("reg_choscountry");

		if (mChosCountry != "") {
			choscountryTextView.setText(mChosCountry);
			proceedImageButton.setEnabled(true);
			proceedImageButton.setImageResource(R.drawable.forgot_05);
		} else {
			proceedImageButton.setEnabled(false);
			proceedImageButton.setImageResource(R.drawable.forgot_03);
		}
	}
	
	/**
	 * Builds a new dialog each time the country picker opens.
	 */
	private void showdialog() {
		 listDialog = new Dialog(getActivity());
	        listDialog.setTitle(R.string.countries);
	        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v = inflate.inflate(R.layout.listviewdialog, null,false);
	        listDialog.setContentView(v);
	        listDialog.setCancelable(true);
	        
	        // each entry is "country,code"
	        String[] countries = getResources().getStringArray(R.array.country_code_array);
	        for(int i = 0; i < countries.length; i++) {
		          // Splits each entry at its commas, so "A,B" maps A to B; an entry with no comma
		          // throws when temp[1] is read. A repeated name keeps its first position, and the
		          // later code replaces the earlier one, so reopening the dialog adds no
		          // duplicates.
		          String[] temp=countries[i].split(",");
		          mCountry.put(temp[0],temp[1]);
		    }
	 		
	        ListView list1 = (ListView) listDialog.findViewById(R.id.listview);
	        list1.setOnItemClickListener(this);
	       
	        // Only the names, the keys, are listed; the codes are not shown.
	        list1.setAdapter(new ArrayAdapter<String>(getActivity(),
	                android.R.layout.simple_list_item_1, new ArrayList<String>(mCountry.keySet())));
	        listDialog.show();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
    	case R.id.imb_stepfive_btnclose:
    		// Closing ends the whole host activity, not only this step.
    		getActivity().finish();
    		break;
    	// Three views open the same country picker.
    	case R.id.tv_stepfive_country:
    	case R.id.tv_stepfive_choscountry:
    	case R.id.rl_stepfive_country:
    		showdialog();
    		break;
    	case R.id.imb_stepfive_state_province_clear:
    		// Clears only the field; nothing is stored until proceed.
    		stateEditText.setText("");
    		break;
    	case R.id.imb_stepfive_city_clear:
    		cityEditText.setText("");
    		break;
    	case R.id.imb_stepfive_proceed:
    		// hide keyboard
    		
    		imm.hideSoftInputFromWindow(stateEditText.getWindowToken(), 0);
    		imm.hideSoftInputFromWindow(cityEditText.getWindowToken(), 0);
    		
    		((TinkeActivity) getActivity()).setRegisterSharedPref("reg_state", stateEditText.getText().toString());
    		((TinkeActivity) getActivity()).setRegisterSharedPref("reg_city", cityEditText.getText().toString());
    		
    		// Replacing into the shared container with addToBackStack lets Back return here, where
    		// init reads the saved values again.
    		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
	        Fragment Regstepfive = new RegisterStepSix();
	         
	        fragmentTransaction.replace(R.id.fl_register_container,Regstepfive);
	        fragmentTransaction.addToBackStack(null);
	        fragmentTransaction.commit();
    		
    		break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		// Shows the tapped name, saves the label text, closes the list, and then lets chkValidate
		// enable proceed from the stored value.
		choscountryTextView.setText(adapter.getItemAtPosition(position).toString());
		((TinkeActivity) getActivity()).setRegisterSharedPref("reg_choscountry", choscountryTextView.getText().toString());
        listDialog.dismiss();
        
        chkValidate();
	}
}
