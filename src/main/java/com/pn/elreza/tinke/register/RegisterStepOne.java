/*
 * Runs the first registration step as a fragment that collects a full name and an optional profile
 * picture. init restores any name and picture path saved earlier through TinkeActivity's register
 * preferences. A text watcher unlocks the proceed button once the name is three or more characters
 * long. Tapping the picture offers camera or gallery, and either result goes to a crop activity
 * that writes a JPEG to FileConfig.TEMP_REGISTER_IMAGE; only the crop result updates the preview
 * and stores its path. Proceeding saves the name and swaps in RegisterStepTwo on the back stack.
 */
package com.pn.elreza.tinke.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.TinkeActivity;
import com.pn.elreza.tinke.config.FileConfig;
import com.elreza.tinke.R;

/**
 * Handles every click registered in init itself and tells the sources apart by view id in onClick.
 */
public class RegisterStepOne extends Fragment implements View.OnClickListener {

	private View view;
	private ImageView imguserImageView;
	private ImageButton closeImageButton;
	private ImageButton clearnameImageButton;
	private ImageButton proceedImageButton;
	private TextView headTextView;
	private TextView imguserTextView;
	private TextView proceedTextView;
	private EditText fullnameEditText;
	private RelativeLayout proceedRelativeLayout;
	private Button editdisplayButton;

	private InputMethodManager imm;

	/**
	 * Source image for the crop step, set from the camera file or the gallery result just before
	 * openCropIntent reads it.
	 */
	private Uri mImageUri;

	/**
	 * Request codes that let onActivityResult tell the three outside activities apart; they only
	 * need to differ from each other.
	 */
	private static final int CAMERA_INTENT_REQUEST = 1337;
	private static final int GALLERY_INTENT_REQUEST = 1338;
	private static final int CROP_INTENT_REQUEST = 1339;

