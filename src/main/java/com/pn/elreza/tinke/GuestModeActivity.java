package com.pn.elreza.tinke;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elreza.tinke.R;
import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity;
import com.pn.elreza.tinke.vita.VitaScienceActivity;
import com.pn.elreza.tinke.zen.ZenScienceActivity;

import java.util.Calendar;

/**
 * Measuring without an account: the guest's age and sex are kept in loginpref as guestmode_age
 * and guestmode_sex, where the result screen reads them, and nothing is saved on the server.
 */
public class GuestModeActivity extends Activity implements View.OnClickListener {

	private static final int MIN_AGE = 18;
	private static final int MAX_AGE = 80;

	private TextView ageNumberTextView;
	private ImageButton sexImageButton;
	private int age;
	private String sex;

	/**
	 * Whole years since a birthday written dd/MM/yyyy; 0 when there is none.
	 */
	public static int calculateUserAge(String birthday) {
		String[] dmy = birthday == null ? new String[0] : birthday.split("/");
		if (dmy.length != 3)
			return 0;
		try {
			Calendar today = Calendar.getInstance();
			int day = Integer.parseInt(dmy[0]), month = Integer.parseInt(dmy[1]), year = Integer.parseInt(dmy[2]);
			int age = today.get(Calendar.YEAR) - year;
			int thisMonth = today.get(Calendar.MONTH) + 1;
			if (thisMonth < month || (thisMonth == month && today.get(Calendar.DAY_OF_MONTH) < day))
				age--;
			return age;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_mode);
		SharedPreferences pref = getSharedPreferences("loginpref", MODE_PRIVATE);
		age = pref.getInt("guestmode_age", MIN_AGE);
		sex = pref.getString("guestmode_sex", "m");
		ageNumberTextView = (TextView) findViewById(R.id.tv_guestmode_agenumber);
		sexImageButton = (ImageButton) findViewById(R.id.imb_guestmode_sex);
		int[] buttons = { R.id.imb_guestmode_downage, R.id.imb_guestmode_upage, R.id.imb_guestmode_sex,
				R.id.imb_guestmode_vita_measure, R.id.imb_guestmode_vita_science,
				R.id.imb_guestmode_vita_tutorail, R.id.imb_guestmode_zen_measure,
				R.id.imb_guestmode_zen_science, R.id.imb_guestmode_zen_tutorail };
		for (int id : buttons)
			findViewById(id).setOnClickListener(this);
		showGuest();
	}

	private void showGuest() {
		ageNumberTextView.setText(String.valueOf(age));
		sexImageButton.setImageResource(sex.equals("f") ? R.drawable.records_female : R.drawable.records_male);
		sexImageButton.setContentDescription(getString(sex.equals("f") ? R.string.female : R.string.male));
		SharedPreferences.Editor editor = getSharedPreferences("loginpref", MODE_PRIVATE).edit();
		editor.putInt("guestmode_age", age);
		editor.putString("guestmode_sex", sex);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imb_guestmode_downage) {
			age = Math.max(MIN_AGE, age - 1);
			showGuest();
		} else if (id == R.id.imb_guestmode_upage) {
			age = Math.min(MAX_AGE, age + 1);
			showGuest();
		} else if (id == R.id.imb_guestmode_sex) {
			sex = sex.equals("f") ? "m" : "f";
			showGuest();
		} else if (id == R.id.imb_guestmode_vita_measure || id == R.id.imb_guestmode_zen_measure) {
			startMeasuring(MeasurementTinkeActivity.class, id == R.id.imb_guestmode_vita_measure
					? globalVariables.VITA : globalVariables.ZEN);
		} else if (id == R.id.imb_guestmode_vita_tutorail || id == R.id.imb_guestmode_zen_tutorail) {
			startMeasuring(TutorialTestFunctionActivity.class, id == R.id.imb_guestmode_vita_tutorail
					? globalVariables.VITA_TUTORIAL : globalVariables.ZEN_TUTORIAL);
		} else if (id == R.id.imb_guestmode_vita_science) {
			startActivity(new Intent(this, VitaScienceActivity.class));
		} else if (id == R.id.imb_guestmode_zen_science) {
			startActivity(new Intent(this, ZenScienceActivity.class));
		}
	}

	private void startMeasuring(Class<?> screen, int measureMode) {
		Intent intent = new Intent(this, screen);
		intent.putExtra(globalVariables.MEASUREMODE, measureMode);
		intent.putExtra("casefrom", "guest");
		intent.putExtra("casein", "guest");
		intent.putExtra(globalVariables.USERMEASUREMODE, globalVariables.GUESTMODE);
		startActivity(intent);
	}
}
