/*
 * Resolves an image key to a bitmap in three tiers. The in-memory LRU cache is checked on the
 * calling thread. On a pooled AsyncTask it then tries the disk cache, and finally a network
 * download or a MediaStore video thumbnail. Downloads are written to disk and decoded back from
 * there, so imageSize subsampling applies to them. The requests map ties each ImageView to the key
 * it last asked for, and LoadTask checks that map before drawing.
 */
package com.soldedex.Soldedex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs (or the device's video thumbnails) into ImageViews off the UI thread,
 * keeping them in a memory cache and a disk cache.
 */
public class ImageFetcher {

	private static final int FADE_IN_TIME = 200;

	private final Context context;
	private final ImageCache imageCache;
	/**
	 * The last key asked for each view, so a slow load never overwrites a newer one in a recycled
	 * row.
	 */
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();
	private boolean fadeIn = true;
	private int imageSize = 0;

	public ImageFetcher(Context context) {
		this.context = context.getApplicationContext();
		this.imageCache = new ImageCache(new File(this.context.getCacheDir(), "images"));
	}

	public void setImageFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/**
	 * Decoded bitmaps are subsampled down to about this many pixels on their longer side; 0 keeps
	 * the full size.
	 */
	public void setImageSize(int size) {
		this.imageSize = size;
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	/**
	 * Trims the disk cache to its size limit; the fetcher stays usable afterwards.
	 */
	public void closeCache() {
		imageCache.trimDiskCache();
	}

	public void loadImage(String url, ImageView imageView) {
		load(url, imageView, 0, false);
	}

	public void loadThumbnailImage(String url, ImageView imageView) {
		loadImage(url, imageView);
	}

	public void loadThumbnailImage(String url, ImageView imageView, int placeholderResId) {
		load(url, imageView, placeholderResId, false);
	}

	/**
	 * Shows the MediaStore thumbnail of the device video with this id.
	 */
	public void loadLibraryImage(String videoId, ImageView imageView) {
		load(videoId, imageView, 0, true);
	}

	private void load(String key, ImageView imageView, int placeholderResId, boolean library) {
		if (imageView == null) {
			return;
		}
		// An empty key clears the view's pending request, so a task still running for it will not
		// draw; the view shows the placeholder if one is given, else keeps its current image.
		if (key == null || key.length() == 0) {
			requests.remove(imageView);
			if (placeholderResId != 0) {
				imageView.setImageResource(placeholderResId);
			}
			return;
		}
		// The prefix keeps library thumbnails apart from URL entries in both caches.
		String cacheKey = library ? "library:" + key : key;
		// Recorded before the cache lookup, so even a memory hit replaces any older pending
		// request for this view.
		requests.put(imageView, cacheKey);
		Bitmap bitmap = imageCache.getBitmapFromMemCache(cacheKey);
		// A memory hit is drawn at once, without the fade and without starting a task.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (placeholderResId != 0) {
			imageView.setImageResource(placeholderResId);
		}
		new LoadTask(imageView, cacheKey, key, library).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Runs on the task's background thread and returns null on any failure; whatever it finds also
	 * goes into the memory cache.
	 */
	private Bitmap fetch(String cacheKey, String key, boolean library) {
		Bitmap bitmap = imageCache.getBitmapFromDiskCache(cacheKey);
		if (bitmap != null) {
			imageCache.addBitmapToMemCache(cacheKey, bitmap);
			return bitmap;
		}
		if (library) {
			// The key must be a numeric video id; parseLong throws otherwise, and doInBackground
			// turns that into null.
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), Long.parseLong(key),
					MediaStore.Video.Thumbnails.MINI_KIND, null);
			if (bitmap != null) {
				imageCache.addBitmapToCache(cacheKey, bitmap);
			}
			return bitmap;
		}
		File file = imageCache.getDiskCacheFile(cacheKey);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(key).openConnection();
			InputStream in = connection.getInputStream();
			// Bytes go to a .tmp sibling that is renamed into place afterwards, so the file being
			// written is not the one at the cache path that getBitmapFromDiskCache checks with
			// exists().
			File temp = new File(file.getPath() + ".tmp");
			OutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Decoded back from the saved file so the imageSize subsampling applies; a file that
		// cannot be decoded gives null.
		bitmap = imageCache.getBitmapFromDiskCache(cacheKey);
		if (bitmap != null) {
			imageCache.addBitmapToMemCache(cacheKey, bitmap);
		}
		return bitmap;
	}

	/**
	 * Carries one request from load to the background fetch and back to the main thread, where it
	 * draws only if the view still wants this key.
	 */
	private final class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView imageView;
		private final String cacheKey;
		private final String key;
		private final boolean library;

		LoadTask(ImageView imageView, String cacheKey, String key, boolean library) {
			this.imageView = imageView;
			this.cacheKey = cacheKey;
			this.key = key;
			this.library = library;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				return fetch(cacheKey, key, library);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Skipped when the fetch failed, or when the view has since been given another key or
			// none, as in a recycled list row.
			if (bitmap == null || !cacheKey.equals(requests.get(imageView))) {
				return;
			}
			if (fadeIn) {
				TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
						new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(context.getResources(), bitmap) });
				imageView.setImageDrawable(drawable);
				drawable.startTransition(FADE_IN_TIME);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * A memory cache of decoded bitmaps in front of a folder of image files.
	 */
	public final class ImageCache {
		private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

		private final LruCache<String, Bitmap> memCache;
		private final File diskCacheDir;

		ImageCache(File diskCacheDir) {
			this.diskCacheDir = diskCacheDir;
			// an eighth of the heap, counted in kilobytes
			int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			// With a 64 MB heap the limit is 8192 KB; sizeOf below reports each bitmap in the same
			// unit.
			memCache = new LruCache<String, Bitmap>(maxKb) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Bytes rounded down to kilobytes plus one, so no entry counts as zero: a
					// 100x100 bitmap with 400-byte rows weighs 40.
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
				}
			};
		}

		public void clearMemCache() {
			memCache.evictAll();
		}

		Bitmap getBitmapFromMemCache(String key) {
			return memCache.get(key);
		}

		void addBitmapToMemCache(String key, Bitmap bitmap) {
			memCache.put(key, bitmap);
		}

		/**
		 * Keeps the bitmap in memory and writes it to disk as a PNG.
		 */
		public void addBitmapToCache(String key, Bitmap bitmap) {
			// A null key or bitmap is ignored; a failed disk write is only printed, and the memory
			// copy stays.
			if (key == null || bitmap == null) {
				return;
			}
			addBitmapToMemCache(key, bitmap);
			try {
				OutputStream out = new FileOutputStream(getDiskCacheFile(key));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reads only the disk cache; null when the key was never stored there.
		 */
		public Bitmap getBitmapFromDiskCache(String key) {
			if (key == null) {
				return null;
			}
			File file = getDiskCacheFile(key);
			if (!file.exists()) {
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (imageSize > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), options);
				int longer = Math.max(options.outWidth, options.outHeight);
				options.inSampleSize = 1;
				// The sample size doubles while the result would still be at least imageSize: for
				// 2000 px and imageSize 300 it goes 1, 2, 4 and stops, giving 500 px.
				while (longer / (options.inSampleSize * 2) >= imageSize) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
			}
			return BitmapFactory.decodeFile(file.getPath(), options);
		}

		File getDiskCacheFile(String key) {
			diskCacheDir.mkdirs();
			StringBuilder name = new StringBuilder();
			try {
				// Names the file by the MD5 of the key in lowercase hex; OR-ing 0x100 and dropping
				// the first digit keeps two digits per byte, so 0x0a becomes "0a".
				for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
					name.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
				}
			} catch (Exception e) {
				name.append(Integer.toHexString(key.hashCode()));
			}
			return new File(diskCacheDir, name.toString());
		}

		/**
		 * Deletes the least recently written files until the folder is under its size limit.
		 */
		void trimDiskCache() {
			File[] files = diskCacheDir.listFiles();
			if (files == null) {
				return;
			}
			long total = 0;
			for (File file : files) {
				total += file.length();
			}
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
				}
			});
			// Stops as soon as the running total is at or below the limit; with 12 MB of files,
			// deleting the oldest 2.5 MB leaves 9.5 MB and ends the loop.
			for (int i = 0; i < files.length && total > DISK_CACHE_SIZE; i++) {
				total -= files[i].length();
				files[i].delete();
			}
		}
	}
}
