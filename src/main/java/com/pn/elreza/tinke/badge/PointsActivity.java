/*
 * Shows the ranking list and the user's own points. Like BadgesActivity, it fetches on create and
 * again on every resume, here from "rankings/list" with the stored login token, and shows the
 * shared connection dialog when offline. onSuccessed fills the top-score and your-score labels and
 * numbers each ranking by its order in the response. It also scales the user's points against the
 * first ranking's points to set the level bar, and hands the rows to PointsAdapter. onFailed and
 * onError both show the bad-connection dialog and hide the loading overlay.
 */
package com.pn.elreza.tinke.badge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.model.Ranking;
import com.pn.elreza.tinke.model.response.RankingResponse;
import com.pn.elreza.tinke.view.YourPointsLevelBarView;
import com.elreza.tinke.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PointsActivity extends Activity implements HttpCallback {

    private YourPointsLevelBarView pointsLevel;
    private RelativeLayout callServiceRelativeLayout, yourPointsRelativeLayout;
    private ArrayList<Ranking> data;
    private TextView topScoreTextView, topScorePointsTextView, yourScoreTextView, yourScorePointsTextView;
    private PointsAdapter mPointsAdapter;
    private ListView lvListView;
    /**
     * mTopScore holds the first ranking's points and mYourScore the user's total points.
     */
    private int mYourScore, mTopScore;
    /**
     * The user's points as a percentage of the top score, sent to the level bar as an int.
     */
    private double mCalculate;
    /**
     * isTop is set once the first ranking has been read and is never reset, so later responses
     * leave the top score as it was; isAddFooter and isFirst play the same roles as in
     * BadgesActivity.
     */
    private boolean isTop = false, isAddFooter = false, isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);

        // Must come before setupFonts, which sets the typeface on the text views found here.
        setupMenu();

        setupFonts();

        if (isFirst) {

            if (haveNetworkConnection(getApplicationContext())) {

                getRankingService();

            } else {

                BadgeTinkeMenuTabActivity.badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
                BadgeTinkeMenuTabActivity.badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));

                BadgeTinkeMenuTabActivity.badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
                        new View.OnClickListener() {

                            public void onClick(View v) {

                                BadgeTinkeMenuTabActivity.badConTinkeDialogView.dismiss();
                            }
                        });

                BadgeTinkeMenuTabActivity.badConTinkeDialogView.show();
            }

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

        // The typefaces are loaded from assets again on every resume.
        setupFonts();

        if (!isFirst) {

            if (haveNetworkConnection(getApplicationContext())) {

                getRankingService();

            } else {

                BadgeTinkeMenuTabActivity.badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
                BadgeTinkeMenuTabActivity.badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));

                BadgeTinkeMenuTabActivity.badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back),
                        new View.OnClickListener() {

                            public void onClick(View v) {

                                BadgeTinkeMenuTabActivity.badConTinkeDialogView.dismiss();
                            }
                        });

                BadgeTinkeMenuTabActivity.badConTinkeDialogView.show();
            }

        }

    }

    private void setupMenu() {

        pointsLevel = (YourPointsLevelBarView) findViewById(R.id.yourpoints);
        yourPointsRelativeLayout = (RelativeLayout) findViewById(R.id.rl_yourpoint_score);
        topScoreTextView = (TextView) findViewById(R.id.tv_toppoints);
        topScorePointsTextView = (TextView) findViewById(R.id.tv_toppoints_point);
        yourScoreTextView = (TextView) findViewById(R.id.tv_yourpoint);
        yourScorePointsTextView = (TextView) findViewById(R.id.tv_yourpoint_point);
        lvListView = (ListView) findViewById(R.id.lv_points);
        callServiceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_points_callservice);

    }

    private void setupFonts() {

        // All four score labels use the book face.
        final Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Book.otf");
        final Typeface fGothamRoundBold = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Bold.otf");
        final Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Light.otf");
        final Typeface fHelveticaNeueBold = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");

        topScoreTextView.setTypeface(fGothamRoundBook);
        topScorePointsTextView.setTypeface(fGothamRoundBook);
        yourScoreTextView.setTypeface(fGothamRoundBook);
        yourScorePointsTextView.setTypeface(fGothamRoundBook);

    }

    private void getRankingService() {

        // The same login token that BadgesActivity reads.
        final SharedPreferences pref = getSharedPreferences("loginpref", 0);
        final String sharedtoken = pref.getString("login_token", "");
        final HashMap<String, String> keypairs = new HashMap<String, String>();
        keypairs.put("access_token", sharedtoken);

        final GetUrlConnection get = new GetUrlConnection("rankings/list", keypairs, this);

        final Thread test = new Thread(get);

        test.start();

    }

    @Override
    public void onStarted(String service) {

        callServiceRelativeLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onFailed(String service, int code) {

        // A failure with an HTTP code is handled the same way as an error; the code itself is not
        // used.
        onError(service);

    }

    @Override
    public void onSuccessed(String service, String result) {

        final Gson gson = new Gson();
        data = new ArrayList<Ranking>();
        // "#,###" groups thousands, so 1234567 becomes "1,234,567" with the default locale's
        // separator.
        final DecimalFormat formatter = new DecimalFormat("#,###");

        int counter = 0;

        // Parsing happens outside the try, so only a NullPointerException raised after the status
        // check is caught here.
        final RankingResponse rankingRes = gson.fromJson(result, RankingResponse.class);

        if (rankingRes.getStatus().equals("ok")) {

            try {

                yourScorePointsTextView.setText(String.valueOf(formatter.format(rankingRes.getPoints().getTotal_points())
                        .toString()));
                mYourScore = rankingRes.getPoints().getTotal_points();

                // The counter numbers rows in response order, so the first ranking shown is rank
                // 1.
                for (final Ranking rk : rankingRes.getRankings()) {

                    counter++;

                    if (!isTop) {

                        topScorePointsTextView.setText(String.valueOf(formatter.format(rk.getTotal_points()).toString()));
                        mTopScore = rk.getTotal_points();
                        isTop = true;

                    }

                    data.add(new Ranking(rk.getName(), rk.getUsername(), rk.getCountry(), rk.getTotal_points(), counter));
                }

                // Example: with a top score of 2000 and the user's 500, the result is 100/2000*500
                // = 25.0, so the bar gets 25. If mTopScore is still 0, the quotient is infinite,
                // or NaN when the user's points are also 0, and the int cast turns it into
                // Integer.MAX_VALUE or 0.
                mCalculate = (100.00 / (double) mTopScore) * mYourScore;
                pointsLevel.setValue((int) mCalculate);

                final Handler h = new Handler();

                // wait for the level bar to be laid out before matching its height
                h.postDelayed(new Runnable() {

                    public void run() {

                        // After a 100 ms delay, the score row is given the height of the level
                        // bar's static levelView and the overlay is hidden.
                        yourPointsRelativeLayout.getLayoutParams().height = YourPointsLevelBarView.levelView.getHeight();
                        yourPointsRelativeLayout.requestLayout();

                        callServiceRelativeLayout.setVisibility(View.GONE);

                    }
                }, 100);

                mPointsAdapter = new PointsAdapter(this, data);

                final View footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.footer_listview, null, false);

                // Only the first successful response adds a footer; later footers are inflated and
                // discarded.
                if (!isAddFooter) {

                    lvListView.addFooterView(footerView);
                    isAddFooter = true;

                }

                lvListView.setAdapter(mPointsAdapter);
                return;
            } catch (final NullPointerException e) {
                // The exception is logged, and the overlay stays visible because only the delayed
                // task would hide it.
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the bad-connection dialog and hides the loading overlay; onFailed also ends here.
     */
    @Override
    public void onError(String service) {

        BadgeTinkeMenuTabActivity.badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
        BadgeTinkeMenuTabActivity.badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));

        BadgeTinkeMenuTabActivity.badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {

            public void onClick(View v) {

                BadgeTinkeMenuTabActivity.badConTinkeDialogView.dismiss();
            }
        });

        BadgeTinkeMenuTabActivity.badConTinkeDialogView.show();

        callServiceRelativeLayout.setVisibility(View.GONE);

    }

    /**
     * Returns true if any network of type WIFI or MOBILE reports that it is connected.
     */
    private boolean haveNetworkConnection(Context context) {

        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo[] netInfo = cm.getAllNetworkInfo();

        for (final NetworkInfo ni : netInfo) {

            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {

                if (ni.isConnected()) {
                    haveConnectedWifi = true;
                }
            }

            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {

                if (ni.isConnected()) {
                    haveConnectedMobile = true;
                }
            }
        }

        return haveConnectedWifi || haveConnectedMobile;
    }

}
