/*
 * Runs the email step of registration as a fragment. The email field is checked against a regular
 * expression on every edit, and the proceed button is enabled only while the whole text matches.
 * An email saved earlier under "reg_email" is restored after the watcher is attached, so a valid
 * saved address enables proceed straight away. Proceeding saves the email and starts
 * VerificationActivity for the "register" case with RegisterActivity.REQCODE. If that activity
 * returns cancelled, the host activity is finished; an OK result leaves this fragment as it is.
 */
package com.pn.elreza.tinke.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pn.elreza.tinke.TinkeActivity;
import com.pn.elreza.tinke.verification.VerificationActivity;
import com.elreza.tinke.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterStepSix extends Fragment implements View.OnClickListener {

    private View view;
    private ImageButton closeImageButton;
    private ImageButton clearemailImageButton;
    private ImageButton proceedImageButton;
    private TextView headTextView;
    private TextView detailTextView;
    private EditText emailEditText;

    private String mEmail;
    private InputMethodManager imm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_register_stepsix, container,
                false);
        init();
        setupFonts();
        return view;
    }

    private void init() {
        headTextView = (TextView) view.findViewById(R.id.tv_stepsix_head);
        detailTextView = (TextView) view.findViewById(R.id.tv_stepsix_detail);
        emailEditText = (EditText) view.findViewById(R.id.edt_stepsix_email);

        clearemailImageButton = (ImageButton) view
                .findViewById(R.id.imb_stepsix_clearemail);
        clearemailImageButton.setOnClickListener(this);

        closeImageButton = (ImageButton) view
                .findViewById(R.id.imb_stepsix_btnclose);
        closeImageButton.setOnClickListener(this);

        proceedImageButton = (ImageButton) view
                .findViewById(R.id.imb_stepsix_proceed);
        proceedImageButton.setOnClickListener(this);
        // Stays disabled until emailValidator accepts the current text.
        proceedImageButton.setEnabled(false);


        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Validates the whole field on each change, not only the inserted characters.
                String emailstr = emailEditText.getText().toString();

                if (emailValidator(emailstr)) {
                    proceedImageButton.setEnabled(true);
                    proceedImageButton.setImageResource(R.drawable.forgot_05);
                } else {
                    proceedImageButton.setEnabled(false);
                    proceedImageButton.setImageResource(R.drawable.forgot_03);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Read after the watcher is added, so the setText below runs validation and sets the
        // button state for the restored address.
        mEmail = ((TinkeActivity) getActivity())
                .getRegisterSharedPref("reg_email");

        if (mEmail != "")
            emailEditText.setText(mEmail);

        imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    private void setupFonts() {

        Typeface fGothamRoundLight = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/GothamRnd-Light.otf");
        Typeface fGothamRoundBook = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/GothamRnd-Book.otf");

        headTextView.setTypeface(fGothamRoundLight);
        detailTextView.setTypeface(fGothamRoundLight);
        emailEditText.setTypeface(fGothamRoundBook);
    }

    public boolean emailValidator(final String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the verification launch from the proceed click uses REQCODE here; other request
        // codes are ignored.
        if (requestCode == ((RegisterActivity) getActivity()).REQCODE) {
            if (getActivity().RESULT_OK == resultCode) {

            } else if (getActivity().RESULT_CANCELED == resultCode) {
                // Cancelling verification ends the whole registration activity.
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_stepsix_btnclose:
                getActivity().finish();
                break;
            case R.id.imb_stepsix_clearemail:
                emailEditText.setText("");
                break;
            case R.id.imb_stepsix_proceed:

                // The keyboard is hidden and the email saved before verification starts.
                imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);

                ((TinkeActivity) getActivity()).setRegisterSharedPref(
                        "reg_email", emailEditText.getText().toString());

                Intent in = new Intent(getActivity(),
                        VerificationActivity.class);
                in.putExtra("case", "register");
                // Started from the fragment so the result is routed back to this fragment's
                // onActivityResult.
                startActivityForResult(in,
                        ((RegisterActivity) getActivity()).REQCODE);
                break;
        }
    }
}
