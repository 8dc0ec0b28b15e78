/*
 * Lets the user search for other users by free text and an optional country, then send friend
 * requests to people in the results. setupMenu wires the views and loads the country table. The
 * search button hides the keyboard and checks connectivity, then searchFriendsService starts a
 * background request with this activity as its HttpCallback. onStarted shows the progress panel,
 * and onSuccessed parses the JSON reply into the shared data list, which is shown through an
 * AddFriendsAdapter or replaced by the no-matches panel. Each row's add button goes through
 * mBuyButtonClickListener, which posts a friends/add request.
 */
package com.pn.elreza.tinke.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.SearchUser;
import com.pn.elreza.tinke.model.response.SearchFriendResponse;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ManualAddFriendsActivity extends Activity implements HttpCallback, View.OnClickListener {

	private EditText queryEditText;
	private TextView countryTextView, chosCountryTextView, searchtextTextView, searchServiceTextView, noMatchesTextView, trySearchTextView;
	private ImageButton searchImageButton, clearImageButton;
	
	private RelativeLayout countryRelativeLayout, noMatchesRelativeLayout, verifyServiceRelativeLayout;
	
	private Dialog listDialog;
	private ListView lv;
	private AddFriendsAdapter mAddFriendsAdapter;
	
	private InputMethodManager imm;
	
	/**
	 * Maps country display name to country code. Insertion order is kept, so the picker dialog
	 * lists countries in the order of the resource array.
	 */
	private LinkedHashMap<String, String> mCountry;
	/**
	 * An empty string means no country filter. It is cleared again after every successful search.
	 */
	private String mChosCountry = "";
	/**
	 * Mirrors the query field through the text watcher. The search button does nothing while this
	 * is empty.
	 */
	private String queryTemp = "";
	
	/**
	 * One list is reused for every search and handed to the adapter. It is cleared only when a
	 * reply has status "ok".
	 */
	private ArrayList<SearchUser> data;
	private TinkeDialogConnectionView badConTinkeDialogView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_add_friends);
		setupMenu();
		setupFonts();
	}
	
	private void setupMenu ()
	{
		queryEditText = (EditText) findViewById(R.id.edt_manualadd_query);
		countryTextView = (TextView) findViewById(R.id.tv_manualadd_country);
		chosCountryTextView = (TextView) findViewById(R.id.tv_manualadd_choscountry);
		searchtextTextView = (TextView) findViewById(R.id.tv_manualadd_text);
		searchServiceTextView = (TextView) findViewById(R.id.tv_manualadd_callservice);
		noMatchesTextView = (TextView) findViewById(R.id.tv_manualadd_nomatches);
		trySearchTextView = (TextView) findViewById(R.id.tv_manualadd_trysearch);
		searchImageButton = (ImageButton) findViewById(R.id.imb_manualadd_search);
		clearImageButton = (ImageButton) findViewById(R.id.imb_manualadd_clear);
		lv = (ListView) findViewById(R.id.lv_friends);
		countryRelativeLayout = (RelativeLayout) findViewById(R.id.rl_manualadd_wrap_country);
		noMatchesRelativeLayout = (RelativeLayout) findViewById(R.id.rl_manualadd_nomatches);
		verifyServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_manualadd_callservice);
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);
		
		searchImageButton.setOnClickListener(this);
		clearImageButton.setOnClickListener(this);
		countryRelativeLayout.setOnClickListener(this);
		
		//Get the codes of the countries
		mCountry = new LinkedHashMap<String, String>();
		String[] countries=getResources().getStringArray(R.array.country_code_array);
		for (int i=0;i<countries.length;i++)
		{
			// Every array entry must contain a comma: the text before the first comma is the key
			// and the text after it is the code. For example, "Spain,ES" maps Spain to ES.
			String[] temp = countries[i].split(",");
			mCountry.put(temp[0], temp[1]);
		}
		
		data = new ArrayList<SearchUser>();
		
	    //detect query text changes
		queryEditText.addTextChangedListener(new TextWatcher() {

		    public void afterTextChanged(Editable s) {}

		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}

		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// Reads the whole field rather than s. Clearing the field with the clear button
		    	// therefore also empties queryTemp.
		    	queryTemp = queryEditText.getText().toString();
		    }
		});

		//Keyboard hider
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}
	
	private void setupFonts ()
	{
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),"fonts/GothamRnd-Book.otf");

		queryEditText.setTypeface(fGothamRoundBook);
		countryTextView.setTypeface(fGothamRoundBook);
		chosCountryTextView.setTypeface(fGothamRoundBook);
		searchtextTextView.setTypeface(fGothamRoundBook);
		searchServiceTextView.setTypeface(fGothamRoundBook);
		noMatchesTextView.setTypeface(fGothamRoundBook);
		trySearchTextView.setTypeface(fGothamRoundBook);
	}
	
	/**
	 * Builds a fresh dialog on each call, listing the country names from mCountry. Picking one
	 * sets the visible label and the code that the next search sends.
	 */
	private void showdialog() {
		listDialog = new Dialog(this);
		listDialog.setTitle(getString(R.string.countries));
		
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.listviewdialog, null, false);
		listDialog.setContentView(v);
		listDialog.setCancelable(true);

		ListView list1 = (ListView) listDialog.findViewById(R.id.listview);
		
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chosCountryTextView.setText(parent.getItemAtPosition(position).toString());
				// The clicked item is the name string, and it is used as the key to look up the
				// country code.
				mChosCountry = mCountry.get(parent.getItemAtPosition(position));
				
				listDialog.dismiss();
			}
		});

		list1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(mCountry.keySet())));
		
		listDialog.show();
	}
	
	//Service Communication
	public void searchFriendsService (Context context, String caseIn)
	{
		// The login token is read from the "loginpref" preferences and falls back to an empty
		// string if it was never stored.
		String sharedtoken = context.getSharedPreferences("loginpref", 0).getString("login_token", "");
		
		// For "manual", a non-empty field overrides queryTemp. Any other caseIn value sends
		// queryTemp as it already is.
		if (caseIn.equals("manual"))
		{
			if (queryEditText.getText().length()!=0)
				queryTemp = queryEditText.getText().toString();
		}
		
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		// The country parameter is left out entirely when no country is chosen.
		if (!mChosCountry.equals(""))
			keypairs.put("country", mChosCountry);
		keypairs.put("query", queryTemp);
		
		// The request runs on its own thread. Its outcome arrives through onStarted, onSuccessed
		// or onError with the service name "users/search".
		GetUrlConnection get = new GetUrlConnection("users/search", keypairs, this);
		Thread test = new Thread(get);
		test.start();
	}
	
	private void addFriendsService (Context context, String user_id)
	{
		String sharedtoken = context.getSharedPreferences("loginpref", 0).getString("login_token", "");
		
		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		keypairs.put("user_id", user_id);
		
		// The reply comes back through the same callbacks under "friends/add", which onSuccessed
		// does not act on.
		PostUrlConnection post = new PostUrlConnection("friends/add", keypairs, this);
		Thread test = new Thread(post);
		test.start();
	}
	
	@Override
	public void onStarted(String service) {
		// Only a search swaps the screen to the progress panel, hiding the list, the hint and the
		// no-matches panel.
		if (service.equals("users/search"))
		{
			verifyServiceRelativeLayout.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			searchtextTextView.setVisibility(View.GONE);
			noMatchesRelativeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailed(String service, int code) {
		
	}

	/** Hides the spinner, the hint and the list, and shows the no-matches panel. */
	private void showNoMatches() {
		verifyServiceRelativeLayout.setVisibility(View.GONE);
		searchtextTextView.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		noMatchesRelativeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccessed(String service, String result) {
		Gson gson = new Gson();
		List<SearchUser> results = new ArrayList<SearchUser>();
		
		// Replies for any other service, such as friends/add, are parsed for nothing and ignored.
		if (service.equals("users/search"))
		{
			SearchFriendResponse searchres;
			try {
				searchres = gson.fromJson(result, SearchFriendResponse.class);
				// A status other than "ok" shows no matches. A missing status throws and lands in
				// the outer catch, with the same result.
				if (searchres.getStatus().equals("ok"))
				{
					// The list is cleared first so results from an earlier search do not remain
					// under the new ones.
					data.clear();
					results = searchres.getResults();
					
					try {
						for (SearchUser su: results)
						{
							data.add(new SearchUser(su.getUsername(), su.getPicture(), su.isRequest_sent(), su.getName(), su.isIs_friend(), su.getGender(), su.getCountry(), su.getUser_id()));
						}
						
						// The country filter is reset after each "ok" reply, so the next search is
						// unfiltered unless a country is picked again.
						mChosCountry = "";
						chosCountryTextView.setText("");
						
						if (results.size() == 0)
						{
							showNoMatches();
						}
						
						else
						{
							verifyServiceRelativeLayout.setVisibility(View.GONE);
							searchtextTextView.setVisibility(View.GONE);
							noMatchesRelativeLayout.setVisibility(View.GONE);
							
							// A new adapter in "manual" mode is built for every non-empty result.
							mAddFriendsAdapter = new AddFriendsAdapter(this, data, "manual");
							lv.setVisibility(View.VISIBLE);
							lv.setAdapter(mAddFriendsAdapter);
						}						
					}catch (NullPointerException e)
					{
						// This is reached when the reply has no results list, because the loop
						// iterates over null. The existing adapter, which shares the now-cleared
						// data list, is refreshed so the old rows disappear.
						e.printStackTrace();
						if (mAddFriendsAdapter != null)
							mAddFriendsAdapter.notifyDataSetChanged();
						showNoMatches();
					}
				}
				
				else
				{
					showNoMatches();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showNoMatches();
			}
		}
	}

	@Override
	public void onError(String service) {
		
		// On a network error the progress panel is hidden. The list and the other panels stay
		// hidden as onStarted left them.
		badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
		badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
		badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				badConTinkeDialogView.dismiss();
			}
		});

		badConTinkeDialogView.show();
		
		verifyServiceRelativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The clicked view's tag must read "position,userId". For example, "3,42" gives row 3 and user
	 * id "42", split at the first comma.
	 */
	public View.OnClickListener mBuyButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			String s = (String) v.getTag();
			
			String sPosition = s.substring(0,s.indexOf(","));
			String sUser_id = s.substring(s.indexOf(",")+1);
			
			// The row is marked in AddFriendsAdapter.myClick and its icon switches to request-sent
			// before connectivity is checked. This happens even when no request is sent.
			AddFriendsAdapter.myClick.add(Integer.parseInt(sPosition));
			
			ImageView mImageView = (ImageView) v.findViewById(R.id.imv_addfriends);
			mImageView.setImageResource(R.drawable.add_friends_requestsent);

			if (haveNetworkConnection(v.getContext()))
			{
				addFriendsService (v.getContext(), sUser_id);
			} 
			
			else 
			{
				badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
				
				badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						badConTinkeDialogView.dismiss();
					}
				});
				
				badConTinkeDialogView.show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.rl_manualadd_wrap_country:
				showdialog();
				break;
			
			case R.id.imb_manualadd_clear:
				queryEditText.setText("");
				break;
				
			case R.id.imb_manualadd_search:
				imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
				
				// A search with empty text is ignored, apart from hiding the keyboard.
				if (!queryTemp.equals(""))
				{
					if (haveNetworkConnection(getApplicationContext())) {
						searchFriendsService(this, "manual");
					} 	else {
							badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
							badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));

							badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() 
							{
								@Override
								public void onClick(View arg0) {
									badConTinkeDialogView.dismiss();
								}
							});

							badConTinkeDialogView.show();
						}
				
				}
					
				break;
				
			default:
				break;
		}
	}
	
	//Validate network connection
	private boolean haveNetworkConnection(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true when any Wi-Fi or mobile network reports itself connected. Other network
		// types are not counted.
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		
		for (NetworkInfo ni : netInfo)
		{
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected())
					haveConnectedWifi = true;
			}

			if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ni.isConnected())
					haveConnectedMobile = true;
			}
		}

		return haveConnectedWifi || haveConnectedMobile;
	}
}
