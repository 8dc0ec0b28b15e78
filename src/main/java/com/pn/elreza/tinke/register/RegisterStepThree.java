/*
 * Runs the registration step where the user picks exactly one of eight level items, each shown as
 * a row with a check mark. The check field holds the chosen index from 0 to 7, or -1 while nothing
 * is chosen, and chkValidate ties the proceed button's state to it. Each row's listener clears all
 * check marks, shows its own, stores its index and revalidates. Proceeding saves the index as text
 * under "regphylevel" and replaces the container with RegisterStepFour on the back stack.
 */
package com.pn.elreza.tinke.register;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.TinkeActivity;
import com.elreza.tinke.R;

public class RegisterStepThree extends Fragment implements View.OnClickListener {

    private View view;
    private ImageButton closeImageButton;
    private ImageButton proceedImageButton;
    private TextView headTextView;
    private TextView detailTextView;
    /**
     * The three arrays are indexed in parallel by item position, so the row, label and check mark
     * at the same index belong together.
     */
    private TextView[] levelTextView;
    private RelativeLayout[] itemRelativeLayout;

    private ImageView[] checkImageView;

    /**
     * Lives on the fragment instance rather than on the view, so when this fragment's view is
     * rebuilt after returning from the back stack, init redraws the earlier choice.
     */
    private int check = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_register_stepthree,
                container, false);
        init();
        setupFonts();
        return view;
    }

    private void init() {
        // All three arrays must keep the same length, because the row loop below takes its bound
        // from checkImageView but indexes itemRelativeLayout.
        levelTextView = new TextView[8];
        checkImageView = new ImageView[8];
        itemRelativeLayout = new RelativeLayout[8];

        headTextView = (TextView) view.findViewById(R.id.tv_stepthree_head);
        detailTextView = (TextView) view.findViewById(R.id.tv_stepthree_detail);

        closeImageButton = (ImageButton) view
                .findViewById(R.id.imb_stepthree_btnclose);
        closeImageButton.setOnClickListener(this);

        proceedImageButton = (ImageButton) view
                .findViewById(R.id.imb_stepthree_proceed);
        proceedImageButton.setOnClickListener(this);
        proceedImageButton.setEnabled(false);

        levelTextView[0] = (TextView) view
                .findViewById(R.id.tv_stepthree_level_0);
        levelTextView[1] = (TextView) view
                .findViewById(R.id.tv_stepthree_level_1);
        levelTextView[2] = (TextView) view
                .findViewById(R.id.tv_stepthree_level_2);
        levelTextView[3] = (TextView) view
                .findViewById(R.id.tv_stepthree_level_3);
        levelTextView[4] = (TextView) view
                .findViewById(R.id.tv_stepthree_level_4);
        levelTextView[5] = (TextView) view
                .findViewById(R.id.tv_stepthree_level_5);
        levelTextView[6] = (TextView) view
                .findViewById(R.id.tv_stepthree_level_6);
        levelTextView[7] = (TextView) view
                .findViewById(R.id.tv_stepthree_level_7);

        checkImageView[0] = (ImageView) view
                .findViewById(R.id.img_stepthree_check_0);
        checkImageView[1] = (ImageView) view
                .findViewById(R.id.img_stepthree_check_1);
        checkImageView[2] = (ImageView) view
                .findViewById(R.id.img_stepthree_check_2);
        checkImageView[3] = (ImageView) view
                .findViewById(R.id.img_stepthree_check_3);
        checkImageView[4] = (ImageView) view
                .findViewById(R.id.img_stepthree_check_4);
        checkImageView[5] = (ImageView) view
                .findViewById(R.id.img_stepthree_check_5);
        checkImageView[6] = (ImageView) view
                .findViewById(R.id.img_stepthree_check_6);
        checkImageView[7] = (ImageView) view
                .findViewById(R.id.img_stepthree_check_7);

        itemRelativeLayout[0] = (RelativeLayout) view
                .findViewById(R.id.rl_stepthree_0);
        itemRelativeLayout[1] = (RelativeLayout) view
                .findViewById(R.id.rl_stepthree_1);
        itemRelativeLayout[2] = (RelativeLayout) view
                .findViewById(R.id.rl_stepthree_2);
        itemRelativeLayout[3] = (RelativeLayout) view
                .findViewById(R.id.rl_stepthree_3);
        itemRelativeLayout[4] = (RelativeLayout) view
                .findViewById(R.id.rl_stepthree_4);
        itemRelativeLayout[5] = (RelativeLayout) view
                .findViewById(R.id.rl_stepthree_5);
        itemRelativeLayout[6] = (RelativeLayout) view
                .findViewById(R.id.rl_stepthree_6);
        itemRelativeLayout[7] = (RelativeLayout) view
                .findViewById(R.id.rl_stepthree_7);

        for (int i = 0; i < checkImageView.length; i++) {
            // Each listener captures its row's index, which becomes the value of check when that
            // row is tapped.
            itemRelativeLayout[i].setOnClickListener(new CheckActionOnClickListener(i));
        }

        // Applies the stored choice to the button and the check mark, because the freshly inflated
        // view does not yet reflect check.
        chkValidate();
        if (check != -1) {
            checkImageView[check].setVisibility(View.VISIBLE);
        }
    }

    private void setupFonts() {

        Typeface fGothamRoundLight = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/GothamRnd-Light.otf");
        Typeface fGothamRoundBook = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/GothamRnd-Book.otf");

        headTextView.setTypeface(fGothamRoundLight);
        detailTextView.setTypeface(fGothamRoundLight);

        for (int i = 0; i < levelTextView.length; i++) {
            levelTextView[i].setTypeface(fGothamRoundBook);
        }

    }

    /**
     * Proceed is enabled with the active image whenever a choice exists and disabled with the grey
     * image otherwise. Since check is only ever set from -1 to a row index, the button stays
     * enabled once a row is picked.
     */
    private void chkValidate() {
        if (check != -1) {
            proceedImageButton.setEnabled(true);
            proceedImageButton.setImageResource(R.drawable.forgot_05);
        } else {
            proceedImageButton.setEnabled(false);
            proceedImageButton.setImageResource(R.drawable.forgot_03);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes the host activity, ending the whole registration.
            case R.id.imb_stepthree_btnclose:
                getActivity().finish();
                break;
            // check cannot be -1 here, because the button is enabled only after a choice. The
            // saved text is the index, for example "3" for the fourth row.
            case R.id.imb_stepthree_proceed:

                ((TinkeActivity) getActivity()).setRegisterSharedPref(
                        "regphylevel", String.valueOf(check));

                // addToBackStack lets Back return to this same fragment instance with its check
                // kept.
                FragmentTransaction fragmentTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                Fragment Regstepfour = new RegisterStepFour();
                fragmentTransaction.replace(R.id.fl_register_container,
                        Regstepfour);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                break;
        }
    }

    class CheckActionOnClickListener implements View.OnClickListener {
        private int index;

        public CheckActionOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Hides every check mark first so only the tapped row's mark shows, keeping the choice
            // single. For example, tapping row 2 after row 5 hides mark 5, shows mark 2 and sets
            // check to 2.
            for (int i = 0; i < checkImageView.length; i++) {
                checkImageView[i].setVisibility(View.INVISIBLE);
            }
            checkImageView[index].setVisibility(View.VISIBLE);
            check = index;

            chkValidate();
        }
    }

}
