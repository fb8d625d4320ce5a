/*
 * Shows remote images in ImageViews. DisplayImage sets a cached bitmap at once. Otherwise it sets
 * the placeholder, downloads on a three-thread pool, caches the result and posts it to the main
 * thread. There the bitmap is set only if the view still asks for that address. The cache and the
 * pool are static, so every loader shares them, while the view-to-address map belongs to each
 * loader.
 */
package org.tellelio.app.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	// what was loaded last, up to an eighth of the memory (in kB), kept for every screen
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			// Sizes are counted in kB to match the limit: a 400×300 ARGB_8888 bitmap takes 480000
			// bytes, which counts as 468.
			return bitmap.getByteCount() / 1024;
		}
	};
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
	// the address each view is to show last, so a late answer does not overwrite a newer one
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, int placeholderRes, final ImageView imageView) {
		// String.valueOf turns a null url into "null", so the map and the cache, which accepts no
		// null key, still get a key.
		imageViews.put(imageView, String.valueOf(url));
		Bitmap bitmap = memoryCache.get(String.valueOf(url));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholderRes);
		if (url == null || url.equals("")) {
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				// A failed download caches nothing, so the placeholder stays and the next call for
				// that address tries again.
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				// Views may only be changed on the main thread, so the bitmap is posted there from
				// the pool thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
