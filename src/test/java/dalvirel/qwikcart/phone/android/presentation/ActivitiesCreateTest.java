/*
 * Opens every activity the manifest declares, with the backend stopped, and checks that each puts
 * exactly one view under its content frame. Before the loop it fills the shared state that pages
 * read when created: a signed-in user, a store and an order in SessionData, an item for the
 * gallery, a ticket result and a ticket list, a payment method list, and one intent holding every
 * extra a page might look up.
 */
package dalvirel.qwikcart.phone.android.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import backend.BackendServer;

import com.google.gson.Gson;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Barcode;
import dalvirel.qwikcart.phone.android.model.Item;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.model.Ticket;
import dalvirel.qwikcart.phone.android.model.User;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ActivitiesCreateTest extends AppTestBase {

	@Test
	public void everyManifestActivityOpensWithItsLayout() throws Exception {
		// Each page opens with its layout whatever the backend answers; here it answers nothing.
		BackendServer.stop();
		// A signed-in user at a store with an order in progress, plus the static hand-offs some pages read.
		Gson gson = new Gson();
		User user = new User();
		user.setUserId("U1");
		user.setUserFirstName("Ann");
		SessionData.current().setUser(user);
		SessionData.current().setStore(gson.fromJson("{storeId:'S1',name:'Main Street'}", Store.class));
		SessionData.current().setOrder(new Order());
		ItemImageGalleryActivity.setItem(gson.fromJson("{itemId:'I1',name:'Apple',price:1.5,oldPrice:1.5}", Item.class));
		List<Ticket> tickets = Ticket.constructTickets("Ann", "O1", "Show",
				Collections.singletonList(gson.fromJson("{id:'B1',displayCode:'1234'}", Barcode.class)));
		TicketScanResultFragment.mLastTicketValidationResult = new ServiceResult<Ticket>(ServiceStatus.Done);
		TicketScanResultFragment.mLastTicketValidationResult.setResponse(tickets.get(0));
		Intent extras = new Intent().putExtra("ItemId", "I1").putExtra("CategoryId", "C1").putExtra("CategoryName", "Fruit")
				.putExtra("SearchTerm", "apple").putExtra("StoreId", "S1").putExtra("OrderId", "O1").putExtra("PaymentMethodId", "P1");

		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Guards against the package lookup returning few activities, since the loop would then
		// pass without testing much.
		assertTrue(activities.length > 30);
		PaymentMethod payment = gson.fromJson("{paymentId:'P1',paymentName:'My card'}", PaymentMethod.class);
		for (ActivityInfo info : activities) {
			// Both statics are restored before each page because they outlive each activity; the
			// contains check keeps the payment from being added twice.
			if (!PaymentMethodsListBaseActivity.getPaymentMethods().contains(payment))
				PaymentMethodsListBaseActivity.getPaymentMethods().add(payment);
			TicketViewActivity.tickets = tickets;
			// Each page gets its own copy of the extras intent, so one page's changes to it cannot
			// reach the next.
			Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), new Intent(extras)).setup().get();
			// TicketViewSliderActivity declares nothing, so it has no layout.
			int views = info.name.endsWith("TicketViewSliderActivity") ? 0 : 1;
			// The activity name is the assertion message, so a failure names the page;
			// android.R.id.content holds what setContentView added.
			assertEquals(info.name, views, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		}
	}
}
