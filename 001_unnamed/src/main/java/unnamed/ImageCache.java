/*
 * Serves images by key: each public lookup asks ImageCache2 first, and on a miss queues a
 * TileRequest or ListItem in tasks and starts a single ImageLoadWorker, passing it this instance,
 * if none is running. Results come back through the ResultCallback2 methods, which decode the
 * file, store the image in ImageCache2 and notify the Focusable held by a matching entry in
 * pendingRequests. Other classes reach tasks, failedKeys, pendingRequests, memoryCache, worker and
 * listener only through the static accessors at the end, which take the instance explicitly. Every
 * cache hit is returned unchanged when it fits the requested square size and is scaled down
 * otherwise.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

public final class ImageCache implements ResultCallback2 {
	/**
	 * Queued requests in insertion order, keyed by cache key. The size is capped at 10 by dropping
	 * the entry at index 0 before adding, so queuing an 11th distinct key evicts the oldest one.
	 */
	private OrderedMap tasks = new OrderedMap();
	/**
	 * ListItem records waiting for a result, keyed like tasks. This class never adds entries here;
	 * it only reads and removes them in onStringResult and onIntResult.
	 */
	private Hashtable pendingRequests = new Hashtable();
	/**
	 * Keys found here are not queued again by requestImage or fetchImage. This class only reads
	 * the table; getFailedKeys exposes it.
	 */
	private Hashtable failedKeys = new Hashtable();
	private LongHashtable memoryCache = new LongHashtable();
	/**
	 * Null while no worker exists; requestImage and fetchImage create and start one after queuing
	 * a task, and clearWorker sets it back to null.
	 */
	private ImageLoadWorker worker = null;
	
	private static ImageCache instance = null;
	private ItemCallback listener = new ImageResponseHandler(this);
	
	/**
	 * The first call creates the instance and runs ImageCache2.initialize once; later calls return
	 * the same object without reinitializing.
	 */
	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
			ImageCache2.initialize();
		}
		
		return instance;
	}
	
	public static void clearCache() {
		ImageCache2.getInstance().clear();
	}
	
	public static void pause() {
		ImageCache2.getInstance().saveAsync();
	}
	
	public static void resume() {
		ImageCache2.getInstance().flush();
	}
	
	/**
	 * Cache-only lookup that never queues a load. The variant argument is not used; suffix 0 is
	 * always passed. For example, size 40 with a cached image reporting minimum 60x60 returns a
	 * 40x40 scaled copy, while a 30x30 image is returned as is.
	 */
	public static Image2 getCachedImage(int type, short version, byte slot,
			byte variant, int size) {
		if (type < 0 || version < 0) {
			return null;
		}
		
		String key = ErrorText.formatKey(type, version, slot);
		Image2 image;
		if ((image = ImageCache2.getInstance()
				.getImageWithSuffix(key, new Size(size, size), (byte)
						0)) != null) {
			return size >= image.getMinWidth() && size >= image.getMinHeight()
					? image : image.scale(size, size);
		}

		return null;
	}
	
	/**
	 * Cache-only lookup by URL; fallback is used as the slot when building the key, so it must
	 * match the slot used when the image was fetched.
	 */
	public final Image2 getImage(String url, int size, int fallback) {
		if (url == null || url.equals("")) {
			return null;
		}

		String key = withZipSuffix(url, fallback);
		Image2 result;
		if ((result = ImageCache2.getInstance().getCachedImage(key, new Size(
				size, size))) != null) {
			return size >= result.getMinWidth() && size >= result.getMinHeight()
					? result : result.scale(size, size);
		}

		return null;
	}
	
	/**
	 * Returns the image at once on a cache hit. Otherwise it returns null and may queue a
	 * TileRequest; the Focusable is failed immediately only when type or version is negative.
	 */
	public final Image2 requestImage(int type, short version, byte slot, byte variant,
			int size, Focusable callback) {
		if (type < 0 || version < 0) {
			if (callback != null) {
				callback.onFailure("");
			}

			return null;
		} else {
			Size store = new Size(size, size);
			String key = ErrorText.formatKey(type, version, slot);
			Image2 result;
			if ((result = ImageCache2.getInstance().getImageWithSuffix(key,
					store, variant)) != null) {
				return size >= result.getMinWidth() && size >=
						result.getMinHeight() ? result : result.scale(size,
								size);
			} else {
				// Previously failed keys and keys already queued return null without adding a
				// second task, so repeated calls for the same tile queue it at most once.
				if (failedKeys.containsKey(key)) {
					return null;
				}

				if (tasks.containsKey(key)) {
					return null;
				}

				if (tasks.size() >= 10) {
					tasks.removeAt(0);
				}

				TileRequest record = new TileRequest(this, type, version, slot, store, callback);
				
				tasks.put(key, record);

				// The worker is started only after the task is in tasks, so it has something to
				// take on its first pass.
				if (worker == null) {
					worker = new ImageLoadWorker(this);
					worker.start();
				}

				return null;
			}
		}
	}
	
	/**
	 * Same flow as requestImage, but keyed by URL and slot through withZipSuffix, and also skipped
	 * while the key is in pendingRequests. The preload flag is stored on the ListItem through
	 * setSelected.
	 */
	public final Image2 fetchImage(String url, String label, int size,
			int slot, String attachmentType, boolean preload, Focusable callback) {
		if (url == null || url.equals("")) {
			if (callback != null) {
				callback.onFailure(url);
			}

			return null;
		}

		Size store = new Size(size, size);
		String key = withZipSuffix(url, slot);
		Image2 result;
		if ((result = ImageCache2.getInstance().getCachedImage(key, store)) !=
				null) {
			return size >= result.getMinWidth() && size >= result.getMinHeight()
					? result : result.scale(size, size);
		}

		if (pendingRequests.containsKey(key)) {
			return null;
		}

		if (failedKeys.containsKey(key)) {
			return null;
		}

		if (tasks.containsKey(key)) {
			return null;
		}

		if (tasks.size() >= 10) {
			tasks.removeAt(0);
		}

		ListItem record = new ListItem(this, url, label, store, slot,
				attachmentType, callback);
		record.setSelected(preload);
		tasks.put(key, record);

		if (worker == null) {
			worker = new ImageLoadWorker(this);
			worker.start();
		}

		return null;
	}
	
	public final Image2 fetchImageNamed(String url, String title, int size,
			int slot, String attachmentType, Focusable callback) {
		return fetchImage(url, title, size, slot, attachmentType, false, callback);
	}
	
	public final Image2 fetchImageDefault(String url, int size, int slot,
			String attachmentType, Focusable callback) {
		return fetchImage(url, "", size, slot, attachmentType, false, callback);
	}
	
	/**
	 * Decodes the downloaded file at filePath. Any exception or OutOfMemoryError while decoding
	 * leaves result null, so the request is treated as failed.
	 */
	public final void onStringResult(String url, int slot, String filePath) {
		Image2 result = null;
		InputStream in;
		if ((in = StreamUtil.openInput(filePath)) != null) {
			try {
				result = Image2.fromStream(in);
				in.close();
			} catch (Exception t) {
				StreamUtil.closeQuietly(in);
			} catch (OutOfMemoryError err) {
				StreamUtil.closeQuietly(in);
			}
		}

		// A 0x0 size acts as the floor for the size the image is cached under.
		Size store = new Size(0, 0);
		String key = withZipSuffix(url, slot);
		// On failure, only a pending request is notified and removed; nothing is added to
		// failedKeys here.
		if (result == null) {
			if (pendingRequests.containsKey(key)) {
				ListItem record = (ListItem) pendingRequests
						.get(key);
				Focusable callback = record.cache;
				if (callback != null) {
					callback.onFailure(url);
				}

				pendingRequests.remove(key);
			}

			return;
		}
		
		if (pendingRequests.containsKey(key)) {
			ListItem record = (ListItem) pendingRequests
					.get(key);
			Size storeSize = record.store;
			Focusable callback = record.cache;
			Size cacheSize = storeSize;
			// The requested size wins if either of its dimensions is positive: a 48x48 request
			// caches as 48x48, while a request of -1x-1 caches as 0x0.
			if (storeSize.getWidth() > store.getWidth() ||
					storeSize.getHeight() > store.getHeight()) {
				cacheSize = storeSize;
			} else {
				cacheSize = store;
			}
			
			ImageCache2.getInstance().putImage(key, result, cacheSize);

			if (callback != null) {
				// A requested dimension of -1 means the callback receives the decoded image
				// unscaled; otherwise the image is scaled down when it is larger than the request.
				if (storeSize.getWidth() != -1 &&
						storeSize.getHeight() != -1) {
					if (storeSize.getWidth() >= result.getMinWidth() &&
							storeSize.getHeight() >= result.getMinHeight()) {
						callback.onResult(url, result);
					} else {
						callback.onResult(url, result.scale(
								storeSize.getWidth(), storeSize.getHeight()));
					}
				} else {
					callback.onResult(url, result);
				}
			}

			pendingRequests.remove(key);
		} else {
			// With no pending record the image is still cached, under a 0x0 size.
			ImageCache2.getInstance().putImage(key, result, store);
		}
	}
	
	public final void onPairResult(long high, long low) {
	}
	
	/**
	 * The error code is not used; a pending request is failed and removed, and nothing is recorded
	 * in failedKeys.
	 */
	public final void onIntResult(String url, int slot, int errorCode) {
		String key = withZipSuffix(url, slot);
		if (pendingRequests.containsKey(key)) {
			ListItem record = (ListItem) pendingRequests
					.get(key);
			Focusable callback = record.cache;
			if (callback != null) {
				callback.onFailure(url);
			}

			pendingRequests.remove(key);
		}
	}
	
	private static String withZipSuffix(String url, int slot) {
		if (slot != 100 && url.startsWith("http://")) {
			String suffix = (new StringBuffer()).append("zip").append(slot)
					.toString();
			int dotIndex = url.lastIndexOf('.');
			if (dotIndex >= 0 && dotIndex < url.length() - 1) {
				return (new StringBuffer()).append(url.substring(0, dotIndex))
						.append(suffix).append(url.substring(dotIndex))
						.toString();
			} else {
				return (new StringBuffer()).append(url).append(suffix)
						.toString();
			}
		} else {
			return url;
		}
	}
	
	// The same lookups and loads as callers name them.
	public static void clear() { clearCache(); }
	public static void releaseAll() { pause(); }
	public static void releaseMemory() { pause(); }
	public static Image2 getCached(int type, short version, byte slot, byte variant, int size) {
		return getCachedImage(type, version, slot, variant, size);
	}
	public final Image2 getCached(String url, int size, int fallback) { return getImage(url, size, fallback); }
	public final Image2 getCachedImage(String url, int size, int fallback) { return getImage(url, size, fallback); }
	public final Image2 loadCached(String url, int size, int fallback) { return getImage(url, size, fallback); }
	public final Image2 peek(String url, int size, int fallback) { return getImage(url, size, fallback); }
	public final Image2 load(String url, String label, int size, int slot, String type, Focusable callback) {
		return fetchImageNamed(url, label, size, slot, type, callback);
	}
	public final Image2 load(String url, String label, int size, int slot, String type, boolean preload, Focusable callback) {
		return fetchImage(url, label, size, slot, type, preload, callback);
	}
	public final Image2 load(String url, int size, int slot, String type, Focusable callback) {
		return fetchImageDefault(url, size, slot, type, callback);
	}
	public final Image2 get(String url, int size, int slot, String type, Focusable callback) {
		return fetchImageDefault(url, size, slot, type, callback);
	}
	public final Image2 load(int type, short version, byte slot, byte variant, int size, Focusable callback) {
		return requestImage(type, version, slot, variant, size, callback);
	}
	public final Image2 request(int type, short version, byte slot, byte variant, int size, Focusable callback) {
		return requestImage(type, version, slot, variant, size, callback);
	}

	static OrderedMap queueOf(ImageCache instance) { return instance.tasks; }
	static ImageLoadWorker workerOf(ImageCache instance) { return instance.worker; }
	static ImageLoadWorker setWorker(ImageCache instance, ImageLoadWorker worker) { return clearWorker(instance, worker); }
	static String cacheKey(ImageCache instance, String url, int slot) { return withZipSuffix(url, slot); }
	static Hashtable pendingDownloads(ImageCache instance) { return instance.pendingRequests; }
	static Hashtable pendingItems(ImageCache instance) { return instance.failedKeys; }
	static LongHashtable requests(ImageCache instance) { return instance.memoryCache; }
	static ItemCallback requestContext(ImageCache instance) { return instance.listener; }

	static Hashtable getFailedKeys(ImageCache instance) {
		return instance.failedKeys;
	}
	
	static LongHashtable getMemoryCache(ImageCache instance) {
		return instance.memoryCache;
	}
	
	static OrderedMap getTasks(ImageCache instance) {
		return instance.tasks;
	}
	
	static ImageLoadWorker getWorker(ImageCache instance) {
		return instance.worker;
	}
	
	/**
	 * The worker argument is not used; worker is always set to null and null is returned.
	 */
	static ImageLoadWorker clearWorker(ImageCache instance, ImageLoadWorker worker) {
		instance.worker = null;
		return null;
	}
	
	static String buildUrl(ImageCache instance, String url, int slot) {
		return withZipSuffix(url, slot);
	}
	
	static Hashtable getPendingRequests(ImageCache instance) {
		return instance.pendingRequests;
	}
	
	static ItemCallback getListener(ImageCache instance) {
		return instance.listener;
	}
}
