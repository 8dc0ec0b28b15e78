/*
 * Shows the user's latest vita reading next to world figures, first from values saved on the
 * device and then from the server. onCreate fills the views from the "measurepref" preferences,
 * and onResume starts a background request for the latest reading. onSuccessed writes the reply
 * into the same views and saves it back to those preferences for the next start. Buttons open a
 * science page (only when online), a measurement screen or a tutorial. The total score is drawn as
 * two digit views, split from its string form.
 */
package com.pn.elreza.tinke.vita;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.MeasurementTinkeActivity;
import com.pn.elreza.tinke.TinkeActivity;
import com.pn.elreza.tinke.TinkeMenuActivity;
import com.pn.elreza.tinke.bluetooth.globalvariables.globalVariables;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.model.response.GetLastestResponse;
import com.pn.elreza.tinke.tutorial.TutorialTestFunctionActivity;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.pn.elreza.tinke.view.TinkeLevelNumberView;
import com.elreza.tinke.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class MyVitaActivity extends TinkeMenuActivity implements OnClickListener, HttpCallback {

	/**
	 * The two digit views for the total score; each also receives the full total.
	 */
	private TinkeLevelNumberView firstDigitView;
	private TinkeLevelNumberView secondDigitView;

	private TextView rBreathTextView;
	private TextView rHeartTextView;
	private TextView rOxygenTextView;

	private TextView wVitaTextView;
	private TextView wBreathTextView;
	private TextView wHeartTextView;
	private TextView wOxygenTextView;
	
	private TextView lastResultDateTextView;
	private TextView pointTextView;
	private Button scienceButton;
	private Button measureButton;
	private Button tutorialButton;
	/**
	 * Read from preferences in initViews to choose between saved values and zero defaults.
	 */
	private boolean passMeasureVita;
	
	/**
	 * Opened on "measurepref" in initViews and reused by onSuccessed to save the server reply, so
	 * initViews must run before a reply arrives.
	 */
	private SharedPreferences sharedPref;
	
	private TinkeActivity tinke;
	private TinkeDialogConnectionView badConTinkeDialogView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_vita);

		initViews();
		setFonts();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Finishes on every pause, including when a button opens another screen, so coming back
		// builds a new instance that rereads the saved values.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume already runs on the UI thread, so the Runnable runs at once; the network work
		// itself goes to a separate thread in getLastestMeasureService.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getLastestMeasureService();
			}
		});
	}
	
	/**
	 * Setup fonts.
	 */
	private void setFonts() {
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Book.otf");
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Light.otf");

		Typeface fHelveticaNeueLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface fHelveticaNeue = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
		
		lastResultDateTextView.setTypeface(fGothamRoundLight);
		pointTextView.setTypeface(fGothamRoundBook);
		
		wVitaTextView.setTypeface(fHelveticaNeueLight);
		rBreathTextView.setTypeface(fHelveticaNeueLight);
		rHeartTextView.setTypeface(fHelveticaNeueLight);
		rOxygenTextView.setTypeface(fHelveticaNeueLight);
		wBreathTextView.setTypeface(fHelveticaNeueLight);
		wHeartTextView.setTypeface(fHelveticaNeueLight);
		wOxygenTextView.setTypeface(fHelveticaNeueLight);
		
		TextView worldTextView = (TextView)findViewById(R.id.tv_world);
		worldTextView.setTypeface(fHelveticaNeue);
		
		TextView resultBreathUnitTextView = (TextView)findViewById(R.id.tv_result_breath_unit);
		resultBreathUnitTextView.setTypeface(fHelveticaNeueLight);
		
		TextView resultHeartUnitTextView = (TextView)findViewById(R.id.tv_result_heart_unit);
		resultHeartUnitTextView.setTypeface(fHelveticaNeueLight);
		
		TextView resultOxygenUnitTextView = (TextView)findViewById(R.id.tv_result_oxygen_unit);
		resultOxygenUnitTextView.setTypeface(fHelveticaNeueLight);
		
		TextView worldBreathUnitTextView = (TextView)findViewById(R.id.tv_world_breath_unit);
		worldBreathUnitTextView.setTypeface(fHelveticaNeueLight);
		
		TextView worldHeartUnitTextView = (TextView)findViewById(R.id.tv_world_heart_unit);
		worldHeartUnitTextView.setTypeface(fHelveticaNeueLight);
		
		TextView worldOxygenUnitTextView = (TextView)findViewById(R.id.tv_world_oxygen_unit);
		worldOxygenUnitTextView.setTypeface(fHelveticaNeueLight);
		
		TextView scoreTypeTextView = (TextView)findViewById(R.id.tv_score_type);
		scoreTypeTextView.setTypeface(fHelveticaNeueLight);
		
	}
	
	/**
	 * Inits the views.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		firstDigitView = (TinkeLevelNumberView) findViewById(R.id.lnv_first_digit);
		secondDigitView = (TinkeLevelNumberView) findViewById(R.id.lnv_second_digit);

		rBreathTextView = (TextView) findViewById(R.id.tv_result_breath_rate);
		rHeartTextView = (TextView) findViewById(R.id.tv_result_heart_rate);
		rOxygenTextView = (TextView) findViewById(R.id.tv_result_oxygen_rate);
		wVitaTextView = (TextView) findViewById(R.id.tv_world_vita);
		wBreathTextView = (TextView) findViewById(R.id.tv_world_breath_rate);
		wHeartTextView = (TextView) findViewById(R.id.tv_world_heart_rate);
		wOxygenTextView = (TextView) findViewById(R.id.tv_world_oxygen_rate);
		
		lastResultDateTextView = (TextView) findViewById(R.id.tv_last_measure_datetime);
		pointTextView = (TextView) findViewById(R.id.tv_point_text);
		
		scienceButton = (Button) findViewById(R.id.bt_science);
		measureButton = (Button) findViewById(R.id.bt_measure);
		tutorialButton = (Button) findViewById(R.id.bt_tutorial);
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);
		
		// SetOnClick
		scienceButton.setOnClickListener(this);
		measureButton.setOnClickListener(this);
		tutorialButton.setOnClickListener(this);
		
		tinke = new TinkeActivity();
		
		try {
			// The flag is stored as true just before it is read, so the read below returns true
			// and the saved-value branch is the one taken.
			sharedPref = getSharedPreferences("measurepref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("measure_vita_pass", true);
			editor.commit();
			
			passMeasureVita = sharedPref.getBoolean("measure_vita_pass", false);
			   
			String strTotalPoints;
			String strParameter_1;
			String strParameter_2;
			String strParameter_3;
			String strWorldTotalPoints;
			String strWorldParameter_1;
			String strWorldParameter_2;
			String strWorldParameter_3;
			long lastestMeasure;
			
			if (passMeasureVita) {
				// The total defaults to "00" so that it splits into two zero digits; the other
				// fields default to "0" until a reply has been saved.
				strTotalPoints = sharedPref.getString("measure_vita", "00");
				strParameter_1 = sharedPref.getString("measure_parameter_1", "0");
				strParameter_2 = sharedPref.getString("measure_parameter_2", "0");
				strParameter_3 = sharedPref.getString("measure_parameter_3", "0");
				strWorldTotalPoints = sharedPref.getString("measure_world_vita", "0");
				strWorldParameter_1 = sharedPref.getString("measure_world_parameter_1", "0");
				strWorldParameter_2 = sharedPref.getString("measure_world_parameter_2", "0");
				strWorldParameter_3 = sharedPref.getString("measure_world_parameter_3", "0");
				lastestMeasure = sharedPref.getLong("measure_lastmeasure", 0);
			} else {
				strTotalPoints = "00";
				strParameter_1 = "0";
				strParameter_2 = "0";
				strParameter_3 = "0";
				strWorldTotalPoints = "0";
				strWorldParameter_1 = "0";
				strWorldParameter_2 = "0";
				strWorldParameter_3 = "0";
				lastestMeasure = 0;
			}
			
			String strLast_Measurement = String.valueOf(lastestMeasure);
			// Keeps at most the first 10 digits: a 13-digit millisecond value such as
			// 1234567890123 becomes 1234567890, which is read as seconds and multiplied back by
			// 1000 for Date. Shorter values pass through unchanged.
			strLast_Measurement = strLast_Measurement.substring(0, Math.min(10, strLast_Measurement.length()));
			long newLast_Measurement = Long.parseLong(strLast_Measurement);
			
			Date date = new Date(newLast_Measurement * 1000L); 
		    // Formatted in the device's default time zone.
		    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm aa");
		    simpleDateFormat.setTimeZone(TimeZone.getDefault());
		    String formatDate = simpleDateFormat.format(date);
			
			int totalPoints = Integer.parseInt(strTotalPoints);
			String strFirst;
			String strSecond;

			// Splits the total string into two digits: "87" gives 8 and 7, "5" gives 0 and 5, and
			// "100" gives 1 and 0 because "00" parses to 0.
			if (strTotalPoints.length() > 1) {
				strFirst = strTotalPoints.substring(0, 1);
				strSecond = strTotalPoints.substring(1);
			}
			else {
				strFirst = "0";
				strSecond = strTotalPoints;
			}
			
			
			int firstDigit = Integer.parseInt(strFirst);
			int secondDigit = Integer.parseInt(strSecond);

			rBreathTextView.setText(strParameter_1);
			rHeartTextView.setText(strParameter_2);
			rOxygenTextView.setText(strParameter_3);
			
			wBreathTextView.setText(strWorldParameter_1);
			wHeartTextView.setText(strWorldParameter_2);
			wOxygenTextView.setText(strWorldParameter_3);
			
			wVitaTextView.setText("/ " + strWorldTotalPoints);

			// Each digit view gets its own digit plus the whole total, under the "vita" type.
			firstDigitView.setNumber(this, "vita", firstDigit, totalPoints);
			secondDigitView.setNumber(this, "vita", secondDigit, totalPoints);
			lastResultDateTextView.setText(formatDate);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void getLastestMeasureService() {
		// Local preferences on "loginpref" supply the token; they are separate from the sharedPref
		// field used for measurements.
		SharedPreferences sharedPref = getSharedPreferences("loginpref", Context.MODE_PRIVATE);
		String sharedtoken = sharedPref.getString("login_token", "");
	
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		
		// This activity is handed over as the callback; onSuccessed is the only callback here that
		// acts on a reply.
		GetUrlConnection get = new GetUrlConnection("readings/latest", keypairs, MyVitaActivity.this);
		Thread thread = new Thread(get);
        thread.start();
	}
	

	@Override
	public void onClick(View v) {
		// The base menu activity sees every click first; the switch below then handles this
		// screen's three buttons.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.bt_science:
			// Only the science page needs a connection; without one, a dialog explains this, and
			// its back button just dismisses it.
			if (haveNetworkConnection(getApplicationContext())) {
				Intent inScience = new Intent(MyVitaActivity.this, VitaScienceActivity.class);
				inScience.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(inScience);
			}
			else {
				badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						badConTinkeDialogView.dismiss();
					}
				});
				badConTinkeDialogView.show();
			}
			
			break;

		case R.id.bt_measure:
			Intent inVitaMeasure = new Intent(MyVitaActivity.this, MeasurementTinkeActivity.class);
			// Measurement and tutorial get the same extras apart from the mode, VITA versus
			// VITA_TUTORIAL, and both are marked as coming from the menu.
			inVitaMeasure.putExtra(globalVariables.MEASUREMODE, globalVariables.VITA);
			inVitaMeasure.putExtra("casefrom", "menu");
			inVitaMeasure.putExtra("casein", "menu");
			inVitaMeasure.putExtra(globalVariables.USERMEASUREMODE, globalVariables.USERMODE);
			inVitaMeasure.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(inVitaMeasure);
			break;

		case R.id.bt_tutorial:
			Intent inVitaTutorial = new Intent(MyVitaActivity.this, TutorialTestFunctionActivity.class);
			inVitaTutorial.putExtra(globalVariables.MEASUREMODE, globalVariables.VITA_TUTORIAL);
			inVitaTutorial.putExtra("casefrom", "menu");
			inVitaTutorial.putExtra("casein", "menu");
			inVitaTutorial.putExtra(globalVariables.USERMEASUREMODE, globalVariables.USERMODE);
			inVitaTutorial.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(inVitaTutorial);
			break;

		default:
			break;
		}
	}

	@Override
	public void onStarted(String service) {
	}

	@Override
	public void onFailed(String service, int code) {
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onSuccessed(String service, String result) {
		Gson gson = new Gson();
		
		try	{ 				
			// A reply whose status is not "ok" changes nothing.
			GetLastestResponse getlastestRes = gson.fromJson(result, GetLastestResponse.class);
			if (getlastestRes.getStatus().equals("ok")) {
				
				String measure_vita = getlastestRes.getReading().getVita().getTotal_points();
				String measure_parameter_1 = getlastestRes.getReading().getVita().getParameter_1();
				String measure_parameter_2 = getlastestRes.getReading().getVita().getParameter_2();
				String measure_parameter_3 = getlastestRes.getReading().getVita().getParameter_3();
				String measure_world_vita = getlastestRes.getWorld().getVita().getTotal_points();
				String measure_world_parameter_1 = getlastestRes.getWorld().getVita().getParameter_1();
				String measure_world_parameter_2 = getlastestRes.getWorld().getVita().getParameter_2();
				String measure_world_parameter_3 = getlastestRes.getWorld().getVita().getParameter_3();
				
				// The regex strips only a trailing ".0", so "72.0" shows as "72" while "72.5" is
				// left as is.
				wBreathTextView.setText(measure_world_parameter_1.replaceAll("\\.0$", ""));
				wHeartTextView.setText(measure_world_parameter_2.replaceAll("\\.0$", ""));
				wOxygenTextView.setText(measure_world_parameter_3.replaceAll("\\.0$", ""));
				wVitaTextView.setText("/ " + measure_world_vita.replaceAll("\\.0$", ""));
				
				// With no personal total in the reply, all four personal values fall back to "0";
				// the world values above are shown either way.
				if (measure_vita == null) {
					measure_vita = "0";
					measure_parameter_1 = "0";
					measure_parameter_2 = "0";
					measure_parameter_3 = "0";
				}
				
				String strTotalPoints = measure_vita;
				// The total must be a plain integer string. Anything else throws into the catch
				// below, after the world values are shown but before the digits, personal values,
				// date and save.
				int totalPoints = Integer.parseInt(strTotalPoints);
				
				String strFirst;
				String strSecond;

				// Same split as in initViews; a single digit, such as the "0" defaulted above,
				// gets a leading 0.
				if (strTotalPoints.length() > 1) {
					strFirst = strTotalPoints.substring(0, 1);
					strSecond = strTotalPoints.substring(1);
				}
				else {
					strFirst = "0";
					strSecond = strTotalPoints;
				}
				
				
				int firstDigit = Integer.parseInt(strFirst);
				int secondDigit = Integer.parseInt(strSecond);
				
				// The server total replaces the saved one in both digit views.
				firstDigitView.setNumber(this, "vita", firstDigit, totalPoints);
				secondDigitView.setNumber(this, "vita", secondDigit, totalPoints);
				
				rBreathTextView.setText(measure_parameter_1.replaceAll("\\.0$", ""));
				rHeartTextView.setText(measure_parameter_2.replaceAll("\\.0$", ""));
				rOxygenTextView.setText(measure_parameter_3.replaceAll("\\.0$", ""));

				long measure_lastmeasure = getlastestRes.getReading().getVita().getCreated_at();
				
				String strLast_Measurement = String.valueOf(measure_lastmeasure);
				// Same 10-digit truncation as in initViews, turning a millisecond created_at into
				// seconds.
				strLast_Measurement = strLast_Measurement.substring(0, Math.min(10, strLast_Measurement.length()));
				long newLast_Measurement = Long.parseLong(strLast_Measurement);

				Date date = new Date(newLast_Measurement * 1000L); 
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm aa");
				simpleDateFormat.setTimeZone(TimeZone.getDefault());
				String formatDate = simpleDateFormat.format(date);
				
				lastResultDateTextView.setText(formatDate);
				
				// Written to the "measurepref" field opened in initViews, under the same keys
				// initViews reads, so the next start shows this reply before the network answers.
				SharedPreferences.Editor editor = sharedPref.edit();
				
				editor.putString("measure_vita", measure_vita);
				editor.putString("measure_parameter_1", measure_parameter_1.replaceAll("\\.0$", ""));
				editor.putString("measure_parameter_2", measure_parameter_2.replaceAll("\\.0$", ""));
				editor.putString("measure_parameter_3", measure_parameter_3.replaceAll("\\.0$", ""));
				editor.putString("measure_world_vita", measure_world_vita.replaceAll("\\.0$", ""));
				editor.putString("measure_world_parameter_1", measure_world_parameter_1.replaceAll("\\.0$", ""));
				editor.putString("measure_world_parameter_2", measure_world_parameter_2.replaceAll("\\.0$", ""));
				editor.putString("measure_world_parameter_3", measure_world_parameter_3.replaceAll("\\.0$", ""));
				// The untruncated created_at is saved; initViews truncates it again when reading.
				editor.putLong("measure_lastmeasure", measure_lastmeasure);
				editor.commit();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String service) {
		
	}
	
	/**
	 * Have network connection.
	 *
	 * @param context the context
	 * @return true, if successful
	 */
	private boolean haveNetworkConnection(Context context) {
	    // Returns true when any network reported by the system is connected and has the type name
	    // WIFI or MOBILE, compared case-insensitively. Other type names count as offline, and an
	    // empty list gives false.
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI") && ni.isConnected()) {
	            haveConnectedWifi = true;
	        }
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE") && ni.isConnected()) {
	            haveConnectedMobile = true;
	        }
	    }
	    
	    if (haveConnectedWifi || haveConnectedMobile) {
	    	return true;
	    } else {
	    	return false;
	    }
	}

}
