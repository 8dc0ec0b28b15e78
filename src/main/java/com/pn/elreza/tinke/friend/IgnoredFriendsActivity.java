/*
 * Shows the user's ignored friend requests and lets them accept one. It calls the pending-requests
 * service on a background thread and keeps only the ignored entries of the reply. It binds those
 * entries to the list through an IgnoredFriendsAdapter, which it also stores in
 * FriendsUtils.mIgnoredFriendAdapter so the accept listener can refresh it. The HttpCallback
 * methods switch the loading layout, the empty-state layout and the connection dialog, and they
 * tell services apart by the path string passed to the connection.
 */
package com.pn.elreza.tinke.friend;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.FriendRequestMockData;
import com.pn.elreza.tinke.model.FriendsRequest;
import com.pn.elreza.tinke.model.response.PendingRequestResponse;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IgnoredFriendsActivity extends Activity implements HttpCallback {

	private ListView				lv;
	private ArrayList<FriendRequestMockData>	dataReq;

	private TextView							noIgnoredTextView;
	private TextView							callServiceTextView;
	private RelativeLayout				noIgnoredRelativeLayout;
	private RelativeLayout				callServiceRelativeLayout;
	private TinkeDialogConnectionView								badConTinkeDialogView;
	/**
	 * Starts true and onCreate clears it after its first check. From then on, onResume's fetch
	 * branch runs on every resume, including the one that follows onCreate.
	 */
	private boolean											isFirst	= true;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_request_friends );

		setupMenu();
		setupFonts();

		// With no Wi-Fi or mobile link, the fetch is skipped and the connection-needed dialog is
		// shown. Its single button only dismisses the dialog.
		if ( isFirst ) {
			if ( haveNetworkConnection( getApplicationContext() ) ) {
				pendingFriendsService();
			} else {
				badConTinkeDialogView.setTitle( getResources().getString( R.string.titleConnectionNeeded ) );
    			badConTinkeDialogView.setMessage( getResources().getString( R.string.descConnectionNeed ) );
    			badConTinkeDialogView.setNeutralButton( getResources().getString( R.string.back ), new OnClickListener() {
                 
                    @Override
                    public void onClick( View v ) {
                    	badConTinkeDialogView.dismiss();
                    	
                    }
                } );
    			badConTinkeDialogView.show();
			}

			isFirst = false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		setupMenu();
		setupFonts();
	
		// Repeats onCreate's fetch-or-dialog step. setupMenu has just run, so the view fields
		// point at the current layout.
		if(!isFirst){
			if ( haveNetworkConnection( getApplicationContext() ) ) {
				pendingFriendsService();
			} else {
				badConTinkeDialogView.setTitle( getResources().getString( R.string.titleConnectionNeeded ) );
    			badConTinkeDialogView.setMessage( getResources().getString( R.string.descConnectionNeed ) );
    			badConTinkeDialogView.setNeutralButton( getResources().getString( R.string.back ), new OnClickListener() {
                 
                    @Override
                    public void onClick( View v ) {
                    	badConTinkeDialogView.dismiss();
                    }
                } );
    			badConTinkeDialogView.show();
			}
		}
	}

	private void setupMenu() {
		lv = (ListView) findViewById( R.id.lv_friends );
		noIgnoredTextView = (TextView) findViewById( R.id.tv_request_noIgnored );
		callServiceTextView = (TextView) findViewById( R.id.tv_request_callservice );
		noIgnoredRelativeLayout = (RelativeLayout) findViewById( R.id.rl_request_noIgnored );
		callServiceRelativeLayout = (RelativeLayout) findViewById( R.id.rl_request_callservice );
		// Every view field used by the callbacks and the dialogs is assigned here. Because of
		// that, this method must run before pendingFriendsService or any dialog call.
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById( R.id.dialog_badconnection );

		callServiceTextView.setText( R.string.retrieveIgnoredList );
		noIgnoredTextView.setText( R.string.noIgnoredFriendRequest );
	}

	private void setupFonts() {
		Typeface fGothamRoundLight = Typeface.createFromAsset( getAssets(), "fonts/GothamRnd-Light.otf" );
		callServiceTextView.setTypeface( fGothamRoundLight );
		noIgnoredTextView.setTypeface( fGothamRoundLight );
	}

	/**
	 * Builds a new adapter on each successful fetch. Its constructor resets the static myClick
	 * list, so accepted marks from an earlier fetch are dropped.
	 */
	private ArrayList<FriendRequestMockData> setupListView( ArrayList<FriendRequestMockData> data ) {

		FriendsUtils.mIgnoredFriendAdapter = new IgnoredFriendsAdapter( IgnoredFriendsActivity.this, data );
		lv.setAdapter( FriendsUtils.mIgnoredFriendAdapter );
		return data;
	}

	public void pendingFriendsService() {

		SharedPreferences sharedPreferences = getSharedPreferences( "loginpref", Context.MODE_PRIVATE );
		// An empty string is sent as the token when no login token is stored.
		String sharedtoken = sharedPreferences.getString( "login_token", "" );

		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put( "access_token", sharedtoken );

		// The path "friends/pending" is the key that onStarted, onFailed and onSuccessed compare
		// against to recognise this request.
		GetUrlConnection get = new GetUrlConnection( "friends/pending", keypairs, IgnoredFriendsActivity.this );
		Thread test = new Thread( get );
		test.start();
	}

	private void acceptFriendsService( Context context, String user_id ) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences( "loginpref", Context.MODE_PRIVATE );
		String sharedtoken = sharedPreferences.getString( "login_token", "" );

		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put( "access_token", sharedtoken );
		keypairs.put( "user_id", user_id );
		keypairs.put( "action", "accepted" );
		
		// Its reply is not handled in onSuccessed, which only acts on "friends/pending", but a
		// connection error still reaches onError.
		PostUrlConnection post = new PostUrlConnection( "friends/authorize", keypairs, IgnoredFriendsActivity.this );
		Thread test = new Thread( post );
		test.start();
	}

	@Override
	public void onStarted( String service ) {
		// Only the pending fetch shows the loading layout, so an accept call runs without a
		// visible progress state.
		if ( service.equals( "friends/pending" ) ) {
			callServiceRelativeLayout.setVisibility( View.VISIBLE );
		}

	}

	@Override
	public void onFailed( String service, int code ) {
		if ( service.equals( "friends/pending" ) ) {
			callServiceRelativeLayout.setVisibility( View.GONE );
		}
	}

	@Override
	public void onSuccessed( final String service, String result ) {
		Gson gson = new Gson();
		final ArrayList<FriendRequestMockData> newData = new ArrayList<FriendRequestMockData>();
		try{
			// Only the "ignored" part of the pending response is shown here, and any status other
			// than "ok" leaves the views as they are.
			if ( service.equals( "friends/pending" ) ) {
				PendingRequestResponse pendingres = gson.fromJson( result, PendingRequestResponse.class );

				if ( pendingres.getStatus().equals("ok") ) {
					callServiceRelativeLayout.setVisibility( View.GONE );
					// the ignored requests of the pending response
					List<FriendsRequest> getRequestType = pendingres.getIgnored();
					// An empty ignored list shows the "no ignored requests" layout. The list
					// adapter is still replaced below with an empty one.
					if ( getRequestType.size() == 0 ) {
						noIgnoredRelativeLayout.setVisibility( View.VISIBLE );
					} else {
						noIgnoredRelativeLayout.setVisibility( View.GONE );
					}
	
					try{
						for ( FriendsRequest fr : getRequestType ) {
							// A request with no picture is listed with a null picture.
							newData.add( new FriendRequestMockData( fr.getUser_id(), fr.getName(), fr.getCountry(), fr.getPicture() == null ? null : fr.getPicture().get2x(),false));
						}
					// The adapter is built and attached inside runOnUiThread because it touches
					// the ListView.
					runOnUiThread( new Runnable() {						 
						@Override
						public void run() {
							dataReq = setupListView( newData );
	
						}
					} );
					}catch(NullPointerException npe){
						npe.printStackTrace();
						if ( FriendsUtils.mIgnoredFriendAdapter != null ) {
							FriendsUtils.mIgnoredFriendAdapter.notifyDataSetChanged();
						}
					}
	
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onError( String service ) {
		// Runs for any service, so a failed accept call also shows the bad-connection dialog and
		// hides the loading layout.
		badConTinkeDialogView.setTitle( getResources().getString( R.string.titleBadConnection ) );
		badConTinkeDialogView.setMessage( getResources().getString( R.string.descBadConnection ) );
		badConTinkeDialogView.setNeutralButton( getResources().getString( R.string.back ), new OnClickListener() {
         
            @Override
            public void onClick( View v ) {
            	badConTinkeDialogView.dismiss();
            }
        } );
		badConTinkeDialogView.show();
		callServiceRelativeLayout.setVisibility( View.GONE );
	}

	

	private boolean haveNetworkConnection( Context context ) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Checks every network the ConnectivityManager reports and counts it only when its type
		// name is WIFI or MOBILE and it is connected. Any other connected type returns false.
		for ( NetworkInfo ni : netInfo ) {
			if ( ni.getTypeName().equalsIgnoreCase( "WIFI" ) )
				if ( ni.isConnected() )
					haveConnectedWifi = true;
			if ( ni.getTypeName().equalsIgnoreCase( "MOBILE" ) )
				if ( ni.isConnected() )
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	public OnClickListener	acceptClickListener	= new OnClickListener() {

		@Override
		public void onClick( View v ) {
			// tag format: "<position>,<user_id>"
			String s = (String) v.getTag();
			// The tag is split at its first comma, so "3,42" gives position "3" and user id "42".
			String sPosition = s.substring( 0, s.indexOf( "," ) );
			String sUser_id = s.substring( (s.indexOf( "," )) + 1 );
			// Records the row so the adapter's getView draws it as accepted, with the check image
			// shown and the button hidden.
			IgnoredFriendsAdapter.myClick.add( Integer.parseInt( sPosition ) );

			acceptFriendsService( v.getContext(), sUser_id );
			// The redraw uses the adapter stored by setupListView, so it only works after a
			// successful fetch has created one.
			FriendsUtils.mIgnoredFriendAdapter.notifyDataSetChanged();
		}
	};
}
