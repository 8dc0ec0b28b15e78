/*
 * Runs the welcome screen: it binds the layout's views and click sounds, starts the slideshow, and
 * fills up to two remembered-user slots from LastLoginTable with a name and a picture. Each
 * picture comes from a cached JPEG in FileConfig.TEMP_DIR or a gender placeholder, and when a
 * network is present two AsyncTasks on the thread pool fetch it, one to show it and one to write
 * it back to that cache for later offline starts. A settings button opens a slide-up menu of three
 * entries whose open or closed state lives in the static menuopen flag and the parity of mcount,
 * and the static CancelView closes it. Every click goes through onClick, which plays a sound,
 * closes the menu where needed and starts another activity; all targets except guest mode first
 * need a connection. onCreate must call setupMenu before the other setup steps, because they use
 * the fields it binds.
 */
package com.pn.elreza.tinke;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pn.elreza.tinke.config.FileConfig;
import com.pn.elreza.tinke.database.LastLoginTable;
import com.pn.elreza.tinke.friend.DrawableManager;
import com.pn.elreza.tinke.model.LastLogin;
import com.pn.elreza.tinke.register.RegisterActivity;
import com.pn.elreza.tinke.view.TinkeDialogAppExitView;
import com.pn.elreza.tinke.view.TinkeDialogConnectionView;
import com.pn.elreza.tinke.view.TinkeHomeSlideShowView;
import com.elreza.tinke.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * One instance listens for clicks on every view it registers, both the views set up in setupMenu
 * and the submenu rows set up in Changepic, and onClick tells them apart by view id.
 */
public class WelcomeActivity extends TinkeActivity implements OnClickListener
{
	/**
	 * These layouts and buttons are static so that the static CancelView can reach them without an
	 * instance; setupMenu reassigns them on every onCreate.
	 */
	private static RelativeLayout				firstRelativeLayout;
	private static RelativeLayout				bgRelativeLayout;
	private static RelativeLayout				footerRelativeLayout;
	private static RelativeLayout				menuContentRelativeLayout;
	/**
	 * Set true by the settings and footer clicks and false by CancelView; onBackPressed uses it to
	 * choose between the exit dialog and closing the menu.
	 */
	public static boolean						menuopen				= false;
	private TinkeDialogConnectionView			badConTinkeDialogView;
	private TinkeDialogAppExitView				appExitView;

	private static RelativeLayout				submenu1RelativeLayout;
	private static RelativeLayout				submenu2RelativeLayout;
	private static RelativeLayout				submenu3RelativeLayout;
	private static RelativeLayout				menulogoRelativeLayout;
	private static RelativeLayout				shadowtopRelativeLayout;
	private static ImageButton					menusettingsImageButton, menufootericImageButton;
	private ImageButton							guestmodeImageButton, submenu1ImageButton, submenu2ImageButton,
			submenu3ImageButton;
	private ImageView							user1ImageView, user2ImageView;

	private TextView							helloTextView, usernameTextView, guestTextView, submenu1TextView,
			submenu2TextView, submenu3TextView, user1TextView, user2TextView;

	/**
	 * Parity counter for the menu: Changepic increments it first, then opens on an odd value and
	 * closes on an even one. Handlers that close the menu reset it to 2, so the next settings tap
	 * makes it 3 and opens again.
	 */
	public int									mcount					= 0;
	/**
	 * Remembers which menu Changepic opened, so the close paths can hand it to CancelView;
	 * Changepic assigns only the value 1.
	 */
	public int									mchosmenu;
	private View								layoutView;
	private LastLoginTable						lastLogin;
	/**
	 * Slot 0 and slot 1 mirror the first two entries of getLastloginData, and the user image
	 * clicks read them to fill the login intent.
	 */
	private LastLogin[]							userarray;
	private Bitmap								userimage1, userimage2;
	private Bitmap								bm;

	/**
	 * Each field holds only the most recently started task, so when both slots start tasks the
	 * second user's tasks replace the references to the first user's.
	 */
	private AsyncTask<ImageView, Void, Bitmap>	imageTask;
	private AsyncTask<String, Void, File>		saveimageTask;
	/**
	 * CASE1 is sent as the "case" extra for a remembered user, CASE2 for logging in as another
	 * user, and CASE_FROM is sent as the "from" extra on every launch from this screen.
	 */
	public static String						CASE1					= "owner";
	public static String						CASE2					= "stranger";
	public static String						CASE_FROM				= "from_login";
	private Handler								mHandler				= new Handler();
	/**
	 * initSound creates these four players and recreates them before each menu sound plays.
	 */
	private MediaPlayer							mpSettingMenu, mpSettingSubMenu1, mpSettingSubMenu2, mpSettingSubMenu3;
	private DrawableManager						drawable;
	private URL									url;
	private TinkeHomeSlideShowView				homeSlideShowView;
	/**
	 * A user's picture path is appended to this prefix to build the download address, both in
	 * setupUser and in the save routines.
	 */
	public static String						baseImgPath				= "http://cdn.example/";
	private TinkeActivity						tinke;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// The fonts, the slideshow and the user setup all use views that setupMenu looks up, so it
		// has to run first.
		setupMenu();

