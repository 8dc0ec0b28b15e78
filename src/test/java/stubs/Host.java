package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import com.pn.elreza.tinke.connection.GetUrlConnection;
import com.pn.elreza.tinke.connection.HttpCallback;
import com.pn.elreza.tinke.connection.PostUrlConnection;
import com.pn.elreza.tinke.model.response.LoginResponse;

import stubs.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the phone gives the app that Robolectric leaves out, attached before each run: media
 * that plays (the app's sounds), a connected Wi-Fi network, the running task, whose top is the
 * activity last resumed, and the backend stand-in that the app's hosts lead to.
 */
public class Host {

	/**
	 * Runs the main looper, as the phone would, with the fake clock kept to real time (the time
	 * that the app's own sleeps and background tasks take), until the condition holds; fails
	 * after ten seconds. Frames come as the clock moves on (a frame ends the barrier that a
	 * layout pass puts on the queue).
	 */
	public static void await(BooleanSupplier condition) {
		await(10000, condition);
	}

	/** As await, for up to the given milliseconds. */
	public static void await(long millis, BooleanSupplier condition) {
		long last = System.currentTimeMillis(), end = last + millis;
		while (!condition.getAsBoolean()) {
			if (last > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}

	public static BackendServer backend;

	/** The reply to one request that the app's own connection class makes. */
	public static String call(boolean post, String service, String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		String[] reply = new String[1];
		HttpCallback callback = new HttpCallback() {
			public void onStarted(String s) {
			}

			public void onError(String s) {
				reply[0] = "";
			}

			public void onFailed(String s, int code) {
				reply[0] = "";
			}

			public void onSuccessed(String s, String body) {
				reply[0] = body;
			}
		};
		new Thread(post ? new PostUrlConnection(service, params, callback)
				: new GetUrlConnection(service, params, callback)).start();
		await(() -> reply[0] != null);
		return reply[0];
	}

	/**
	 * Creates an account as the register flow does (PIN sent, verified, registered) and returns
	 * its access token.
	 */
	public static String signUp(String username, String password, String name, String phone) {
		return signUp(username, password, name, phone, "f", "15/06/1990");
	}

	/** As signUp, for a given sex and birthday (dd/MM/yyyy). */
	public static String signUp(String username, String password, String name, String phone, String sex,
			String birthday) {
		call(true, "users/send", "country", "TH", "phone", phone);
		call(true, "users/verify", "country", "TH", "phone", phone, "pin", backend.pinFor("TH", phone));
		String reply = call(true, "users/register", "username", username, "password", password, "name", name,
				"gender", sex, "birthday", birthday, "country", "TH", "phone", phone, "phone_country_code", "TH",
				"height", "165.0C", "weight", "55.0K", "par", "3", "skin_color", "2");
		return new com.google.gson.Gson().fromJson(reply, LoginResponse.class).getAccess_token();
	}

	/** A screen of the phone's own that answers an action (for a type of data, if given). */
	private static void system(String pkg, String name, String action, String... type) {
		ComponentName screen = new ComponentName(pkg, pkg + "." + name);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String t : type)
			try {
				filter.addDataType(t);
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new IllegalArgumentException(e);
			}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(screen);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(screen, filter);
	}

	public static void attach() {
		try {
			backend = BackendServer.start();
		} catch (Exception e) {
			throw new IllegalStateException("the backend stand-in did not start", e);
		}
		// As on a phone, starting a screen that the manifest does not declare fails, while the
		// phone's own screens answer the system's requests
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		system("com.android.settings", "bluetooth.RequestPermissionActivity", BluetoothAdapter.ACTION_REQUEST_ENABLE);
		system("android", "ChooserActivity", Intent.ACTION_CHOOSER);
		system("com.android.camera", "Camera", MediaStore.ACTION_IMAGE_CAPTURE);
		system("com.android.gallery3d", "Pick", Intent.ACTION_PICK, "image/*");
		system("com.android.gallery3d", "Crop", "com.android.camera.action.CROP", "image/*");
		// Frames come only as the fake clock moves on, so that endless animations wait for it
		ShadowChoreographer.setPaused(true);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = activity.getComponentName();
				task.baseActivity = activity.getComponentName();
				shadowOf(am).setTasks(Collections.singletonList(task));
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
