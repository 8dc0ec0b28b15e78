/*
 * Supplies the rows of the ignored-requests list, one inflated friend_ignored_item per
 * FriendRequestMockData. Each row shows the picture, the name with its first letter upper-cased
 * and the country. Each accept button gets a "position,user_id" tag and the acceptClickListener of
 * an IgnoredFriendsActivity. Rows whose positions appear in the static myClick list are drawn as
 * accepted, with the check image in place of the button. The activity's listener fills that list
 * and then calls notifyDataSetChanged.
 */
package com.pn.elreza.tinke.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.WelcomeActivity;
import com.pn.elreza.tinke.model.FriendRequestMockData;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.List;

public class IgnoredFriendsAdapter extends BaseAdapter {

    private LayoutInflater      mInflater;
    private ArrayList<FriendRequestMockData> mUserList;
    private ViewHolder          holder;
    private DrawableManager     drawable;
	private IgnoredFriendsActivity IgnoredFriendActivity;
    
    private Typeface            fGothamRoundLight;
    /**
     * Static and shared with IgnoredFriendsActivity, which adds positions to it. Each new adapter
     * replaces it with an empty list.
     */
    public static List<Integer> myClick;

    public IgnoredFriendsAdapter( Context c, ArrayList<FriendRequestMockData> userList ) {
        super();

        mInflater = (LayoutInflater) c.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mUserList = userList;

        fGothamRoundLight = Typeface.createFromAsset( c.getAssets(), "fonts/GothamRnd-Light.otf" );
        Typeface.createFromAsset( c.getAssets(), "fonts/HelveticaNeueBold.ttf" );

        drawable = new DrawableManager();
        // The accept listener is taken from this instance, so clicks call that instance's
        // acceptFriendsService, and that method reads preferences from the clicked view's context.
        IgnoredFriendActivity = new IgnoredFriendsActivity();
        myClick = new ArrayList<Integer>();
        myClick.clear();
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem( int position ) {
        return mUserList.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // The row position serves as the id, so ids shift when removeItem deletes an earlier row.
        return position;
    }

    /**
     * Only removes the item from the list; the list view is not redrawn until notifyDataSetChanged
     * is called.
     */
    public void removeItem( int position ) {
        mUserList.remove( position );
    }

    @SuppressLint ( "DefaultLocale" )
    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {
        final String image = ( (FriendRequestMockData) getItem( position ) ).picture;
        final String name = ( (FriendRequestMockData) getItem( position ) ).name;
        final String country = ( (FriendRequestMockData) getItem( position ) ).country;

        // Reuses a recycled row's ViewHolder from its tag, and inflates and tags a new row only
        // when none is passed in.
        if ( convertView == null ) {
            convertView = mInflater.inflate( R.layout.friend_ignored_item, null );

            holder = createViewHolder( convertView );
            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.acceptImageButton.setTag( position + "," + ( (FriendRequestMockData) getItem( position ) ).user_id );
        holder.acceptImageButton.setOnClickListener( IgnoredFriendActivity.acceptClickListener );

        // While drawing row p, each recorded position is marked as friends only if it equals p.
        // The check below is therefore true for p exactly when p is in myClick. For example, with
        // myClick [1,3], drawing row 3 sets item 1 false and item 3 true.
        for ( int n : myClick ) {
            try {
                if ( n == position ) {
                    ( (FriendRequestMockData) getItem( n ) ).setFriends( true );
                } else {
                    ( (FriendRequestMockData) getItem( n ) ).setFriends( false );
                }

            } catch ( IndexOutOfBoundsException e ) {
                // Thrown when a recorded position is past the end of the current list; that entry
                // is skipped.
                e.printStackTrace();
            }
        }

        if ( ( (FriendRequestMockData) getItem( position ) ).isFriends() ) {
            holder.becomeFriendsImageView.setVisibility( View.VISIBLE );
            holder.acceptImageButton.setVisibility( View.GONE );
        } else {
            holder.becomeFriendsImageView.setVisibility( View.GONE );
            holder.acceptImageButton.setVisibility( View.VISIBLE );
        }

        // Sets the same tag again after the visibility switch, so a recycled row always carries
        // this position and user id.
        holder.acceptImageButton.setTag( position + "," + ( (FriendRequestMockData) getItem( position ) ).user_id );

        // The image path is the base path followed by the item's picture value. The fetch runs on
        // another thread and fills the row's image view.
        drawable.fetchDrawableOnThread( WelcomeActivity.baseImgPath + image, holder.imgUserImageView );
        // Upper-cases only the first character, so "anna" becomes "Anna".
        holder.nameTextView.setText( name.substring( 0, 1 ).toUpperCase() + name.substring( 1 ) );
        holder.countryTextView.setText( country );

        return convertView;
    }

    /**
     * Runs once per inflated row. It looks up the row's views and applies the font a single time,
     * so recycled rows keep it.
     */
    private ViewHolder createViewHolder( View v ) {
        ViewHolder holder = new ViewHolder();

        holder.imgUserImageView = (ImageView) v.findViewById( R.id.imv_request_imguser );
        holder.becomeFriendsImageView = (ImageView) v.findViewById( R.id.imv_request_becomefriends );
        holder.nameTextView = (TextView) v.findViewById( R.id.tv_name );
        holder.countryTextView = (TextView) v.findViewById( R.id.tv_country );
        holder.acceptImageButton = (ImageButton) v.findViewById( R.id.imb_request_accept );
        holder.friendStateLinearLayout = (LinearLayout) v.findViewById( R.id.ll_request_wrap );

        holder.nameTextView.setTypeface( fGothamRoundLight );
        holder.countryTextView.setTypeface( fGothamRoundLight );

        return holder;
    }

    class ViewHolder {
        public ImageView     imgUserImageView;
        public TextView      nameTextView;
        public TextView      countryTextView;
        public ImageView     becomeFriendsImageView;
        public ImageButton   acceptImageButton;
        public LinearLayout  friendStateLinearLayout;
    }
}