		setupFonts();

		setupHomePreview();

		// onCreate already runs on the UI thread, so runOnUiThread runs setupUser at once rather
		// than queueing it.
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				setupUser();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// With the menu closed, Back asks before quitting: Yes finishes the activity and No hides
		// and dismisses the dialog. The listeners are set again on every press.
		if (menuopen == false) {
			appExitView.setTitle(getResources().getString(R.string.homeAppQuitTitle));
			appExitView.setMessage(getResources().getString(R.string.homeAppQuitMessage));
			appExitView.setPositiveButton(getResources().getString(R.string.homeAppQuitYes), new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
			appExitView.setNeutralButton(getResources().getString(R.string.homeAppQuitNo), new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					appExitView.setShow(false);
					appExitView.dismiss();
				}
			});
			appExitView.show();
		}
		else {
			// A zero delay still queues the hiding behind the current callback, so it runs after
			// CancelView below has started its slide-down animations.
			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				public void run()
				{
					menulogoRelativeLayout.setVisibility(View.GONE);
					shadowtopRelativeLayout.setVisibility(View.GONE);
				}
			}, 0);
			// CancelView sets menuopen back to false, so the menu ends up closed; mcount is reset
			// to 2 so the next settings tap increments it to an odd number and opens the menu.
			menuopen = true;
			mcount = 2;
			CancelView(mchosmenu);
		}
	}

	private void setupHomePreview()
	{
		// homeSlideShowView is bound in setupMenu, which onCreate calls earlier.
		homeSlideShowView.startSlideShow();
	}

	private void setupMenu()
	{
		// Looks up every view once and keeps it in a field. The submenu rows are not given a
		// listener here; Changepic registers them when the menu opens. initSound is called last,
		// so the players exist before any click can use them.
		drawable = new DrawableManager();
		homeSlideShowView = (TinkeHomeSlideShowView) findViewById(R.id.home_slideshow);
		guestmodeImageButton = (ImageButton) findViewById(R.id.imb_welcome_guest);
		guestmodeImageButton.setOnClickListener(this);
		submenu1ImageButton = (ImageButton) findViewById(R.id.imb_welcome_submenu1);
		submenu2ImageButton = (ImageButton) findViewById(R.id.imb_welcome_submenu2);
		submenu3ImageButton = (ImageButton) findViewById(R.id.imb_welcome_submenu3);
		menusettingsImageButton = (ImageButton) findViewById(R.id.imb_welcome_settings);
		menufootericImageButton = (ImageButton) findViewById(R.id.imb_welcome_footeric);

		helloTextView = (TextView) findViewById(R.id.tv_welcome_hello);
		usernameTextView = (TextView) findViewById(R.id.tv_welcome_whoru);
		guestTextView = (TextView) findViewById(R.id.tv_welcome_guest);
		submenu1TextView = (TextView) findViewById(R.id.txt_welcome_submenu1);
		submenu2TextView = (TextView) findViewById(R.id.txt_welcome_submenu2);
		submenu3TextView = (TextView) findViewById(R.id.txt_welcome_submenu3);
		user1TextView = (TextView) findViewById(R.id.tv_welcome_username1);
		user2TextView = (TextView) findViewById(R.id.tv_welcome_username2);

		submenu1RelativeLayout = (RelativeLayout) findViewById(R.id.rl_welcome_submenu1);
		submenu2RelativeLayout = (RelativeLayout) findViewById(R.id.rl_welcome_submenu2);
		submenu3RelativeLayout = (RelativeLayout) findViewById(R.id.rl_welcome_submenu3);
		menulogoRelativeLayout = (RelativeLayout) findViewById(R.id.rl_welcome_menulogo);
		shadowtopRelativeLayout = (RelativeLayout) findViewById(R.id.rl_welcome_shadowtop);
		firstRelativeLayout = (RelativeLayout) findViewById(R.id.rl_welcome_first_layout);
		bgRelativeLayout = (RelativeLayout) findViewById(R.id.rl_welcome_bg_layout);
		footerRelativeLayout = (RelativeLayout) findViewById(R.id.rl_welcome_footer);
		menuContentRelativeLayout = (RelativeLayout) findViewById(R.id.rl_welcome_menu);

		user1ImageView = (ImageView) findViewById(R.id.imv_welcome_user1);
		user1ImageView.setOnClickListener(this);
		user2ImageView = (ImageView) findViewById(R.id.imv_welcome_user2);
		user2ImageView.setOnClickListener(this);
		menulogoRelativeLayout.setOnClickListener(this);
		layoutView = (View) findViewById(R.id.rl_welcome_layout);
		menusettingsImageButton.setOnClickListener(this);
		menufootericImageButton.setOnClickListener(this);

		badConTinkeDialogView = (TinkeDialogConnectionView) findViewById(R.id.dialog_badconnection);
		appExitView = (TinkeDialogAppExitView) findViewById(R.id.tinkeDialogAppExitWelcomeView);

		initSound();
	}

	private void setupFonts()
	{
		// Both typefaces are loaded from the app's assets; the lighter one goes on the greeting,
		// name, guest and user labels and the other on the three submenu labels.
		Typeface fGothamRoundLight = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Light.otf");
		Typeface fGothamRoundBook = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Book.otf");
		helloTextView.setTypeface(fGothamRoundLight);
		usernameTextView.setTypeface(fGothamRoundLight);
		guestTextView.setTypeface(fGothamRoundLight);
		user1TextView.setTypeface(fGothamRoundLight);
		user2TextView.setTypeface(fGothamRoundLight);
		submenu1TextView.setTypeface(fGothamRoundBook);
		submenu2TextView.setTypeface(fGothamRoundBook);
		submenu3TextView.setTypeface(fGothamRoundBook);
	}

	private void releaseSound(MediaPlayer player)
	{
		// The players are null before the first initSound call, so release is only called on an
		// existing player.
		if (player != null) {
			player.release();
		}
	}

	private void initSound()
	{
		// Releases any players from an earlier call and creates all four again. Each click that
		// plays a sound calls this, so the sound always starts on a freshly created player.
		releaseSound(mpSettingMenu);
		releaseSound(mpSettingSubMenu1);
		releaseSound(mpSettingSubMenu2);
		releaseSound(mpSettingSubMenu3);
		mpSettingMenu = MediaPlayer.create(WelcomeActivity.this, R.raw.sound2);
		mpSettingSubMenu1 = MediaPlayer.create(WelcomeActivity.this, R.raw.sound5);
		mpSettingSubMenu2 = MediaPlayer.create(WelcomeActivity.this, R.raw.sound4);
		mpSettingSubMenu3 = MediaPlayer.create(WelcomeActivity.this, R.raw.sound3);
	}

	/**
	 * For each of the two slots it shows the name, then chooses a picture: the cached file,
	 * otherwise a gender placeholder, and when online a download that replaces it later. An empty
	 * slot is hidden; if getLastloginData returns null, neither slot is changed from the layout.
	 */
	@SuppressWarnings("deprecation")
	private void setupUser()
	{
		try {

			runOnUiThread(new Runnable() {
				public void run()
				{
					// Lifts every StrictMode check for the UI thread on SDK levels above 9, so the
					// database read and file decoding below run here without raising policy
					// violations.
					if (Build.VERSION.SDK_INT > 9) {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);

					}
					// *****************GET DATA*****************//
					lastLogin = new LastLoginTable(getApplicationContext());
					// Always two slots, indexed 0 and 1 like the entries read below.
					userarray = new LastLogin[2];
					if (lastLogin.getLastloginData() != null) {
						if (lastLogin.getLastloginData()[0] != null) {
							user1TextView.setVisibility(View.VISIBLE);
							user1ImageView.setVisibility(View.VISIBLE);
							userarray[0] = lastLogin.getLastloginData()[0];
							user1TextView.setText(userarray[0].getFullname());

							// For a stored path of p this decodes the file p.jpg in TEMP_DIR, the
							// same name that SaveImagesTask writes; a missing or unreadable file
							// gives null.
							userimage1 = BitmapFactory.decodeFile(new File(FileConfig.TEMP_DIR, userarray[0]
									.getPath()
									+ ".jpg").getAbsolutePath());

							if (userimage1 == null) {
								// The comparison is case-sensitive, so only exactly "m" gives the
								// male placeholder and any other value gives the female one.
								if (userarray[0].getGender().equals("m")) {
									user1ImageView.setImageResource(R.drawable.general_m);
								}
								else {
									user1ImageView.setImageResource(R.drawable.general_fm);
								}
							}

							try {
								// The url field has to be set before DownloadImagesTask is
								// constructed below, because the task reads it in its field
								// initializer.
								url = new URL(baseImgPath + userarray[0].getPath());
							}
							catch (MalformedURLException e1) {
								e1.printStackTrace();
							}

							if (url.toString().equalsIgnoreCase("") || url.toString() == null) {
								if (userarray[0].getGender().equals("m")) {
									user1ImageView.setImageResource(R.drawable.general_m);
								}
								else {
									user1ImageView.setImageResource(R.drawable.general_fm);
								}
							}

							// Online, the first task sets the downloaded bitmap on the view and
							// the second downloads the same address again to cache it.
							// THREAD_POOL_EXECUTOR lets them run in parallel instead of on the
							// default serial executor.
							if (haveNetworkConnection(getApplicationContext()) == true) {
								imageTask = new DownloadImagesTask().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, user1ImageView);
								saveimageTask = new SaveImagesTask().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, userarray[0].getPath());

							}
							else {
								// Offline, the cached bitmap is shown if it decoded; otherwise the
								// gender placeholder stays.
								if (userimage1 == null) {

									if (userarray[0].getGender().equals("m")) {
										user1ImageView.setImageResource(R.drawable.general_m);
									}
									else {
										user1ImageView.setImageResource(R.drawable.general_fm);
									}

								}
								else {
									user1ImageView.setImageBitmap(userimage1);
								}

							}
						}
						else {
							// GONE removes the slot from layout, so the other views close up
							// around it.
							user1TextView.setVisibility(View.GONE);
							user1ImageView.setVisibility(View.GONE);
						}
						// The second slot follows the same steps as the first, using index 1 and
						// its own views.
						if (lastLogin.getLastloginData()[1] != null) {
							user2TextView.setVisibility(View.VISIBLE);
							user2ImageView.setVisibility(View.VISIBLE);
							userarray[1] = lastLogin.getLastloginData()[1];
							user2TextView.setText(userarray[1].getFullname());

							userimage2 = BitmapFactory.decodeFile(new File(FileConfig.TEMP_DIR, userarray[1]
									.getPath()
									+ ".jpg").getAbsolutePath());

							if (userimage2 == null) {
								if (userarray[1].getGender().equals("m")) {
									user2ImageView.setImageResource(R.drawable.general_m);
								}
								else {
									user2ImageView.setImageResource(R.drawable.general_fm);
								}
							}

							try {
								url = new URL(baseImgPath + userarray[1].getPath());
							}
							catch (MalformedURLException e1) {
								e1.printStackTrace();
							}
							if (url.toString().equalsIgnoreCase("") || url.toString() == null) {
								if (userarray[1].getGender().equals("m")) {
									user2ImageView.setImageResource(R.drawable.general_m);
								}
								else {
									user2ImageView.setImageResource(R.drawable.general_fm);
								}
							}
							// These assignments replace the task references stored for the first
							// slot.
							if (haveNetworkConnection(getApplicationContext()) == true) {
								imageTask = new DownloadImagesTask().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, user2ImageView);
								saveimageTask = new SaveImagesTask().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, userarray[1].getPath());

							}
							else {
								if (userimage2 == null) {

									if (userarray[1].getGender().equals("m")) {
										user2ImageView.setImageResource(R.drawable.general_m);
									}
									else {
										user2ImageView.setImageResource(R.drawable.general_fm);
									}

								}
								else {
									user2ImageView.setImageBitmap(userimage2);
								}

							}

							// This sets the second slot's picture again from the cache or a
							// placeholder in both the online and offline cases. A download result
							// still replaces it, because onPostExecute runs on the UI thread only
							// after this runnable returns.
							if (userimage2 != null) {
								user2ImageView.setImageBitmap(userimage2);
							}
							else if (userarray[1].getGender().equals("m")) {
								user2ImageView.setImageResource(R.drawable.general_m);
							}
							else {
								user2ImageView.setImageResource(R.drawable.general_fm);
							}
						}
						else {
							user2TextView.setVisibility(View.GONE);
							user2ImageView.setVisibility(View.GONE);
						}
					}
				}
			});
		}
		catch (Exception e) {
			// runOnUiThread runs the action directly on the UI thread, so an exception thrown
			// inside it reaches this catch and is only printed; any slot not yet filled stays as
			// the layout left it.
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one bitmap off the UI thread and shows it on the ImageView passed to execute.
	 */
	public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {
		ImageView imageView = null;
		private final String imageUrl = url.toString();

		@Override
		protected Bitmap doInBackground(ImageView... imageViews)
		{
			// Only the first view passed in is used; onPostExecute writes to it.
			this.imageView = imageViews[0];
			// The address is taken from the activity's url field when the task is created.
			// setupUser assigns url just before starting each task.
			return download_Image(imageUrl);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			// A null result from a failed download leaves any placeholder or cached picture
			// set earlier.
			if (result != null) {
				imageView.setImageBitmap(result);
			}
		}

		/**
		 * Opens the connection, decodes the body and returns the bitmap. A malformed address, an
		 * I/O error or an HTTP error status, which makes getInputStream throw, is printed and
		 * gives null. The finally block closes the stream and disconnects whether or not decoding
		 * succeeded.
		 */
		private Bitmap download_Image(String url)
		{
			Bitmap bmp = null;
			HttpURLConnection con = null;
			InputStream is = null;
			try {
				URL ulrn = new URL(url);
				con = (HttpURLConnection) ulrn.openConnection();
				is = con.getInputStream();
				bmp = BitmapFactory.decodeStream(is);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (is != null) {
					try {
						is.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (con != null) {
					con.disconnect();
				}
			}
			return bmp;
		}

	}

	/**
	 * Synchronous version of the cache write: it downloads baseImgPath plus img2x through the
	 * activity's LoadImage and writes it to TEMP_DIR as img2x.jpg.
	 */
	@SuppressWarnings("unused")
	private void saveImageFromURL(String img2x) throws IOException
	{
		BitmapFactory.Options bmOptions;
		bmOptions = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution.
		bmOptions.inSampleSize = 1;
		bm = LoadImage(baseImgPath + img2x, bmOptions);
		// mkdir creates a single level, so TINKE_DIR is made first and TEMP_DIR is created only
		// inside that branch.
		if (!FileConfig.TINKE_DIR.exists()) {
			FileConfig.TINKE_DIR.mkdir();
			if (!FileConfig.TEMP_DIR.exists()) {
				FileConfig.TEMP_DIR.mkdir();
			}
		}
		File file = new File(FileConfig.TEMP_DIR, img2x + ".jpg");
		try {

			OutputStream outStream = new FileOutputStream(file);
			// JPEG at quality 100. If the download gave null, compress throws a
			// NullPointerException, the catch below prints it, and no image data goes into the
			// file.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();

		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads in the background and writes the result to the cache on the UI thread in
	 * onPostExecute.
	 */
	private class SaveImagesTask extends AsyncTask<String, Void, File> {
		private Bitmap	taskBitmap;

		@Override
		protected File doInBackground(String... urls)
		{
			File file = null;
			// With several paths, only the last one's bitmap and file survive the loop. With no
			// paths, file and bitmap stay null and nothing is written.
			for (String img2x : urls) {
				BitmapFactory.Options bmOptions;
				bmOptions = new BitmapFactory.Options();
				bmOptions.inSampleSize = 1;
				// The downloaded bitmap goes into this task's field, which onPostExecute then
				// writes. If it is null, no file is written.
				taskBitmap = LoadImage(baseImgPath + img2x, bmOptions);
				file = new File(FileConfig.TEMP_DIR, img2x + ".jpg");
			}
			return file;
		}

		protected void onPostExecute(File file)
		{
			// mkdirs also creates missing parent directories, so the cache directory exists before
			// the file is opened.
			if (!FileConfig.TEMP_DIR.exists()) {
				FileConfig.TEMP_DIR.mkdirs();
			}
			// Returning here on a failed download means no file is created, so setupUser's
			// decodeFile keeps failing and falls back to the placeholder instead of reading an
			// empty file.
			if (taskBitmap == null) {
				return;
			}
			try {

				// The file is the one doInBackground chose, named after the same path as the
				// bitmap.
				OutputStream outStream = new FileOutputStream(file);
				taskBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();

			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
		};

		/**
		 * Whether the stream is null or decoding throws, the broad catch ends with a null bitmap,
		 * so callers see either an image or null.
		 */
		private Bitmap LoadImage(String URL, BitmapFactory.Options options)
		{
			Bitmap bitmap = null;
			InputStream in = null;
			try {
				in = OpenHttpConnection(URL);
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		private InputStream OpenHttpConnection(String strURL) throws IOException
		{
			// Issues a GET and returns the body stream only for HTTP 200. Any other status, or an
			// exception after the connection is opened, including a failed cast for a non-HTTP
			// address, gives null. A malformed address throws from new URL before the try, and the
			// caller's catch handles it.
			InputStream inputStream = null;
			URL url = new URL(strURL);
			URLConnection conn = url.openConnection();

			try {
				HttpURLConnection httpConn = (HttpURLConnection) conn;
				httpConn.setRequestMethod("GET");
				httpConn.connect();
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inputStream = httpConn.getInputStream();
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			return inputStream;
		}
	}

	/**
	 * Unlike the task's copy, this catches only IOException, so any other exception reaches the
	 * caller.
	 */
	private Bitmap LoadImage(String URL, BitmapFactory.Options options)
	{
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = OpenHttpConnection(URL);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		}
		catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}

	private InputStream OpenHttpConnection(String strURL) throws IOException
	{
		// Same GET as the task's copy: a stream only for HTTP 200, null otherwise.
		InputStream inputStream = null;
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return inputStream;
	}

	/**
	 * run custom animate when menu opens *
	 */
	private void Changepic(int picid, final int menu)
	{
		// The parity of the incremented count chooses the action. Starting from 0 the first call
		// makes it 1 and opens the menu, and the next makes it 2 and closes it. picid is not read.
		mcount++;
		Handler handler1 = new Handler();

		if ((mcount % 2) != 0) {

			bgRelativeLayout.setVisibility(View.VISIBLE);
			menusettingsImageButton.setImageResource(R.drawable.icons_43);

			menuContentRelativeLayout.setVisibility(View.VISIBLE);

			// Each slide moves its view from 500 pixels below its place up to its place, and
			// fillAfter keeps it there. With 200, 100 and 50 ms, the lower rows arrive before the
			// upper ones.
			TranslateAnimation slide1 = new TranslateAnimation(0, 0, 500, 0);
			slide1.setDuration(200);
			slide1.setFillAfter(true);
			TranslateAnimation slide2 = new TranslateAnimation(0, 0, 500, 0);
			slide2.setDuration(100);
			slide2.setFillAfter(true);
			TranslateAnimation slide3 = new TranslateAnimation(0, 0, 500, 0);
			slide3.setDuration(50);
			slide3.setFillAfter(true);

			// *** MENU SETTINGS ***
			if (menu == 1) {
				mchosmenu = 1;
				RelativeLayout.LayoutParams layparams2 = (RelativeLayout.LayoutParams) submenu2RelativeLayout
						.getLayoutParams();
				// Passing 0 to addRule removes a rule: submenu2 stops hugging the bottom and sits
				// above submenu3, which is pinned to the bottom instead.
				layparams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				layparams2.addRule(RelativeLayout.ABOVE, R.id.rl_welcome_submenu3);

				RelativeLayout.LayoutParams layparams1 = (RelativeLayout.LayoutParams) submenu3RelativeLayout
						.getLayoutParams();
				layparams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				int i = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());

				final RelativeLayout.LayoutParams paramssubmenu1 = (RelativeLayout.LayoutParams) submenu1ImageButton
						.getLayoutParams();
				// Each icon is given the settings button's width and left offset so the icons line
				// up in its column, and each label drops its right alignment and starts where the
				// username text starts. Both use measured sizes, which exist by the time a click
				// can happen.
				paramssubmenu1.width = menusettingsImageButton.getWidth();
				paramssubmenu1.setMargins(menusettingsImageButton.getLeft(), 0, 0, 0);

				RelativeLayout.LayoutParams paramstxtsubmenu1 = (RelativeLayout.LayoutParams) submenu1TextView
						.getLayoutParams();
				paramstxtsubmenu1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				paramstxtsubmenu1.setMargins(usernameTextView.getLeft(), 0, 0, 0);

				shadowtopRelativeLayout.setVisibility(View.VISIBLE);
				submenu1RelativeLayout.setVisibility(View.VISIBLE);
				submenu1RelativeLayout.setBackgroundResource(R.drawable.menus13);
				submenu1ImageButton.setImageResource(R.drawable.icons_46);
				submenu1TextView.setText(R.string.forgotPassword);
				// The rows get their listener here, so clicks on them reach onClick only after the
				// menu has been opened once.
				submenu1RelativeLayout.setOnClickListener(this);

				final RelativeLayout.LayoutParams paramssubmenu2 = (RelativeLayout.LayoutParams) submenu2ImageButton
						.getLayoutParams();
				paramssubmenu2.width = menusettingsImageButton.getWidth();
				paramssubmenu2.setMargins(menusettingsImageButton.getLeft(), 0, 0, 0);

				RelativeLayout.LayoutParams paramstxtsubmenu2 = (RelativeLayout.LayoutParams) submenu2TextView
						.getLayoutParams();
				paramstxtsubmenu2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				paramstxtsubmenu2.setMargins(usernameTextView.getLeft(), 0, 0, 0);

				submenu2RelativeLayout.setVisibility(View.VISIBLE);
				submenu2RelativeLayout.setBackgroundResource(R.drawable.menus12);
				submenu2ImageButton.setImageResource(R.drawable.icons_40);
				submenu2TextView.setText(R.string.createNewAccount);
				submenu2RelativeLayout.setOnClickListener(this);

				final RelativeLayout.LayoutParams paramssubmenu3 = (RelativeLayout.LayoutParams) submenu3ImageButton
						.getLayoutParams();
				paramssubmenu3.width = menusettingsImageButton.getWidth();
				paramssubmenu3.setMargins(menusettingsImageButton.getLeft(), 0, 0, 0);

				RelativeLayout.LayoutParams paramstxtsubmenu3 = (RelativeLayout.LayoutParams) submenu3TextView
						.getLayoutParams();
				paramstxtsubmenu3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				paramstxtsubmenu3.setMargins(usernameTextView.getLeft(), 0, 0, 0);

				submenu3RelativeLayout.setVisibility(View.VISIBLE);
				submenu3RelativeLayout.setBackgroundResource(R.drawable.menus11);
				submenu3ImageButton.setImageResource(R.drawable.icons_36);
				submenu3TextView.setText(R.string.logInOtherUser);
				submenu3RelativeLayout.setOnClickListener(this);

				// The logo appears after 200 ms, the length of the longest slide.
				handler1.postDelayed(new Runnable() {
					public void run()
					{
						menulogoRelativeLayout.setVisibility(View.VISIBLE);
					}
				}, 200);

				shadowtopRelativeLayout.startAnimation(slide1);
				submenu1RelativeLayout.startAnimation(slide1);
				submenu2RelativeLayout.startAnimation(slide2);
				submenu3RelativeLayout.startAnimation(slide3);

			}

		}
		else {

			// On an even count the menu is closed, with the same zero-delay hiding as
			// onBackPressed.
			handler1.postDelayed(new Runnable() {
				public void run()
				{
					menulogoRelativeLayout.setVisibility(View.GONE);
					shadowtopRelativeLayout.setVisibility(View.GONE);
				}
			}, 0);
			CancelView(mchosmenu);
		}

	}

	/**
	 * run custom animation when the menu closes
	 */
	public static void CancelView(final int menu)
	{
		// Static, so it works only on the static view fields, which the latest onCreate set.
		// menuopen is cleared at once, before the animations end.
		menuopen = false;
		// The slides move from their place to 500 pixels below. The order is the reverse of
		// opening: the shadow and the first row take 50 ms, the second row 100 ms, and the third
		// row 200 ms, which runs only when menu is 1.
		TranslateAnimation slide1 = new TranslateAnimation(0, 0, 0, 500);
		slide1.setDuration(50);
		slide1.setFillAfter(true);

		TranslateAnimation slide2 = new TranslateAnimation(0, 0, 0, 500);
		slide2.setDuration(100);
		slide2.setFillAfter(true);

		TranslateAnimation slide3 = new TranslateAnimation(0, 0, 0, 500);
		slide3.setDuration(200);

		shadowtopRelativeLayout.startAnimation(slide1);
		submenu1RelativeLayout.startAnimation(slide1);
		submenu2RelativeLayout.startAnimation(slide2);
		if (menu == 1) {
			submenu3RelativeLayout.startAnimation(slide3);
		}

		Handler handler = new Handler();
		// After 200 ms, the longest slide, every menu view is hidden, the settings icon gets its
		// white image back, and the footer icon is hidden. The footer background becomes color 0,
		// which is transparent.
		handler.postDelayed(new Runnable() {
			public void run()
			{
				shadowtopRelativeLayout.setVisibility(View.GONE);
				submenu1RelativeLayout.setVisibility(View.GONE);
				submenu2RelativeLayout.setVisibility(View.GONE);
				submenu3RelativeLayout.setVisibility(View.GONE);
				menulogoRelativeLayout.setVisibility(View.GONE);
				menusettingsImageButton.setVisibility(View.VISIBLE);
				menusettingsImageButton.setImageResource(R.drawable.icons_white42);
				menufootericImageButton.setVisibility(View.GONE);
				footerRelativeLayout.setBackgroundColor(0);
				bgRelativeLayout.setVisibility(View.GONE);
				menuContentRelativeLayout.setVisibility(View.GONE);
			}
		}, 200);
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the id of the clicked view. Both user images start the login screen only
		// when a network is present; otherwise the connection dialog opens, and its Back button
		// dismisses it.
		switch (v.getId()) {
			case R.id.imv_welcome_user1:
				if (haveNetworkConnection(getApplicationContext()) == true) {
					Intent inuser1 = new Intent(this, LoginActivity.class);
					inuser1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Sends that slot's name, username, gender and cached picture file, with CASE1
					// as the case. finish then closes the welcome screen, so it is not left behind
					// the login screen.
					inuser1.putExtra("fullname", userarray[0].getFullname());
					inuser1.putExtra("username", userarray[0].getUsername());
					inuser1.putExtra("gender", userarray[0].getGender());
					inuser1.putExtra("picpath", new File(FileConfig.TEMP_DIR, userarray[0]
							.getPath()
							+ ".jpg"));
					inuser1.putExtra("case", CASE1);
					inuser1.putExtra("from", CASE_FROM);
					startActivity(inuser1);
					finish();
				}
				else {
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}

				break;
			case R.id.imv_welcome_user2:
				if (haveNetworkConnection(getApplicationContext()) == true) {
					Intent inuser2 = new Intent(this, LoginActivity.class);
					inuser2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					inuser2.putExtra("fullname", userarray[1].getFullname());
					inuser2.putExtra("username", userarray[1].getUsername());
					inuser2.putExtra("gender", userarray[1].getGender());
					inuser2.putExtra("picpath", new File(FileConfig.TEMP_DIR, userarray[1]
							.getPath()
							+ ".jpg"));
					inuser2.putExtra("case", CASE1);
					inuser2.putExtra("from", CASE_FROM);
					startActivity(inuser2);
					finish();
				}
				else {
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
				break;
			case R.id.imb_welcome_guest:
				// Guest mode needs no connection. REORDER_TO_FRONT brings an existing instance
				// forward, and this screen stays open.
				Intent inguest = new Intent(this, GuestModeActivity.class);
				inguest.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				inguest.putExtra("from", CASE_FROM);
				startActivity(inguest);
				break;
			case R.id.imb_welcome_settings:
				// Both branches recreate the players through initSound before start, so the sound
				// starts from the beginning on a new player.
				if (mpSettingMenu.isPlaying()) {
					mpSettingMenu.release();
					initSound();
					mpSettingMenu.start();
				}
				else {
					initSound();
					mpSettingMenu.start();
				}
				// menuopen is set before Changepic, so when the parity closes the menu instead,
				// CancelView resets it to false.
				menuopen = true;
				Changepic(R.drawable.img_vita, 1);
				layoutView.setVisibility(View.VISIBLE);
				menufootericImageButton.setVisibility(View.VISIBLE);
				footerRelativeLayout.setBackgroundResource(R.drawable.menus1);
				break;
			case R.id.rl_welcome_menulogo:
				// Closing from the logo resets the count to 2, so the next settings tap opens the
				// menu.
				mcount = 2;
				Handler handler1 = new Handler();
				Handler handler2 = new Handler();
				handler1.postDelayed(new Runnable() {
					public void run()
					{
						menulogoRelativeLayout.setVisibility(View.GONE);
					}
				}, 0);
				handler2.postDelayed(new Runnable() {
					public void run()
					{
						shadowtopRelativeLayout.setVisibility(View.GONE);
					}
				}, 0);

				CancelView(mchosmenu);

				break;
			case R.id.rl_welcome_submenu1:
				if (mpSettingSubMenu1.isPlaying()) {
					mpSettingSubMenu1.release();
					initSound();
					mpSettingSubMenu1.start();
				}
				else {
					initSound();
					mpSettingSubMenu1.start();
				}
				// Each submenu entry first closes the menu and resets the count, then opens its
				// screen if a network is present; forgot-password leaves this screen running.
				mcount = 2;
				CancelView(mchosmenu);
				if (haveNetworkConnection(getApplicationContext()) == true) {
					Intent in1 = new Intent(this, ForgotPasswordActivity.class);
					in1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in1.putExtra("from", CASE_FROM);
					startActivity(in1);
				}
				else {
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
				break;
			case R.id.rl_welcome_submenu2:
				if (mpSettingSubMenu2.isPlaying()) {
					mpSettingSubMenu2.release();
					initSound();
					mpSettingSubMenu2.start();
				}
				else {
					initSound();
					mpSettingSubMenu2.start();
				}
				mcount = 2;
				CancelView(mchosmenu);
				if (haveNetworkConnection(getApplicationContext()) == true) {
					// This inherited helper runs before the registration screen starts, and this
					// screen finishes afterwards.
					removedRegisterSharedPref();
					Intent in2 = new Intent(this, RegisterActivity.class);
					in2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in2.putExtra("from", CASE_FROM);
					startActivity(in2);
					finish();
				}
				else {
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
				break;
			case R.id.rl_welcome_submenu3:
				if (mpSettingSubMenu3.isPlaying()) {
					mpSettingSubMenu3.release();
					initSound();
					mpSettingSubMenu3.start();
				}
				else {
					initSound();
					mpSettingSubMenu3.start();
				}
				mcount = 2;
				CancelView(mchosmenu);
				if (haveNetworkConnection(getApplicationContext()) == true) {
					// Logging in as another user sends CASE2 and no user details.
					Intent in3 = new Intent(this, LoginActivity.class);
					in3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in3.putExtra("case", CASE2);
					in3.putExtra("from", CASE_FROM);
					startActivity(in3);
					finish();
				}
				else {
					badConTinkeDialogView.setTitle(getResources().getString(R.string.titleConnectionNeeded));
					badConTinkeDialogView.setMessage(getResources().getString(R.string.descConnectionNeed));
					badConTinkeDialogView.setNeutralButton(getResources().getString(R.string.back), new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							badConTinkeDialogView.dismiss();
						}
					});
					badConTinkeDialogView.show();
				}
				break;
			case R.id.imb_welcome_footeric:
				if (mpSettingMenu.isPlaying()) {
					mpSettingMenu.release();
					initSound();
					mpSettingMenu.start();
				}
				else {
					initSound();
					mpSettingMenu.start();
				}
				// The footer button closes the menu; menuopen is set to true only briefly, because
				// CancelView sets it back to false.
				menuopen = true;
				mcount = 2;
				CancelView(mchosmenu);
				break;
		}
	}

	public int getmChosemenu()
	{
		// Returns the menu id Changepic last stored; it is 0 until the settings menu has been
		// opened.
		return mchosmenu;
	}

	/**
	 * Goes through every NetworkInfo the system reports and returns true when any entry whose type
	 * name is WIFI or MOBILE, in any case, is connected. For example, a disconnected wifi entry
	 * and a connected mobile entry give true; connected networks of other type names are ignored.
	 */
	private boolean haveNetworkConnection(Context c)
	{
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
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
