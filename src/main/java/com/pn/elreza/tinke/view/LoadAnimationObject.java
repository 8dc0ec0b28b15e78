/*
 * Builds a ping-pong frame list from drawables named zen_animation_1_resized through
 * zen_animation_121_resized, for playback forward and then in reverse.
 */
package com.pn.elreza.tinke.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class LoadAnimationObject {
	
	private Context mContext;
	
	// create animation object
    AnimationDrawable object1 = new AnimationDrawable();
    AnimationDrawable object2 = new AnimationDrawable();
    AnimationDrawable object3 = new AnimationDrawable();
    AnimationDrawable object4 = new AnimationDrawable();
    // store objects
    ArrayList<Drawable> imageList = new ArrayList<Drawable>();
    ArrayList<Drawable> imageList2 = new ArrayList<Drawable>();

    public ArrayList<Drawable> loadObject(Context context) {
    	mContext = context;    	
        imageList.clear();
        // A new list on each call, so a list returned earlier is left as it was.
        imageList2 = new ArrayList<Drawable>();
        for(int i=1;i<=121; i++){
            // Resource ids are looked up by name, so all 121 frames must exist in the app package.
            int frameImage = mContext.getResources().getIdentifier("zen_animation_"+i+"_resized", "drawable", mContext.getPackageName());
            imageList.add(mContext.getResources().getDrawable(frameImage));
        }       
        for(int i=1; i<=121; i++){
        	imageList2.add(imageList.get(i-1));
        }
        // Appends the frames again in reverse, for 242 entries: frames 1..121, then 121..1, so
        // frame 121 appears twice in the middle.
        for(int i=121; i>=1; i--){
        	imageList2.add(imageList.get(i-1));
        }
        return imageList2;
    }
}
