package com.pn.elreza.tinke.friend;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches pictures over HTTP and keeps each by its URL, so that lists that ask again reuse it.
 */
public class DrawableManager {

	private final Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();

	/**
	 * Fetches the picture on a worker thread and shows it in imageView; a picture that cannot be
	 * had leaves the view as it is.
	 */
	public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
		Drawable cached;
		synchronized (drawableMap) {
			cached = drawableMap.get(urlString);
		}
		if (cached != null) {
			imageView.setImageDrawable(cached);
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = fetch(urlString);
					final Drawable drawable = Drawable.createFromStream(is, "src");
					is.close();
					if (drawable == null)
						return;
					synchronized (drawableMap) {
						drawableMap.put(urlString, drawable);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageDrawable(drawable);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public InputStream fetch(String urlString) throws MalformedURLException, IOException {
		return new URL(urlString).openStream();
	}
}
