/*
 * Covers the app's ImageLoader wrapper twice: through the item details page with the backend
 * running, and directly with the backend stopped. The first test also follows Universal Image
 * Loader's singleton by reflection to its HTTP client and compares that client's timeouts with
 * AppSettings.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import backend.BackendServer;

import com.google.gson.Gson;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.presentation.ItemDetailsActivity;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ImageLoadingTest extends AppTestBase {

	/**
	 * Looks only at fields declared by the owner's own class, so a field inherited from a
	 * superclass makes getDeclaredField throw.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void anImageFromTheBackendReachesItsViewOverAClientWithTheSetTimeouts() throws Exception {
		SessionData.current().setStore(new Gson().fromJson("{storeId:'S1'}", Store.class));
		ItemDetailsActivity details = launch(ItemDetailsActivity.class, new StringPair("ItemId", "1002"));
		ImageView image = details.findViewById(R.id.itemDetailsPageItemImage);
		// The spinner going away ends the load, on success or failure, so it is the point to wait
		// for before looking at the image.
		await(() -> details.findViewById(R.id.itemDetailsPageItemSpinner).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, details.findViewById(R.id.itemDetailsPageItemImageGalleryIndicator).getVisibility());

		// Goes from the loader to its configuration, then to the configuration's downloader and
		// that downloader's httpClient; renaming any of these private fields in the library breaks
		// this chain.
		HttpClient client = (HttpClient) field(field(field(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), "configuration"), "downloader"), "httpClient");
		assertEquals(AppSettings.getConnectionTimeout(), HttpConnectionParams.getConnectionTimeout(client.getParams()));
		assertEquals(AppSettings.getSoTimeout(), HttpConnectionParams.getSoTimeout(client.getParams()));
	}

	@Test
	public void anImageThatCannotBeHadStillEndsTheSpinner() {
		BackendServer.stop();
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		ProgressBar spinner = new ProgressBar(RuntimeEnvironment.getApplication());
		AtomicReference<Boolean> loaded = new AtomicReference<>();
		// The backend is stopped, so the download fails; the callback must still fire with false,
		// hide the spinner and leave the image visible.
		ImageLoader.load(image, "http://localhost:18741/qwikcart/img/1001.png", spinner, loaded::set);
		await(() -> loaded.get() != null);
		assertEquals(Boolean.FALSE, loaded.get());
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals(View.VISIBLE, image.getVisibility());
	}
}