	private RegisterActivity regis;
	/**
	 * Values read back from the register preferences, so returning to this step shows what was
	 * entered before.
	 */
	private String mFullname;
	private String mImguser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_register_stepone, container,
				false);
		// init must run before setupFonts, which uses the text views that init looks up.
		init();
		setupFonts();
		return view;
	}

	private void init() {
		imguserImageView = (ImageView) view
				.findViewById(R.id.imv_stepone_imageuser);
		imguserImageView.setOnClickListener(this);
		headTextView = (TextView) view.findViewById(R.id.tv_stepone_head);
		imguserTextView = (TextView) view
				.findViewById(R.id.tv_stepone_imageuser);
		proceedTextView = (TextView) view
				.findViewById(R.id.tv_stepone_proceed);
		fullnameEditText = (EditText) view
				.findViewById(R.id.edt_stepone_fullname);
		closeImageButton = (ImageButton) view
				.findViewById(R.id.imb_stepone_btnclose);
		closeImageButton.setOnClickListener(this);
		clearnameImageButton = (ImageButton) view
				.findViewById(R.id.imb_stepone_clearfullname);
		clearnameImageButton.setOnClickListener(this);
		proceedImageButton = (ImageButton) view
				.findViewById(R.id.imb_stepone_proceed);
		proceedImageButton.setOnClickListener(this);
		// Stays disabled until the text watcher sees a name of at least three characters.
		proceedImageButton.setEnabled(false);
		editdisplayButton = (Button) view
				.findViewById(R.id.btn_stepone_editdisplay);

		proceedRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_stepone_proceed);
		proceedRelativeLayout.setOnClickListener(this);
		proceedRelativeLayout.setEnabled(false);

		// These keys are the same ones written by the proceed click and by the crop result, so a
		// key changed here must also change there.
		mFullname = ((TinkeActivity) getActivity())
				.getRegisterSharedPref("regfullname");
		mImguser = ((TinkeActivity) getActivity())
				.getRegisterSharedPref("regimguser");

		if (mFullname != "")
			fullnameEditText.setText(mFullname);

		// A stored path means a crop finished earlier, so its file is decoded again to bring back
		// the preview and the edit button.
		if (mImguser != "") {
			Bitmap image = BitmapFactory.decodeFile(mImguser);
			imguserImageView.setImageBitmap(image);
			editdisplayButton.setVisibility(View.VISIBLE);
		} else {
			editdisplayButton.setVisibility(View.INVISIBLE);
		}

		// Creates the FileConfig temp directory up front so it exists before the camera or crop
		// activity is asked to write a file.
		if (!FileConfig.TEMP_DIR.exists()) {
			FileConfig.TEMP_DIR.mkdirs();
		}

		fullnameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field's full text rather than the changed span. "Al" keeps proceed
				// disabled and grey, a third letter as in "Ali" enables it and turns the label
				// light blue, and deleting back below three reverses this.
				if (fullnameEditText.getText().length() >= 3) {
					proceedImageButton.setEnabled(true);
					proceedImageButton.setImageResource(R.drawable.forgot_05);
					proceedTextView.setTextColor(getResources().getColor(
							R.color.elreza_lightblue));
				} else {
					proceedImageButton.setEnabled(false);
					proceedImageButton.setImageResource(R.drawable.forgot_03);
					proceedTextView.setTextColor(getResources().getColor(
							R.color.elreza_lightgray));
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

		// Kept so the proceed click can hide the keyboard before leaving this step.
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}

	private void setupFonts() {

		Typeface fGothamRoundLight = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/GothamRnd-Book.otf");

		headTextView.setTypeface(fGothamRoundLight);
		imguserTextView.setTypeface(fGothamRoundLight);
		proceedTextView.setTypeface(fGothamRoundLight);
		fullnameEditText.setTypeface(fGothamRoundBook);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing the host activity abandons the whole registration, not just this step.
		case R.id.imb_stepone_btnclose:
			getActivity().finish();
			break;
		case R.id.imv_stepone_imageuser:
			String[] listitem = getResources().getStringArray(
					R.array.image_options);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(listitem,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The 'which' argument contains the index position
							// of the selected item
							switch (which) {
							// The choice index follows the order of R.array.image_options: 0 opens
							// the camera, 1 the gallery, and any other entry just closes the
							// dialog.
							case 0:
								openCameraIntent();
								break;
							case 1:
								openGalleryIntent();
								break;
							default:
								dialog.dismiss();
								break;
							}
						}
					});

			AlertDialog alert = builder.create();
			alert.show();

			break;
		case R.id.imb_stepone_clearfullname:
			fullnameEditText.setText("");
			break;
		case R.id.imb_stepone_proceed:
			// Hides the keyboard first so it does not stay open over the next step.
			imm.hideSoftInputFromWindow(fullnameEditText.getWindowToken(), 0);

			((TinkeActivity) getActivity()).setRegisterSharedPref("regfullname",
					fullnameEditText.getText().toString());

			// The name is saved before the swap so step one can restore it, and addToBackStack
			// lets Back return to this fragment.
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			Fragment Regsteptwo = new RegisterStepTwo();
			fragmentTransaction.replace(R.id.fl_register_container,
					Regsteptwo);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK, such as a cancelled camera or crop, is ignored and the
		// current picture stays.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAMERA_INTENT_REQUEST) {
				// The camera wrote to the file passed as EXTRA_OUTPUT, so the result intent is not
				// read and the same file becomes the crop input.
				mImageUri = Uri.fromFile(FileConfig.TEMP_CAPTURE_IMAGE);
				openCropIntent();

			} else if (requestCode == GALLERY_INTENT_REQUEST) {
				// The gallery returns the chosen picture's URI in the result intent.
				mImageUri = data.getData();
				openCropIntent();

			} else if (requestCode == CROP_INTENT_REQUEST) {
				// With return-data false the crop result carries no bitmap, so the image is read
				// from the file named in the crop's EXTRA_OUTPUT.
				Bitmap image = BitmapFactory
						.decodeFile(FileConfig.TEMP_REGISTER_IMAGE
								.getAbsolutePath());
				imguserImageView.setImageBitmap(image);
				// The path is saved only after a completed crop, and that saved path is what init
				// checks on the next visit.
				editdisplayButton.setVisibility(View.VISIBLE);
                ((TinkeActivity) getActivity()).setRegisterSharedPref("regimguser",
                        FileConfig.TEMP_REGISTER_IMAGE.getAbsolutePath());
			}
		}


	}

	private void openCameraIntent() {
		Intent captureIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		// The capture is written to this fixed file, which onActivityResult later reuses as the
		// crop source.
		Uri uri = Uri.fromFile(FileConfig.TEMP_CAPTURE_IMAGE);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		startActivityForResult(captureIntent, CAMERA_INTENT_REQUEST);
	}

	private void openGalleryIntent() {
		Intent captureIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		captureIntent.setType("image/*");
		startActivityForResult(captureIntent, GALLERY_INTENT_REQUEST);
	}

	/**
	 * Asks for a crop of mImageUri with a 280:150 aspect and 280x150 output, written as JPEG to
	 * TEMP_REGISTER_IMAGE instead of being returned in the intent.
	 */
	private void openCropIntent() {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(mImageUri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("scale", "false");
		cropIntent.putExtra("aspectX", 280);
		cropIntent.putExtra("aspectY", 150);
		cropIntent.putExtra("outputX", 280);
		cropIntent.putExtra("outputY", 150);
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(FileConfig.TEMP_REGISTER_IMAGE));
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(cropIntent, CROP_INTENT_REQUEST);
	}

}
