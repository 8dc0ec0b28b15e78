/*
 * Binds SearchUser results to addfriends_item rows that show the picture, name, country and a
 * request-state icon. Rows whose user is neither a friend nor already asked get a click listener,
 * taken from a Smart or Manual add-friends activity instance chosen by caseIn. Positions in the
 * static myClick list mark rows as sent. The adapter is also an HTTP callback and redraws its rows
 * when a reply's status is ok.
 */
package com.pn.elreza.tinke.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.WelcomeActivity;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.model.SearchUser;
import com.pn.elreza.tinke.model.response.BaseResponse;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsAdapter extends BaseAdapter implements HttpCallback {

	private DrawableManager drawable;
	private	Typeface fGothamRoundLight;
	private ArrayList<SearchUser> mUserList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private SmartAddFriendsActivity smart;
	private ManualAddFriendsActivity manual;
	/**
	 * Static, so all adapters share one list; each constructor replaces it, and getView reads
	 * every entry as an index into mUserList.
	 */
	public static List<Integer> myClick;
	private String mCaseIn;
	private String mTempCaseIn = "";

	public AddFriendsAdapter(Context context, ArrayList<SearchUser> users,
			String caseIn) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mUserList = users;

		fGothamRoundLight = Typeface.createFromAsset(context.getAssets(),
				"fonts/GothamRnd-Light.otf");
		Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueBold.ttf");

		drawable = new DrawableManager();

		this.mContext = context;
		this.mCaseIn = caseIn;
		// Only their mBuyButtonClickListener fields are read, in getView.
		smart = new SmartAddFriendsActivity();
		manual = new ManualAddFriendsActivity();
		myClick = new ArrayList<Integer>();
		if(mTempCaseIn != mCaseIn) {
			myClick.clear();
			mTempCaseIn = mCaseIn;
		}
	}

	@Override
	public int getCount() {
		return mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The 2x picture path is appended to WelcomeActivity.baseImgPath when the image is fetched
		// below.
		String imageUrl = ((SearchUser) getItem(position)).getPicture()
				.get2x();
		String name = ((SearchUser) getItem(position)).getName();
		String country = ((SearchUser) getItem(position)).getCountry();

		// A recycled row keeps its ViewHolder in its tag, so the view lookup and typeface setup
		// run once per inflated row.
		if (view == null) {
			view = mInflater.inflate(R.layout.addfriends_item, null);

			holder = createViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Sets the check flag true only for the entry equal to the row being bound and false for
		// the rest: binding row 3 with myClick [1, 3] clears user 1 and checks user 3.
		for(int i : myClick) {
			if(i == position) {
				((SearchUser) getItem(i)).setCheck(true);
			} else {
				((SearchUser) getItem(i)).setCheck(false);
			}
		}
		
		// The tag is the position, a comma and the user id, e.g. "4,17" for row 4 showing user 17.
		holder.addFriendsStateImageButton.setTag(position+","+((SearchUser) getItem(position)).getUser_id());

		drawable.fetchDrawableOnThread(WelcomeActivity.baseImgPath + imageUrl,
				holder.imgUserImageView);
		
		// Capitalises the first letter; an empty name makes substring(0, 1) throw.
		holder.nameTextView.setText(name.substring(0, 1).toUpperCase()
				+ name.substring(1));
		holder.countryTextView.setText(country);
		
		// Cleared first so a recycled button keeps no listener from the row it showed before; only
		// the last branch sets a new one.
		holder.addFriendsStateImageButton.setOnClickListener(null);
		// Order sets priority: a checked row shows sent even if the user is a friend, then friend,
		// then request sent, else the add icon.
		if(((SearchUser) getItem(position)).isCheck()) {
			holder.addFriendsStateImageButton.setImageResource(R.drawable.add_friends_requestsent);
		} else if(((SearchUser) getItem(position)).isIs_friend()) {
			holder.addFriendsStateImageButton.setImageResource(R.drawable.requests_element_alreadyfriends);
		} else if(((SearchUser) getItem(position)).isRequest_sent()) {
			holder.addFriendsStateImageButton.setImageResource(R.drawable.add_friends_requestsent);
		} else {
			// Any caseIn other than "smart" takes the manual listener.
			View.OnClickListener onClickListener = mCaseIn.equals("smart") ? smart.mBuyButtonClickListener : manual.mBuyButtonClickListener;
			holder.addFriendsStateImageButton.setOnClickListener(onClickListener);
			holder.addFriendsStateImageButton.setImageResource(R.drawable.addfriends_state);
		}
		
		return view;
	}

	/**
	 * Looks up the four child views once and applies the light typeface to both text views.
	 */
	private ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.addFriendsStateImageButton = (ImageView) view
				.findViewById(R.id.imv_addfriends);
		holder.imgUserImageView = (ImageView) view
				.findViewById(R.id.img_user);
		holder.nameTextView = (TextView) view.findViewById(R.id.tv_name);
		holder.countryTextView = (TextView) view.findViewById(R.id.tv_country);

		holder.nameTextView.setTypeface(fGothamRoundLight);
		holder.countryTextView.setTypeface(fGothamRoundLight);

		return holder;
	}

	/**
	 * Holds one row's child views in that row's tag.
	 */
	class ViewHolder {
		public ImageView addFriendsStateImageButton;
		public ImageView imgUserImageView;
		public TextView nameTextView;
		public TextView countryTextView;
	}

	/**
	 * Start, failure and error callbacks leave the list unchanged.
	 */
	@Override
	public void onStarted(String service) {
	}

	@Override
	public void onFailed(String service, int statusCode) {
	}

	@Override
	public void onSuccessed(String service, String result) {
		Log.d("Conn", result);
		// A response whose status is "ok" counts as a sent request. The rows are drawn again, so the
		// tapped rows, which myClick holds, show it, whichever row was bound last.
		try {
			// A reply that fails to parse or has no status throws here; the catch prints it and
			// the rows stay as they were.
			if("ok".equals(new Gson().fromJson(result, BaseResponse.class).getStatus())) {
				Log.d("Result", "OK");
				notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onError(String service) {
	}
}
