/*
 * Adapter that turns BadgePicture items into badge_item_list rows and reuses row views through a
 * ViewHolder kept in each view's tag. Each row shows the badge name and description and passes the
 * image URL to DrawableManager. An unlocked badge gets a shout button that opens ShoutsActivity
 * with the picture path and badge id, which are parsed back out of the button's tag. Clicked
 * positions are recorded in the static myClick list, which getView reads while binding. Each new
 * adapter starts with a fresh list.
 */
package com.pn.elreza.tinke.badge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pn.elreza.tinke.friend.DrawableManager;
import com.pn.elreza.tinke.model.BadgePicture;
import com.pn.elreza.tinke.shout.ShoutsActivity;
import com.elreza.tinke.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("DefaultLocale")
public class BadgesAdatper extends BaseAdapter{

    /**
     * The caller's list; getCount and getItem read it directly, and getView changes the shouted
     * flag of its items.
     */
    private ArrayList<BadgePicture> mShoutsList;
    private LayoutInflater mInflater;
    private Typeface fGothamRoundBook, fGothamRoundLight, fHelveticaNeueBold;
    private DrawableManager drawable;
    /**
     * Static, so every instance shares it; the constructor replaces it with an empty list.
     */
    public static List<Integer> myClick ;


    public BadgesAdatper(Context context, ArrayList<BadgePicture> shoutList) {

        this.mShoutsList = shoutList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fonts are loaded from assets once per adapter; rows use only the book face.
        fGothamRoundBook = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Book.otf");
        fGothamRoundLight = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRnd-Light.otf");
        fHelveticaNeueBold = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueBold.ttf");
        drawable = new DrawableManager();

        myClick = new ArrayList<Integer>();
        myClick.clear();


    }
    
    @Override
    public int getCount() {
        
        return mShoutsList.size();
    }

    @Override
    public Object getItem(int position) {
        
        return mShoutsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        
        // The row position also serves as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      
        final ViewHolder viewHolder;
      
        
        // A new row is inflated and its holder is stored in the tag; a recycled row reuses the
        // stored holder.
        if (convertView == null) {

            
            convertView = mInflater.inflate(R.layout.badge_item_list, null);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);

          

        }else{

            viewHolder = (ViewHolder) convertView.getTag();

          

        }

        
        for(final int n :myClick){
            
            
            
            if(n == position){
                
                ((BadgePicture) getItem(n)).setShouted(true);       
                
            
            }else{
                
                
                ((BadgePicture) getItem(n)).setShouted(false);      
            }
        
        }
        
        // the tag carries the position, picture path and badge id for the shout screen
        viewHolder.shoutImageButton.setTag(position+"pic:"+((BadgePicture) getItem(position)).getPicture()+"id:"+((BadgePicture)getItem(position)).getId());
        
        // The item is read again on every bind, so changes made to it show up the next time the
        // row is redrawn.
        final String picture = ((BadgePicture) getItem(position)).getPicture();
        final String description = ((BadgePicture) getItem(position)).getDescription();
        dateFormatter(((BadgePicture) getItem(position)).getArchieved_at());
        ((BadgePicture) getItem(position)).getId();
        final String name = ((BadgePicture) getItem(position)).getName();
        
        viewHolder.badgeNameTextView.setText(name);
        viewHolder.badgeDescriptionTextView.setText(description);
        
        
        // The URL is the fixed base plus the picture name plus ".png"; DrawableManager receives
        // the row's own ImageView.
        drawable.fetchDrawableOnThread("https://api.vendor.example/static/" + picture +".png",viewHolder.imgBadgeImageView);
        
       
        
        // A locked badge hides the shout button entirely.
        if(((BadgePicture) getItem(position)).isUnlocked()){
            
            viewHolder.shoutImageButton.setVisibility(View.VISIBLE);
            
            if(((BadgePicture) getItem(position)).isShouted()){
                
                // A disabled button fires no clicks, even if a recycled row still carries a
                // listener set earlier.
                viewHolder.shoutImageButton.setImageResource(R.drawable.achievements_badges_shout_disabled);
                viewHolder.shoutImageButton.setEnabled(false);
            
            }else{
                
                viewHolder.shoutImageButton.setImageResource(R.drawable.badge_shout_state);
                viewHolder.shoutImageButton.setEnabled(true);
                
                viewHolder.shoutImageButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Recorded before the launch, so the position is in myClick when the list
                        // redraws.
                        myClick.add(position);
                        
                        
                        // Example: position 3, picture "abc" and id 17 give the tag
                        // "3pic:abcid:17", so the path is "abc" and the id is "17"; the first
                        // "id:" in the tag marks the split.
                        String s = (String) v.getTag();
                        String sPicpath = s.substring(s.indexOf("pic:")+4,s.indexOf("id:"));
                        String sShout_id = s.substring(s.indexOf("id:")+3);
                        
                        
                        final Intent inShout = new Intent(v.getContext(),ShoutsActivity.class);
                        // REORDER_TO_FRONT brings an existing ShoutsActivity to the front instead
                        // of stacking a new one.
                        inShout.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        inShout.putExtra("shoutType","badge");
                        inShout.putExtra("badgePath", sPicpath);
                        inShout.putExtra("shout_id", sShout_id);
                        v.getContext().startActivity(inShout);
                        
                    }

                });
                
            }
            
            
        }else{
                     
            viewHolder.shoutImageButton.setVisibility(View.GONE);
            
        }
        
        
        return convertView;
    }

    /**
     * Looks up the four child views once per inflated row and applies the book font to both text
     * views.
     */
    private ViewHolder createViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.badgeNameTextView = (TextView) convertView.findViewById(R.id.tv_badge_name);
        viewHolder.badgeDescriptionTextView = (TextView) convertView.findViewById(R.id.tv_badge_detail);
        viewHolder.imgBadgeImageView = (ImageView) convertView.findViewById(R.id.imv_badge_badge);
        viewHolder.shoutImageButton = (ImageButton) convertView.findViewById(R.id.imb_badge_shout);
        
        viewHolder.badgeNameTextView.setTypeface(fGothamRoundBook);
        viewHolder.badgeDescriptionTextView.setTypeface(fGothamRoundBook);
        return viewHolder;
    }

    /**
     * Multiplies the seconds by 1000 to get milliseconds and formats in the default time zone;
     * ''yy puts a literal apostrophe before the year, so 0 gives "01 Jan '70" in UTC.
     */
    @SuppressLint("SimpleDateFormat")
    private String dateFormatter(long datelong){
        
        Date date = new Date(datelong*1000);
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM ''yy");
        String dateString = formatter.format(date);
        
        
        return  dateString;
    }
    
    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView badgeNameTextView,badgeDescriptionTextView;
        public ImageView imgBadgeImageView;
        public ImageButton shoutImageButton;
    }
   
    
}
