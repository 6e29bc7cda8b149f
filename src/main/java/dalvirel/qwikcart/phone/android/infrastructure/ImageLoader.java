/*
 * Wraps the Universal Image Loader library behind static load methods that fetch an image by URL
 * into an ImageView. The first load configures the library once through a lazily built singleton,
 * with an HTTP client using the app's timeouts and the system proxy, plus memory and disc caches;
 * later calls reuse that setup. Each load hides the view until the library reports completion or
 * failure, then shows it, hides an optional spinner and reports the outcome to an optional
 * callback.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import android.graphics.Bitmap;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.download.HttpClientImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class ImageLoader {
	
	/**
	 * The disc cache holds at most this many files, each named by the hash code of its URL.
	 */
	private static final int MAX_CACHED_FILES = 100;
	/**
	 * 2 MiB (2 x 1024 x 1024 bytes) for the in-memory bitmap cache.
	 */
	private static final int MEMORY_CACHE_LIMIT = 2097152;
	private static final int THREAD_POOL_SIZE = 5;
	private static final int THREAD_PRIORITY = 2;
	
	private static volatile Object lockObj = new Object();
	private static ImageLoader instance = null;
	private DisplayImageOptions defaultOptions = null;
	private com.nostra13.universalimageloader.core.ImageLoader extImageLoader = null;
	
	private ImageLoader() {}
	
	/**
	 * Double-checked locking on lockObj so the library's global instance is configured only once
	 * even when threads race on first use.
	 */
	private static ImageLoader getInstance() {
		
		if(instance == null) {
			
			synchronized (lockObj) {
			
				if(instance == null) {
						
					instance = new ImageLoader();
					
					AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
					HttpParams httpParameters = client.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, AppSettings.getConnectionTimeout());
					HttpConnectionParams.setSoTimeout(httpParameters, AppSettings.getSoTimeout());
					
					String proxyHost = Proxy.getDefaultHost();
					int proxyPort = Proxy.getDefaultPort();
						
					// The default port is -1 when no system proxy is set, so the client then
					// connects directly.
					if(proxyPort != -1 && proxyHost != null) {
						client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
					}
					
					instance.extImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
					
					File cacheDir = StorageUtils.getCacheDirectory(QwikCartApp.getContext());
					
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(QwikCartApp.getContext())
					.threadPoolSize(THREAD_POOL_SIZE)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(MEMORY_CACHE_LIMIT))
					.discCache(new FileCountLimitedDiscCache(cacheDir, MAX_CACHED_FILES))
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.imageDownloader(new HttpClientImageDownloader(QwikCartApp.getContext(), client))
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.writeDebugLogs()
					.build();
			
					instance.extImageLoader.init(config);
					
					// Options passed with every display call: results are cached both in memory
					// and on disc.
					instance.defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
				}
			}
		}
		
		return instance;
	}
	
	public static void load(final ImageView imageView, String url) {
		load(imageView, url, null);
	}
	
	public static void load(final ImageView imageView, String url, final ProgressBar spinner) {
		load(imageView, url, spinner, null);
	}
	
	/**
	 * runOnSuccess receives TRUE after a loaded image and FALSE after a failure; the spinner, when
	 * given, is hidden on either outcome.
	 */
	public static void load(final ImageView imageView, String url, final ProgressBar spinner, final Action<Boolean> runOnSuccess) {
		
		// INVISIBLE rather than GONE keeps the view's layout space while loading; the listeners
		// make it visible again on completion or failure, but a cancelled load leaves it hidden
		// and calls no callback.
		imageView.setVisibility(View.INVISIBLE);
		ImageLoader imgLoad = ImageLoader.getInstance();
		
		if(spinner == null) {
			
			imgLoad.extImageLoader.displayImage(url, imageView, imgLoad.defaultOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingCancelled(String imageUri, View view) {}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageView.setVisibility(View.VISIBLE);
					if(runOnSuccess != null) {
						runOnSuccess.run(Boolean.TRUE);
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					imageView.setVisibility(View.VISIBLE);
					if(runOnSuccess != null) {
						runOnSuccess.run(Boolean.FALSE);
					}
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {}
			});
		}
		else {
			
			// With no URL the spinner is hidden at once; the request is still passed to the
			// library.
			if(url == null) {
				spinner.setVisibility(View.GONE);
			}
			
			imgLoad.extImageLoader.displayImage(url, imageView, imgLoad.defaultOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					imageView.setVisibility(View.VISIBLE);
					spinner.setVisibility(View.GONE);
					if(runOnSuccess != null) {
						runOnSuccess.run(Boolean.FALSE);
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
					imageView.setVisibility(View.VISIBLE);
					spinner.setVisibility(View.GONE);
					if(runOnSuccess != null) {
						runOnSuccess.run(Boolean.TRUE);
					}
				}
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
			});
		}
	}
}
