/*
 * Shows one shout, built from the launching intent's extras, above its list of comments, and lets
 * the user post a new comment. setupMenu finds the views and fills the header. getCommentsService
 * and addCommentsService each start a GET or POST connection on a new thread, and the results come
 * back through the HttpCallback methods, which tell requests apart by their service string. A
 * successful add starts a fresh list request. A missing network or an error shows the shared
 * dialog view. The isFirst flag, mShout_id, data and the loading layout are shared between the
 * lifecycle methods, the click handler and the callbacks.
 */
package com.pn.elreza.tinke.shout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.WelcomeActivity;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.friend.DrawableManager;
import com.pn.elreza.tinke.model.CommentsMockData;
import com.pn.elreza.tinke.model.ShoutComment;
import com.pn.elreza.tinke.model.response.ShoutCommentsResponse;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class CommentsActivity extends Activity implements HttpCallback,
		OnClickListener {
	private TextView titleTextView, usernameTextView, dateTextView,
			scoreTypeTextView, scoreValueTextView, breathRateTextView,
			heartRateTextView, oxygenRateTextView, shoutDetailTextView,
			commentsCountTextView;
	private EditText commentEditText;
	private ImageView imgUserImageView, shoutTypeImage, shoutBadgeImage;
	private DrawableManager drawable;
	private ImageButton postCommentImageButton;
	/**
	 * Set from the "shout_id" extra in setupMenu, and used by every list and add request.
	 */
	private String mComment, mShout_id;
	private ListView lvListView;
	private CommentsAdatper mCommentsAdatper;
	/**
	 * Replaced with a new list at the start of every onSuccessed call, before the service string
	 * is checked.
	 */
	private ArrayList<CommentsMockData> data;
	/**
	 * Starts true, so the first setupMenu call loads the comments. setupMenu then clears it, and
	 * after that onResume does the loading.
	 */
	private boolean isFirst = true;
	/**
	 * Loading layout. onStarted shows it for the list request, and each list outcome and onError
	 * hide it again.
	 */
	private RelativeLayout callServiceRelativeLayout;
	private TinkeDialogConnectionView badConTinkeDialogView;
	private InputMethodManager imm;
	private FrameLayout bhoScoreView, symbolScoreView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		// setupMenu must run before setupFonts, because setupFonts sets typefaces on the views
		// that setupMenu looks up.
		setupMenu();
		setupFonts();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The views are looked up and filled again on each resume. Since isFirst is already false
		// by now, this call sends no request, and the reload comes from the block below. This
		// holds even on the first resume after onCreate, so that resume also requests the list.
		setupMenu();
		
		setupFonts();
		
		if ( !isFirst ){
			if (haveNetworkConnection(getApplicationContext())){
				getCommentsService(mShout_id);
			}
			else{
				// No network: the dialog explains that a connection is needed, and its only button
				// just dismisses it.
				badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
						new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						badConTinkeDialogView.dismiss();
					}
				});
				badConTinkeDialogView.show();
			}
		}
		
	}

	@SuppressLint("DefaultLocale")
	private void setupMenu() {
		/*********************************** UX **********************************/
		titleTextView = (TextView) findViewById(R.id.tv_title);
		usernameTextView = (TextView) findViewById(R.id.tv_name);
		dateTextView = (TextView) findViewById(R.id.tv_date);
		scoreTypeTextView = (TextView) findViewById(R.id.tv_score_type);
		scoreValueTextView = (TextView) findViewById(R.id.tv_score_value);
		breathRateTextView = (TextView) findViewById(R.id.tv_breath_rate);
		heartRateTextView = (TextView) findViewById(R.id.tv_heart_rate);
		oxygenRateTextView = (TextView) findViewById(R.id.tv_oxygen_rate);
		shoutDetailTextView = (TextView) findViewById(R.id.tv_shout_text);
		commentsCountTextView = (TextView) findViewById(R.id.tv_comment_count);
		commentEditText = (EditText) findViewById(R.id.edt_comment_comment);
		imgUserImageView = (ImageView) findViewById(R.id.imv_user);
		shoutTypeImage = (ImageView) findViewById(R.id.img_shout_type);
		shoutBadgeImage = (ImageView) findViewById(R.id.imv_shout_badge);
		postCommentImageButton = (ImageButton) findViewById(R.id.imb_comment_post);
		lvListView = (ListView) findViewById(R.id.lv_comments);
		bhoScoreView = (FrameLayout) findViewById(R.id.bho_score);
		symbolScoreView = (FrameLayout) findViewById(R.id.symbol_score);
		callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_comment_callservice);
		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);

		postCommentImageButton.setOnClickListener(this);

		drawable = new DrawableManager();

		// The extras must be present, since getExtras is used without a check. username and
		// shoutType are also dereferenced, and so is scoreType when the shout is a reading.
		Bundle b = getIntent().getExtras();
		String username = b.getString("username");
		String picture = b.getString("picture");
		String text = b.getString("text");
		String createDate = b.getString("createDate");
		String shoutType = b.getString("shoutType");
		int commentsCount = b.getInt("commentsCount");
		String scoreType = b.getString("scoreType");
		int scoreValue = b.getInt("scoreValue");
		String badgePath = b.getString("badgePath");
		int heartRate = b.getInt("heartRate");
		int oxygenRate = b.getInt("oxygenRate");
		int breathRate = b.getInt("breathRate");

		String shout_id = b.getString("shout_id");

		mShout_id = shout_id;

		// There are three header layouts. A "reading" shout with scoreType "vita" shows the type,
		// the score and the three rates. Any other reading shows only the type and the score. Any
		// other shoutType hides the score and shows a badge image instead.
		if (shoutType.equals("reading")) {
			scoreTypeTextView.setVisibility(View.VISIBLE);
			scoreValueTextView.setVisibility(View.VISIBLE);
			shoutBadgeImage.setVisibility(View.INVISIBLE);

			if (scoreType.equals("vita")) {
				scoreTypeTextView.setText(scoreType.toUpperCase());
				shoutTypeImage.setBackgroundResource(R.drawable.tab_vita);
				scoreValueTextView.setText("" + scoreValue);

				bhoScoreView.setVisibility(View.VISIBLE);
				symbolScoreView.setVisibility(View.VISIBLE);

				breathRateTextView.setText("" + breathRate);
				heartRateTextView.setText("" + heartRate);
				oxygenRateTextView.setText("" + oxygenRate);

			} else {
				scoreTypeTextView.setText(scoreType.toUpperCase());
				scoreValueTextView.setText("" + scoreValue);
				shoutTypeImage.setBackgroundResource(R.drawable.tab_zen);

				bhoScoreView.setVisibility(View.INVISIBLE);
				symbolScoreView.setVisibility(View.INVISIBLE);
			}

		} else {
			scoreTypeTextView.setVisibility(View.INVISIBLE);
			scoreValueTextView.setVisibility(View.INVISIBLE);
			shoutBadgeImage.setVisibility(View.VISIBLE);

			// The badge image is fetched into shoutBadgeImage from a path built from badgePath
			// plus a ".png" suffix.
			drawable.fetchDrawableOnThread("https://api.vitals-app.example/static/"
					+ badgePath + ".png", shoutBadgeImage);
			shoutTypeImage.setBackgroundResource(R.drawable.tab_badge);

			bhoScoreView.setVisibility(View.INVISIBLE);
			symbolScoreView.setVisibility(View.INVISIBLE);
		}

		// Only the first character is capitalized, so "user" becomes "User". username needs at
		// least one character, or substring throws.
		String upperShortname = username.substring(0, 1).toUpperCase()
				+ username.substring(1);
		usernameTextView.setText(upperShortname);
		dateTextView.setText(createDate);
		shoutDetailTextView.setText(text);
		commentsCountTextView.setText(commentsCount + " "
				+ getString(R.string.comments));
		drawable.fetchDrawableOnThread(WelcomeActivity.baseImgPath + picture, imgUserImageView);

		// True only on the call made from onCreate. Later refreshes go through the block in
		// onResume.
		if (isFirst) {
			if (haveNetworkConnection(getApplicationContext())){
				getCommentsService(mShout_id);
			}
			else{
				badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
				badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
				badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
						new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						badConTinkeDialogView.dismiss();
					}
				});
				badConTinkeDialogView.show();
			}
			isFirst = false;
		}
		
		// Kept for onClick, which hides the soft keyboard before posting.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private void setupFonts() {
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Book.otf");
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(),
				"fonts/GothamRnd-Light.otf");
		Typeface fHelveticaNeueBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");

		titleTextView.setTypeface(fGothamRoundLight);
		usernameTextView.setTypeface(fGothamRoundBook);
		dateTextView.setTypeface(fGothamRoundLight);
		shoutDetailTextView.setTypeface(fGothamRoundLight);
		commentsCountTextView.setTypeface(fGothamRoundLight);
		scoreTypeTextView.setTypeface(fHelveticaNeueBold);
		scoreValueTextView.setTypeface(fHelveticaNeueBold);
		breathRateTextView.setTypeface(fHelveticaNeueBold);
		heartRateTextView.setTypeface(fHelveticaNeueBold);
		oxygenRateTextView.setTypeface(fHelveticaNeueBold);
		commentEditText.setTypeface(fGothamRoundBook);
	}

	/**
	 * Only an empty field fails. A comment made only of spaces passes and is sent.
	 */
	private boolean isValidated() {
		if (commentEditText.getText().length() == 0) {
			return false;
		}
		return true;

	}

	/**
	 * The connection reports back through this activity's HttpCallback methods, tagged with the
	 * service string "comments/list".
	 */
	private void getCommentsService(String shout_id) {
		// The token is read from the "loginpref" preferences, opened with mode 0 (private).
		SharedPreferences sharedata = this.getSharedPreferences("loginpref", 0);
		String sharedtoken = sharedata.getString("login_token", "");

		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		keypairs.put("shout_id", shout_id);

		GetUrlConnection get = new GetUrlConnection("comments/list", keypairs,
				this);

		Thread test = new Thread(get);
		test.start();
	}

	/**
	 * This sends the same token and shout id plus the comment text. The reply is handled by the
	 * non-list branch of onSuccessed.
	 */
	private void addCommentsService(String shout_id, String comments) {
		SharedPreferences sharedata = this.getSharedPreferences("loginpref", 0);
		String sharedtoken = sharedata.getString("login_token", "");

		HashMap<String, String> keypairs = new HashMap<String, String>();
		keypairs.put("access_token", sharedtoken);
		keypairs.put("shout_id", shout_id);
		keypairs.put("text", comments);

		PostUrlConnection post = new PostUrlConnection("comments/add",
				keypairs, this);

		Thread test = new Thread(post);
		test.start();
	}

	
	@Override
	public void onStarted(String service) {
		
		// Only the list request shows the loading layout. Posting a comment shows nothing while it
		// runs.
		if (service.equals("comments/list")) {
			callServiceRelativeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailed(String service, int code) {

	}

	@Override
	public void onSuccessed(String service, String result) {

		ShoutCommentsResponse shoutCommentRes;
		Gson gson = new Gson();
		// Reset even for add responses, which never fill it.
		data = new ArrayList<CommentsMockData>();

		if (service.equals("comments/list")) {
			try {
				shoutCommentRes = gson.fromJson(result,
						ShoutCommentsResponse.class);

				// Any status other than "ok" only hides the loading layout. The list already shown
				// stays in place and no dialog appears.
				if (shoutCommentRes.getStatus().equals("ok")) {
					callServiceRelativeLayout.setVisibility(View.GONE);

					try {
						// If a comment's user or picture is missing, a NullPointerException is
						// thrown and caught below. No adapter is set and the old list stays,
						// although the loading layout was already hidden.
						for (ShoutComment sc : shoutCommentRes.getComments()) {
							data.add(new CommentsMockData(sc.getUser()
									.getShort_name(), sc.getUser()
									.getPicture().get2x(), sc.getText(), sc
									.getCreated_at()));
						}

						// A fresh adapter is built for each response instead of the old one being
						// updated.
						mCommentsAdatper = new CommentsAdatper(this, data);
						lvListView.setAdapter(mCommentsAdatper);
					} catch (NullPointerException e) {

						e.printStackTrace();
					}
				} else {
					callServiceRelativeLayout.setVisibility(View.GONE);

				}
			} catch (Exception e) {
				// A parse error or a missing status ends here. The loading layout is hidden, but
				// no dialog is shown.
				e.printStackTrace();
				callServiceRelativeLayout.setVisibility(View.GONE);
			}
		} else {
			// Every other service is treated as the add request. The status field of the body is
			// checked for "ok", and then the list is fetched again.
			try {
				ShoutCommentsResponse addRes = gson.fromJson(result,
						ShoutCommentsResponse.class);
				if (addRes != null && "ok".equals(addRes.getStatus())) {
					getCommentsService(mShout_id);
				} else {
					onError(service);
				}

			} catch (Exception e) {
				e.printStackTrace();
				onError(service);

			}
		}
	}

	@Override
	public void onError(String service) {
		// Shows the bad-connection dialog and hides the loading layout. This is also reached when
		// an add reply fails to parse or is not "ok".
		badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
		badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
		badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
				new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				badConTinkeDialogView.dismiss();
			}
		});
		badConTinkeDialogView.show();
		callServiceRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_comment_post:
			// The keyboard is hidden on every tap, even when the field is empty and nothing is
			// sent.
			imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
			if (isValidated()) {
				if (haveNetworkConnection(getApplicationContext())){
					addCommentsService(mShout_id, commentEditText.getText()
							.toString());
					commentEditText.setText("");
				}
				else{
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
							new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
			}
			// The field is cleared only when the comment was sent.

			break;
		}
	}
	
	/**
	 * Returns true when any network whose type name is "WIFI" or "MOBILE" (case ignored) is
	 * connected. Networks with any other type name are not counted.
	 */
	private boolean haveNetworkConnection(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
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
