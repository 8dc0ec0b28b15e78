/*
 * Shows the user's latest zen score as two digit views, the world score and the time of the last
 * measurement, and links to the science page, a zen measurement and a zen tutorial. onCreate fills
 * the views from the "measurepref" preferences so something shows at once. onResume then requests
 * "readings/latest" on a new thread, and onSuccessed redraws the same views from the reply and
 * writes the values back to "measurepref". The field sharedPref is set in initViews and reused by
 * onSuccessed, so initViews must run before a reply is handled.
 */
package com.pn.elreza.tinke.zen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.MeasurementTinkeActivity;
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

public class MyZenActivity extends TinkeMenuActivity implements View.OnClickListener,HttpCallback {

    /**
     * Left and right digit of the two-digit score; each also receives the full total.
     */
    private TinkeLevelNumberView firstDigitView;
    private TinkeLevelNumberView secondDigitView;
    private Button scienceButton;
    private Button measureButton;
    private Button tutorialButton;

    private TextView lastResultDateTextView;
    private TextView pointTextView;
    private TextView wZenTextView;
    /**
     * Read back from "measurepref" in initViews to decide whether the cached values are loaded.
     */
    private boolean passMeasureZen;
	/**
	 * Handle to "measurepref", opened in initViews and written again in onSuccessed.
	 */
	private SharedPreferences sharedPref;
	/**
	 * Dialog shown from onClick when the science page is chosen without a network.
	 */
	private TinkeDialogConnectionView badConTinkeDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zen);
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
    	// Ending the activity on pause means onCreate reloads the cached score each time it is
    	// reopened.
    	finish();
    }
    
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				    // The request itself runs on a new thread, so this call returns without
				    // waiting for the network.
				    getLastestMeasureService();
				
				}
			});
	}


    /**
     * Creates four typefaces from assets on each call and applies them to the score labels and two
     * titles; it needs initViews to have found the text views first.
     */
    private void setFonts() {
        Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),
                "fonts/GothamRnd-Book.otf");
        Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
                "fonts/GothamRnd-Light.otf");
        Typeface fHelveticaNeueLight = Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeueLight.ttf");
        Typeface fHelveticaNeue = Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeue.ttf");
        lastResultDateTextView.setTypeface(fGothamRoundLight);
        pointTextView.setTypeface(fGothamRoundBook);
        wZenTextView.setTypeface(fHelveticaNeueLight);
        
        TextView tvWorld = (TextView)findViewById(R.id.tv_world);
        tvWorld.setTypeface(fHelveticaNeue);
        TextView tvScoreType = (TextView)findViewById(R.id.tv_score_type);
        tvScoreType.setTypeface(fHelveticaNeueLight);
    }

    private void initViews() {
        firstDigitView = (TinkeLevelNumberView) findViewById(R.id.lnv_first_digit);
        secondDigitView = (TinkeLevelNumberView) findViewById(R.id.lnv_second_digit);
        lastResultDateTextView = (TextView) findViewById(R.id.tv_last_measure_datetime);
        pointTextView = (TextView) findViewById(R.id.tv_point_text);
        wZenTextView = (TextView) findViewById(R.id.tv_world_vita);

        scienceButton = (Button) findViewById(R.id.bt_science);
        measureButton = (Button) findViewById(R.id.bt_measure);
        tutorialButton = (Button) findViewById(R.id.bt_tutorial);
        badConTinkeDialogView = (TinkeDialogConnectionView)findViewById(R.id.dialog_badconnection);
        scienceButton.setOnClickListener(this);
		measureButton.setOnClickListener(this);
		tutorialButton.setOnClickListener(this);
		
		
		
		try {
			// save measure data
			sharedPref = getSharedPreferences("measurepref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			// The flag is stored as true just before it is read back, so the cached score, world
			// score and time below are always loaded.
			editor.putBoolean("measure_zen_pass", true);
			
			
			// Commit the edits!
			editor.commit();
			passMeasureZen = sharedPref.getBoolean("measure_zen_pass", false);
			String strTotalPoints = "00";
			long measure_lastmeasure = 0;
			String measure_world_zen = "0";
			if(passMeasureZen){
				strTotalPoints = sharedPref.getString("measure_zen", "00");
				measure_world_zen = sharedPref.getString("measure_world_zen", "0");
				measure_lastmeasure = sharedPref.getLong("measure_lastmeasure", 0);
			}
			
			// Keeps the first ten digits of the stored time as seconds: 1700000000123 becomes
			// 1700000000, and times 1000 gives milliseconds for Date. With the default 0 the
			// substring throws, and the catch skips the rest, leaving the views unset.
			String strLast_Measurement= String.valueOf(measure_lastmeasure).substring(0, 10);
			
			long newLast_Measurement = Long.parseLong(strLast_Measurement);
			Date date = new Date(newLast_Measurement * 1000L);
			// HH gives a 24-hour hour while aa still appends the AM/PM marker, shown in the
			// device's default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy, HH:mm aa");
			formatter.setTimeZone(TimeZone.getDefault());
			String formatDate = formatter.format(date);
			
			// Measure  Points
			int totalPoints = Integer.parseInt(strTotalPoints);
			// Splits the score into characters: "57" gives 5 and 7, with totalPoints 57 passed to
			// both views.
			String strFirst = strTotalPoints.substring(0, 1);
			String strSecond = strTotalPoints.substring(1);
			if (strTotalPoints.equals("00")) {
				strFirst = "0";
				strSecond = "0";
			} 
			int firstDigit = Integer.parseInt(strFirst);
			int secondDigit = Integer.parseInt(strSecond);
			
			// Show view
			wZenTextView.setText("/ "+measure_world_zen);
			firstDigitView.setNumber(this, "zen", firstDigit,totalPoints);
			secondDigitView.setNumber(this, "zen", secondDigit,totalPoints);
			
			// set Measure Date Time
			lastResultDateTextView.setText(formatDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
	/**
	 * Reads the token from "loginpref", not the measure preferences held in the field, and sends
	 * it as access_token to "readings/latest"; this activity is the HttpCallback that gets the
	 * reply.
	 */
	private void getLastestMeasureService() {
		SharedPreferences sharedPref = getSharedPreferences("loginpref",Context.MODE_PRIVATE);
		String sharedtoken = sharedPref.getString("login_token", "");
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		GetUrlConnection get = new GetUrlConnection("readings/latest",keypairs, this);
		Thread test = new Thread(get);
		test.start();
	}


    @Override
    public void onClick(View v) {
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_science:
        	// Only the science page checks connectivity; without Wi-Fi or mobile data the dialog
        	// says a connection is needed and its back button just dismisses it.
        	if(haveNetworkConnection(getApplicationContext())){
        		Intent inScience = new Intent(MyZenActivity.this,ZenScienceActivity.class);
				inScience.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(inScience);
        	}else{
        		badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
        		badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
        		badConTinkeDialogView.setNeutralButton(
    					getResources().getString(R.string.back),
    					new View.OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							badConTinkeDialogView.dismiss();
    						}
    					});
        		badConTinkeDialogView.show();
			} 
                break;
            // The measurement and tutorial intents carry the same extras, differing only in target
            // class and mode, ZEN versus ZEN_TUTORIAL.
            case R.id.bt_measure:
            	Intent inZenMeasure = new Intent(MyZenActivity.this,
						MeasurementTinkeActivity.class);
		    	inZenMeasure.putExtra(globalVariables.MEASUREMODE, globalVariables.ZEN);
		    	inZenMeasure.putExtra("casefrom", "menu");
		    	inZenMeasure.putExtra("casein", "menu");
	    		inZenMeasure.putExtra(globalVariables.USERMEASUREMODE, globalVariables.USERMODE);
	    		inZenMeasure.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(inZenMeasure);
            	break;
            case R.id.bt_tutorial:
            	Intent inZenTutorial = new Intent(MyZenActivity.this,TutorialTestFunctionActivity.class);
            	inZenTutorial.putExtra(globalVariables.MEASUREMODE, globalVariables.ZEN_TUTORIAL);
            	inZenTutorial.putExtra("casefrom", "menu");
		    	inZenTutorial.putExtra("casein", "menu");
	    		inZenTutorial.putExtra(globalVariables.USERMEASUREMODE, globalVariables.USERMODE);
	    		inZenTutorial.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(inZenTutorial);
                break;
        }
    }


	@Override
	public void onStarted(String service) {
		
	}


	@Override
	public void onFailed(String service, int code) {
		
	}


	/**
	 * Parses the reply with Gson and acts only when the status is "ok"; any exception, such as a
	 * missing field or a score that cannot be split, is printed and the preferences are left
	 * unchanged.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onSuccessed(String service, String result) {

		Gson gson = new Gson();
		try {
			GetLastestResponse getlastestRes = gson.fromJson(result, GetLastestResponse.class);
			if(getlastestRes.getStatus().equals("ok")){
				
				// Measure  Zen
				String measure_zen = getlastestRes.getReading().getZen().getTotal_points();
				String measure_world_zen = getlastestRes.getWorld().getZen().getTotal_points();
				// A world score such as "12.0" is shown as "12".
				wZenTextView.setText("/ "+measure_world_zen.replace(".0", ""));
				// A missing own score becomes "0"; the world score is already shown by this point,
				// so it updates either way.
				if(null == measure_zen){
					measure_zen = "0";
				}
			
				String strTotalPoints = measure_zen;
				int totalPoints = Integer.parseInt(strTotalPoints);
				// The default here is "0", whose substring(1) is empty and would not parse, so it
				// is mapped to two zeros below. Any other one-character score, such as "7", leaves
				// an empty second part and throws into the catch.
				String strFirst = strTotalPoints.substring(0, 1);
				String strSecond = strTotalPoints.substring(1);
				if (strTotalPoints.equals("0")) {
					strFirst = "0";
					strSecond = "0";
				} 
				int firstDigit = Integer.parseInt(strFirst);
				int secondDigit = Integer.parseInt(strSecond);
				// Show view
				firstDigitView.setNumber(this, "zen", firstDigit,totalPoints);
				secondDigitView.setNumber(this, "zen", secondDigit,totalPoints);
				
				// Measure Last measurement
				long measure_lastmeasure = getlastestRes.getReading().getZen().getCreated_at();
				// Same ten-digit truncation to seconds as in initViews.
				String strLast_Measurement= String.valueOf(measure_lastmeasure).substring(0, 10);
			
				long newLast_Measurement = Long.parseLong(strLast_Measurement);
				Date date = new Date(newLast_Measurement * 1000L);
				SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy, HH:mm aa");
				formatter.setTimeZone(TimeZone.getDefault());
				String formatDate = formatter.format(date);
				lastResultDateTextView.setText(formatDate);
				

				// save measure data
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("measure_zen", measure_zen);
				editor.putString("measure_world_zen", measure_world_zen.replace(".0", ""));
				editor.putLong("measure_lastmeasure", measure_lastmeasure);
				
				// Commit the edits!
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
	 * Walks every network the ConnectivityManager reports and returns true if any Wi-Fi or mobile
	 * one is connected; other network types are ignored.
	 */
	private boolean haveNetworkConnection(Context mcontext) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) mcontext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();

		for (NetworkInfo ni : netInfo) {

			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

}
