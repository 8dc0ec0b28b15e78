/*
 * Lets the user pick a country and type a phone number, then checks the number with the server
 * before enabling the proceed button. Country names and dialing codes load from a string-array
 * resource into an ordered map. Saved values come from the host TinkeActivity's register prefs,
 * and the "case" argument sets the static isRegisterCase flag, which decides whether later writes
 * go to register or edit-account prefs. Each edit or country pick schedules a one-second Timer;
 * its thread posts "users/phone" through PostUrlConnection, and the callbacks quit that thread's
 * Looper and update the UI on the main thread.
 */
package com.pn.elreza.tinke.verification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pn.elreza.tinke.TinkeActivity;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.response.RequestPinResponse;
import com.pn.elreza.tinke.register.RegisterActivity;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.elreza.tinke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VerificationStepOne extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, HttpCallback {

    /**
     * Static, so it is shared by every instance and kept across fragment recreation. init sets it
     * only for the "register" and "setting" cases; any other case leaves the previous value.
     * onClick, onItemClick and onSuccessed read it to choose which prefs to write.
     */
    public static Boolean isRegisterCase = false;
    private ProgressBar verifyPhonenumberProgressBar;
    private TextView headTextView, detailTextView, countryTextView, choscountryTextView;
    private EditText phonenumberEditText;
    private ImageButton closeImageButton, proceedImageButton, clearphonenumber, phoneStateImageButton;
    private RelativeLayout countryRelativeLayout;
    private View view;

    private Dialog listDialog;

    /**
     * Maps display name to dialing code. Insertion order is kept, so the picker dialog lists
     * countries in resource order.
     */
    private LinkedHashMap<String, String> mCountry;
    /**
     * mCountryCode is sent as the "country" field of each check; CaseInVer is the case as
     * persisted under "ver_casein".
     */
    private String mCountryCode, mCountryName, mPhonenumber, mChosCountry, mChosCountryCode, caseIn, CaseInVer;
    private InputMethodManager imm;
    private RegisterActivity regis;
    private TinkeDialogConnectionView badConTinkeDialogView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before setupFonts, because setupFonts styles the views that init looks up.
        view = inflater.inflate(R.layout.fragment_register_verification_stepone, container, false);
        init();
        setupFonts();

        return view;
    }

    @SuppressLint("NewApi")
    private void init() {
        mCountry = new LinkedHashMap<String, String>();

        String country[] = getResources().getStringArray(R.array.country_code_array);

        for (int i = 0; i < country.length; i++) {
            // Each entry is split on commas: "Name,Code" becomes put("Name", "Code"). An entry
            // with no comma throws ArrayIndexOutOfBoundsException. A repeated name overwrites the
            // code but keeps its first list position.
            String temp[] = country[i].split(",");
            // 0 = Name | 1 = Code
            mCountry.put(temp[0], temp[1]);
        }

        headTextView = (TextView) view.findViewById(R.id.tv_verification_stepone_head);
        detailTextView = (TextView) view.findViewById(R.id.tv_verification_stepone_detail);
        countryTextView = (TextView) view.findViewById(R.id.tv_verification_stepone_country);
        choscountryTextView = (TextView) view.findViewById(R.id.tv_verification_stepone_choscountry);
        phonenumberEditText = (EditText) view.findViewById(R.id.edt_verification_stepone_phonenumber);

        verifyPhonenumberProgressBar = (ProgressBar) view.findViewById(R.id.pb_verification_stepone_progresswheel);
        closeImageButton = (ImageButton) view.findViewById(R.id.imb_verification_stepone_btnclose);
        closeImageButton.setOnClickListener(this);
        proceedImageButton = (ImageButton) view.findViewById(R.id.imb_verification_stepone_proceed);
        proceedImageButton.setOnClickListener(this);
        // Stays disabled until onSuccessed gets a valid result for the current number.
        proceedImageButton.setEnabled(false);
        clearphonenumber = (ImageButton) view.findViewById(R.id.imb_verification_stepone_phonenumber_clear);
        clearphonenumber.setOnClickListener(this);

        phoneStateImageButton = (ImageButton) view.findViewById(R.id.imb_verification_stepone_phonestate);

        countryRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_verification_stepone_countrycode);
        countryRelativeLayout.setOnClickListener(this);

        // These casts require the host activity to be a TinkeActivity; any other host throws
        // ClassCastException.
        mChosCountry = ((TinkeActivity) getActivity()).getRegisterSharedPref("reg_choscountry");
        mCountryName = ((TinkeActivity) getActivity()).getRegisterSharedPref("ver_countryname");
        mCountryCode = ((TinkeActivity) getActivity()).getRegisterSharedPref("ver_countrycode");
        mPhonenumber = ((TinkeActivity) getActivity()).getRegisterSharedPref("ver_phonenumber");
        CaseInVer = ((TinkeActivity) getActivity()).getRegisterSharedPref("ver_casein");

        badConTinkeDialogView = (TinkeDialogConnectionView) view.findViewById(R.id.dialog_badconnection);

        phonenumberEditText.addTextChangedListener(new TextWatcher() {
            // One Timer per watcher, replaced on every edit so only the latest edit leads to a
            // check.
            Timer t = new Timer();

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit clears the previous result and disables proceed, so a valid result
                // never carries over to changed text.
                phoneStateImageButton.setVisibility(View.GONE);
                proceedImageButton.setEnabled(false);
                proceedImageButton.setImageResource(R.drawable.forgot_03);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Debounce: a cancelled Timer cannot schedule again, so a new one is made. If
                // three digits are typed 300 ms apart, only the last edit's task survives, and it
                // runs 1000 ms after that keystroke.
                t.cancel();
                t = new Timer();
                t.schedule(new TimerTask() {
                    public void run() {
                        // Runs on the Timer's background thread. The fragment may have been
                        // detached by then, so a null activity skips the check.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        if (haveNetworkConnection(activity.getApplicationContext())) {
                            try {
                                // Blocks this Timer thread inside Looper.loop until a callback
                                // quits the looper.
                                checkAvailablePhone();
                            } catch (Exception e) {
                                if(getActivity()!= null){
                                    Toast.makeText(getActivity(), R.string.titleBadConnection, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // The dialog view may only be touched on the main thread, hence the
                            // post.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
                            badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
                            badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    badConTinkeDialogView.dismiss();
                                }
                            });
                            badConTinkeDialogView.show();
                                }
                            });
                        }
                    }

                }, 1000);

            }
        });

        // Prefills the country name and number saved earlier in this step.
        if (mCountryName != "") {
            choscountryTextView.setText(mCountryName);
        }
        if (mPhonenumber != "") {
            phonenumberEditText.setText(mPhonenumber);
        }
        // A "case" argument overrides the persisted one and is saved, so a later recreation
        // without arguments still knows the case. A missing key defaults to "".
        if (getArguments() != null) {
            caseIn = getArguments().getString("case", "");
            ((TinkeActivity) getActivity()).setRegisterSharedPref("ver_casein", caseIn);
            CaseInVer = ((TinkeActivity) getActivity()).getRegisterSharedPref("ver_casein");
        }

        if (CaseInVer != "") {
            // Null when mChosCountry is not a key in mCountry.
            mChosCountryCode = mCountry.get(mChosCountry);
            if (CaseInVer.equals("register")) {
                isRegisterCase = true;
                // In the register case, a country picked in this step (ver_countryname) wins over
                // the one chosen during registration (reg_choscountry); otherwise the registration
                // choice is used. Either way mCountryCode is looked up by that name.
                if (!"".equals(mChosCountry)) {
                    if(!"".equals(mCountryName)){
                        choscountryTextView.setText(mCountryName);
                        ((TinkeActivity) getActivity()).setRegisterSharedPref("ver_countrycode", mCountry.get(mCountryName));
                        mCountryCode = mCountry.get(mCountryName);
                    } else {
                        choscountryTextView.setText(mChosCountry);
                        mCountryName = mChosCountry;
                        mCountryCode = mCountry.get(mCountryName);
                    }
                }
            } else if (CaseInVer.equals("setting")) {
                isRegisterCase = false;
            }
        }

        // Used only by proceed, to hide the keyboard before moving on.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setupFonts() {

        // Both typefaces are loaded from assets again each time the view is created.
        Typeface fGothamRoundLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamRnd-Light.otf");
        Typeface fGothamRoundBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamRnd-Book.otf");

        headTextView.setTypeface(fGothamRoundLight);
        detailTextView.setTypeface(fGothamRoundLight);
        countryTextView.setTypeface(fGothamRoundBook);
        choscountryTextView.setTypeface(fGothamRoundBook);
        phonenumberEditText.setTypeface(fGothamRoundBook);
    }

    /**
     * Builds a new dialog on every call. Its items are mCountry's keys in insertion order, and
     * clicks go to onItemClick, which dismisses listDialog.
     */
    private void showdialog() {
        listDialog = new Dialog(getActivity());
        listDialog.setTitle(R.string.countries);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.listviewdialog, null, false);
        listDialog.setContentView(v);
        listDialog.setCancelable(true);
        ListView list1 = (ListView) listDialog.findViewById(R.id.listview);

        list1.setOnItemClickListener(this);
        list1.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, new ArrayList(mCountry.keySet())));
        listDialog.show();
    }

    /**
     * Runs off the main thread. Looper.prepare throws if the thread already has a looper; each
     * call shown here comes from a newly created Timer's thread.
     */
    private void checkAvailablePhone() {
        Looper.prepare(); // to be able to make toast
        HashMap<String, String> keypairs = new HashMap<String, String>();
        // Sends the current text as "phone" and mCountryCode as "country". The country is null if
        // none was resolved from the map.
        keypairs.put("phone", phonenumberEditText.getText().toString());
        keypairs.put("country", mCountryCode);

        String snd = "users/phone";

        PostUrlConnection post = new PostUrlConnection(snd, keypairs, this);
        Thread test = new Thread(post);
        test.start();
        // Loops over this thread's message queue and returns only once that looper is quit, which
        // the request's last callback does, so the request above must be started before this call.
        Looper.loop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_verification_stepone_btnclose:
                Intent returnIntent = new Intent();
                // Closes the whole flow and reports RESULT_CANCELED to the caller.
                getActivity().setResult(getActivity().RESULT_CANCELED, returnIntent);
                getActivity().finish();
                break;

            case R.id.rl_verification_stepone_countrycode:
                showdialog();
                break;

            case R.id.tv_verification_stepone_choscountry:
                showdialog();
                break;

            case R.id.imb_verification_stepone_phonenumber_clear:
                phonenumberEditText.setText("");
                break;

            case R.id.imb_verification_stepone_proceed:
                // Proceed is enabled only after a valid check, so the saved number is one the
                // server accepted, unless the text changed without a new check completing.
                imm.hideSoftInputFromWindow(phonenumberEditText.getWindowToken(), 0);
                if (isRegisterCase)
                    ((TinkeActivity) getActivity()).setRegisterSharedPref("ver_phonenumber", phonenumberEditText.getText().toString());
                else
                    ((TinkeActivity) getActivity()).setEditAccountSharedPref("ver_phonenumber", phonenumberEditText.getText().toString());
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment Verifysteptwo = new VerificationStepTwo();
                fragmentTransaction.replace(R.id.fl_verification_container, Verifysteptwo);
                // Adding to the back stack lets the back key return to this step with its state.
                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // Items are keys from mCountry, so the text is a country name usable for lookups.
        mCountryName = adapter.getItemAtPosition(position).toString();
        choscountryTextView.setText(adapter.getItemAtPosition(position).toString());
        String selected = adapter.getItemAtPosition(position).toString();

        // Saves the code and name to the prefs picked by the case, so they are reloaded when the
        // fragment is recreated.
        if (isRegisterCase) {
            ((TinkeActivity) getActivity()).setRegisterSharedPref("ver_countrycode", mCountry.get(selected));
            ((TinkeActivity) getActivity()).setRegisterSharedPref("ver_countryname", choscountryTextView.getText().toString());
        } else {
            ((TinkeActivity) getActivity()).setEditAccountSharedPref("ver_countrycode", mCountry.get(selected));
            ((TinkeActivity) getActivity()).setEditAccountSharedPref("ver_countryname", choscountryTextView.getText().toString());
        }

        mCountryCode = mCountry.get(selected);
        listDialog.dismiss();

        Timer t = new Timer();
        t.cancel();
        // The country code is part of the request, so a new pick re-checks the unchanged number
        // after one second; the text watcher would not fire for this.
        Timer t1 = new Timer();
        t1.schedule(new TimerTask() {
            @Override
            public void run() {
                checkAvailablePhone();
            }

        }, 1000);
        // Proceed is disabled until the new check succeeds.
        proceedImageButton.setEnabled(false);
        proceedImageButton.setImageResource(R.drawable.forgot_03);
    }

    @Override
    public void onStarted(final String service) {
        // Shows the spinner and hides the clear and status buttons while the request runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                clearphonenumber.setVisibility(View.GONE);
                phoneStateImageButton.setVisibility(View.GONE);
                verifyPhonenumberProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onFailed(final String service, final int code) {
        // Quitting ends Looper.loop in checkAvailablePhone so the waiting thread can finish. UI
        // changes are posted to the main thread.
        Looper.myLooper().quit();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verifyPhonenumberProgressBar.setVisibility(View.GONE);
                phoneStateImageButton.setVisibility(View.VISIBLE);
                // Marks the number with the bt_07 icon; proceed stays disabled, as the edit or
                // pick that started the check left it.
                phoneStateImageButton.setImageResource(R.drawable.bt_07);

            }
        });
    }

    @Override
    public void onSuccessed(final String service, final String result) {
        // Ends the wait in checkAvailablePhone before the result is handled on the main thread.
        Looper.myLooper().quit();
        try {

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    verifyPhonenumberProgressBar.setVisibility(View.GONE);
                    phoneStateImageButton.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    try {
                        // A status of "ok" with a valid flag enables proceed and shows bt_06. "ok"
                        // but not valid, or "fail", shows bt_07. Any other status leaves the icon
                        // as it was. A parse error or a null status is caught and printed, with
                        // the spinner already hidden.
                        RequestPinResponse s = gson.fromJson(result, RequestPinResponse.class);

                        if (s.getStatus().equals("ok")) {
                            phoneStateImageButton.setVisibility(View.VISIBLE);

                            if (s.isValid()) {
                                phoneStateImageButton.setImageResource(R.drawable.bt_06);
                                proceedImageButton.setEnabled(true);
                                proceedImageButton.setImageResource(R.drawable.forgot_05);
                                // Saves the code for the name that was just checked, in the prefs
                                // chosen by the case.
                                if (isRegisterCase)
                                    ((TinkeActivity) getActivity()).setRegisterSharedPref("ver_countrycode", mCountry.get(mCountryName));
                                else
                                    ((TinkeActivity) getActivity()).setEditAccountSharedPref("ver_countrycode", mCountry.get(mCountryName));
                            } else {
                                phoneStateImageButton.setImageResource(R.drawable.bt_07);
                                proceedImageButton.setEnabled(false);
                                proceedImageButton.setImageResource(R.drawable.forgot_03);
                            }
                        } else if (s.getStatus().equals("fail")) {
                            phoneStateImageButton.setImageResource(R.drawable.bt_07);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String service) {
        // A transport error ends the wait, then shows the bad-connection dialog and hides the
        // spinner.
        Looper.myLooper().quit();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        badConTinkeDialogView.setTitle(getResources().getString(R.string.titleBadConnection));
        badConTinkeDialogView.setMessage(getResources().getString(R.string.descBadConnection));
        badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                badConTinkeDialogView.dismiss();
            }
        });
        badConTinkeDialogView.show();
        verifyPhonenumberProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns true if any network entry whose type name is WIFI or MOBILE (case-insensitive) is
     * connected; other types are ignored. For example, Wi-Fi disconnected and mobile connected
     * gives true.
     */
    private boolean haveNetworkConnection(Context context) {
        boolean connected = false;

        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected()) {
                    haveConnectedWifi = true;
                }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected()) {
                    haveConnectedMobile = true;
                }

        }

        if (haveConnectedWifi || haveConnectedMobile) {
            connected = true;

        }

        return connected;
    }
}
