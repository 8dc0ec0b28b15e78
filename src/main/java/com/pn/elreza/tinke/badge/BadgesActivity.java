/*
 * Shows the user's badge list. In onCreate and in every onResume after it, the activity checks for
 * a Wi-Fi or mobile connection. With a connection it requests the "badges/list" service on a
 * background thread; without one it shows the connection dialog held by BadgeTinkeMenuTabActivity.
 * The HttpCallback methods receive the outcome. onSuccessed parses the JSON with Gson, replaces
 * each badge's name and description with the matching entry from a translation table, and hands
 * the rows to BadgesAdatper. The resource arrays loaded in onCreate must exist before
 * setTranslatedBadge reads them.
 */
package com.pn.elreza.tinke.badge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.joe.util.UtilLocalization;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.model.BadgePicture;
import com.pn.elreza.tinke.model.response.BadgesResponse;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BadgesActivity extends Activity implements HttpCallback, View.OnClickListener{

    /**
     * Loading overlay: onStarted shows it, and it is hidden once rows are shown or onError runs.
     */
    private RelativeLayout callServiceRelativeLayout;
    /**
     * Replaced with a new list on every successful response.
     */
    private ArrayList<BadgePicture> data;
    private BadgesAdatper mBadgeAdapter;
    private ListView lvListView;
    /**
     * A ListView keeps its headers and footers across setAdapter calls, so these flags let each
     * refresh add at most one of each.
     */
    private boolean isAddHeader = false, isAddFooter = false;
    /**
     * True only until onCreate has made its first fetch; onResume fetches again only when this is
     * false.
     */
    private boolean isFirst = true;
    /**
     * Index i of these three arrays describes the same badge; badgesName holds the name matched
     * against the server's badge names.
     */
    private String[] badgesName ;
    private String[] badgesLocalName ;
    private String[] badgesLocalDescription ;
    /**
     * Translation table that setTranslatedBadge refills on each response and getTranslatedText
     * searches.
     */
    private final ArrayList<OfflineTranslateText> offlineTextList = new ArrayList<OfflineTranslateText>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge);
        
        // Must run before any response arrives, because the non-zero locale branch of
        // setTranslatedBadge indexes these arrays.
        initTranslatedBadge();
    
        // Looks up the views that the callbacks use, so they are set before any request starts.
        setupMenu();
        
        if(isFirst){            
            if (haveNetworkConnection(getApplicationContext())) {
                
                getBadgesService();
            
            }else{
            
                // The dialog is a static of BadgeTinkeMenuTabActivity, so its title, message and
                // button are reset here before every show.
                BadgeTinkeMenuTabActivity.badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
                BadgeTinkeMenuTabActivity.badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
                
                BadgeTinkeMenuTabActivity.badConTinkeDialogView
                .setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
                
                    public void onClick(View v) {
                    
                        BadgeTinkeMenuTabActivity.badConTinkeDialogView.dismiss();
                    }
                });
                
                BadgeTinkeMenuTabActivity.badConTinkeDialogView.show();
            }
            
            // Cleared here, so the onResume that follows onCreate takes its fetch branch as well.
            isFirst = false;
                
        }
     
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        setupMenu();
        
        // Runs on every resume, including the one right after onCreate, because onCreate has
        // already cleared isFirst.
        if(!isFirst){
            
            if (haveNetworkConnection(getApplicationContext())) {
                
                getBadgesService();
            
            }else{
            
                BadgeTinkeMenuTabActivity.badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
                BadgeTinkeMenuTabActivity.badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
                
                BadgeTinkeMenuTabActivity.badConTinkeDialogView
                .setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
                
                    public void onClick(View v) {
                    
                        BadgeTinkeMenuTabActivity.badConTinkeDialogView.dismiss();
                    }
                });
                
                BadgeTinkeMenuTabActivity.badConTinkeDialogView.show();
            }
                
        }
        
        
    }
    
    private void setupMenu(){
        
        lvListView = (ListView) findViewById(R.id.lv_badge);
        
        callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_badge_callservice);       

    }
    
    private void getBadgesService() {

        // The token stored under "login_token" in the "loginpref" preferences is sent as the
        // access_token parameter.
        SharedPreferences pref = getSharedPreferences("loginpref", 0);
        String sharedtoken = pref.getString("login_token", "");
        final HashMap<String, String> keypairs = new HashMap<String, String>();
        keypairs.put("access_token", sharedtoken);

        // The service name is passed back to every callback, and onSuccessed checks it before
        // parsing.
        final GetUrlConnection get = new GetUrlConnection("badges/list", keypairs, this);

        // The request runs on its own thread so the caller does not wait for the network.
        final Thread test = new Thread(get);

        test.start();

    }
    
    public void onStarted(String service) {

        callServiceRelativeLayout.setVisibility(View.VISIBLE);

    }

    public void onFailed(String service, int code) {

    }

    /**
     * Builds rows only when the service is "badges/list" and the status is "ok". In any other
     * case, or when an exception is caught, the loading overlay stays visible and the list is left
     * unchanged.
     */
    public void onSuccessed(String service, String result) {
        final Gson gson = new Gson();
        data = new ArrayList<BadgePicture>();

        if (service.equals("badges/list")) {

            try {
                
                final BadgesResponse badgeRes = gson.fromJson(result, BadgesResponse.class);

                if (badgeRes.getStatus().equals("ok")) {

                    callServiceRelativeLayout.setVisibility(View.GONE);
                    int messageIndex = 0;
                    
                    try {
                        // The table must be filled before the loop looks up each badge name.
                        setTranslatedBadge(badgeRes.getBadge());
                        for (final BadgePicture bp : badgeRes.getBadge()) {
                             
                            // If the server sends a badge named X and a table entry has
                            // badgeEnName X, that entry's name and description are shown; an
                            // unmatched name shows single spaces.
                            final OfflineTranslateText otf = getTranslatedText(bp.getName());
                            
                            // Picture, time, id and the shouted and unlocked flags come from the
                            // server; only the name and description come from the table.
                            data.add(new BadgePicture(bp.getPicture(), 
                                    bp.getArchieved_at(), 
                                    otf.getBadgeDescription(), 
                                    bp.getId(),
                                    otf.getBadgeName(), 
                                    bp.isShouted(), 
                                    bp.isUnlocked()));
                            
                            messageIndex++;
                        }

                            // The adapter's constructor replaces the static BadgesAdatper.myClick
                            // list, so each refresh forgets shout clicks made earlier.
                            mBadgeAdapter = new BadgesAdatper(this, data);

                            final LayoutInflater mInflaterHeader = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View HeaderView = mInflaterHeader.inflate(R.layout.header_listview, null, false);
                            final View footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.footer_listview, null, false);

                            // When a header already exists, the view inflated above is simply
                            // discarded.
                            if (!isAddHeader) {

                                lvListView.addHeaderView(HeaderView);
                                isAddHeader = true;

                            }

                            if (!isAddFooter) {

                                lvListView.addFooterView(footerView);
                                isAddFooter = true;

                            }

                            lvListView.setAdapter(mBadgeAdapter);
                            return;
                        }catch (final NullPointerException e) {

                            // A NullPointerException, such as one from a missing badge list, is
                            // logged and the overlay stays visible.
                            e.printStackTrace();
                        }

                }

            } catch (final Exception e) {
                // Gson parse errors and a null status end up here.
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the bad-connection dialog and hides the loading overlay.
     */
    public void onError(String service) {
        BadgeTinkeMenuTabActivity.badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
        BadgeTinkeMenuTabActivity.badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
        
        BadgeTinkeMenuTabActivity.badConTinkeDialogView
        .setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
        
            public void onClick(View v) {
            
                BadgeTinkeMenuTabActivity.badConTinkeDialogView.dismiss();
            }
        });
        
        BadgeTinkeMenuTabActivity.badConTinkeDialogView.show();
        
        callServiceRelativeLayout.setVisibility(View.GONE);

    }
    
    @Override
    public void onClick(View v) {
        
    }
    
    /**
     * Checks every network the ConnectivityManager reports and returns true if any WIFI or MOBILE
     * type network is connected; other network types do not count.
     */
    private boolean haveNetworkConnection(Context context)
    {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        
        for (NetworkInfo ni : netInfo)
        {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
            {
                if (ni.isConnected())
                    haveConnectedWifi = true;
            }
            
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
            {
                if (ni.isConnected())
                    haveConnectedMobile = true;
            }
        }
        
        return haveConnectedWifi || haveConnectedMobile;
    }
    
    /**
     * The three arrays must have the same length, because setTranslatedBadge reads all three with
     * the same index up to badgesName.length.
     */
    public void initTranslatedBadge(){
        
        badgesName = getResources().getStringArray(R.array.badge_name_array_original);
        badgesLocalName = getResources().getStringArray(R.array.badge_name_array);
        badgesLocalDescription = getResources().getStringArray(R.array.badge_description_array);
        
    }
        
    /**
     * When UtilLocalization.getIndex() is 0, each server badge maps to its own name and
     * description; for example, 3 server badges give 3 entries that leave their text unchanged.
     * For any other index, the table comes only from the resource arrays, whatever the server
     * sent.
     */
    public void setTranslatedBadge(List<BadgePicture> listBadge){
        
        // Cleared first so repeated responses do not pile up duplicate entries; getTranslatedText
        // stops at the first match.
        offlineTextList.clear();
        
        if(UtilLocalization.getIndex() == 0){
            
            for(int i=0;i< listBadge.size();i++){
                
                final OfflineTranslateText ot = new OfflineTranslateText(listBadge.get(i).getName(), listBadge.get(i).getName(),listBadge.get(i).getDescription());
                offlineTextList.add(ot);
                
            }
            
        }else{ 
            
            for(int i=0;i< badgesName.length;i++){
                
                final OfflineTranslateText ot = new OfflineTranslateText(badgesName[i], badgesLocalName[i],badgesLocalDescription[i]);
                offlineTextList.add(ot);
                
            }
            
        }
        
        
    }
    
    /**
     * Searches the table in order and returns a copy of the first entry whose badgeEnName equals
     * enText. With no match, every field is a single space, so the row shows blank text rather
     * than null.
     */
    private OfflineTranslateText getTranslatedText(String enText){
        
        OfflineTranslateText ot ;
        
        for(int i=0;i< offlineTextList.size();i++){
            
            if(offlineTextList.get(i).badgeEnName.equals(enText)){
                
                ot = new OfflineTranslateText(offlineTextList.get(i).getBadgeEnName(), offlineTextList.get(i).getBadgeName(),offlineTextList.get(i).getBadgeDescription());
                
                return ot;
            }
            
        }
        
        ot = new OfflineTranslateText(" ", " ", " ");
        return ot;
        
    }

}
