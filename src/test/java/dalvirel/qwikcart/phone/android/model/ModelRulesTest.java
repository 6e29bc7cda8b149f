/*
 * Unit checks on model rules that need no screen: address field validation and name-to-code
 * mapping, schedule time parsing, ticket construction, first-name extraction, copying server order
 * status, and which fields the app's Serializer writes versus reads. Each test builds its objects
 * directly, or from JSON text through Serializer.
 */
package dalvirel.qwikcart.phone.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dalvirel.qwikcart.phone.android.AppTestBase;
import dalvirel.qwikcart.phone.android.infrastructure.DateOffset;
import dalvirel.qwikcart.phone.android.infrastructure.serializer.Serializer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class ModelRulesTest extends AppTestBase {

	@Test
	public void addressValidationRequiresFieldsButStreet2() {
		assertTrue(Address.validateField(Address.FIELD_POSTAL_CODE, "62701"));
		assertFalse(Address.validateField(Address.FIELD_POSTAL_CODE, ""));
		assertFalse(Address.validateField(Address.FIELD_FULL_NAME, null));
		assertTrue(Address.validateField(Address.FIELD_STREET2, ""));
		// An unknown field key fails even when its value is not empty.
		assertFalse(Address.validateField("address.unknown", "x"));
	}

	@Test
	public void addressMapsStateAndCountryNamesToCodes() {
		Address address = new Address();
		address.setStateProvinceName("Illinois");
		assertEquals("IL", address.getStateProvince());
		address.setStateProvince("TX");
		assertEquals("Texas", address.getStateProvinceName());
		// A state name with no code mapping is kept as the code itself.
		address.setStateProvinceName("Ontario");
		assertEquals("Ontario", address.getStateProvince());

		// The country name comes from Locale for the region, so the test follows the JVM's display
		// language instead of a fixed string.
		address.setCountryName(new Locale("", "US").getDisplayCountry());
		assertEquals("US", address.getCountry());
		assertTrue(Arrays.asList(Address.getAllCountries()).contains(address.getCountryName()));
	}

	@Test
	public void scheduleStartTimeIsParsedFromIsoText() {
		Schedule schedule = new Serializer().read("{\"StartTime\":\"2024-05-01T10:00:00\"}", Schedule.class);
		DateOffset start = schedule.getStartTimeAsDate();
		// The text carries no offset, and the parsed value has zero offset; a Schedule with no
		// start time gives null rather than throwing.
		assertEquals(1714557600000L, start.getTime());
		assertEquals(0L, start.getOffset());
		assertNull(new Schedule().getStartTimeAsDate());
	}

	@Test
	public void constructTicketsMakesOneTicketPerCode() {
		Barcode first = new Barcode();
		Barcode second = new Barcode();
		List<Ticket> tickets = Ticket.constructTickets("Ann", "O1", "Concert", Arrays.asList(first, second));
		assertEquals(2, tickets.size());
		assertSame(first, tickets.get(0).getBarcode());
		assertSame(second, tickets.get(1).getBarcode());
		assertEquals("Ann", tickets.get(1).getCustomerName());
		assertEquals("O1", tickets.get(1).getOrderId());
		assertEquals("Concert", tickets.get(1).getTitle());
	}

	@Test
	public void firstNameIsTheNamesFirstWord() {
		AccountSummary summary = new AccountSummary();
		// With no user name set, the first name is empty, not null; the leading space in the name
		// set below shows that spaces before the first word are skipped.
		assertEquals("", summary.getUserFirstName());
		summary.setUserName(" Ann Lee");
		assertEquals("Ann", summary.getUserFirstName());
	}

	@Test
	public void serverStatusIsCopiedIntoALocalOrder() {
		Order server = new Serializer().read("{\"MerchantOrderStatus\":{\"Status\":\"Received\",\"Color\":\"#2E7D32\"}}", Order.class);
		Order local = new Order();
		// Copies from the server order into the local one, so the first argument is the target.
		Order.copyServerGeneratedOrderInformation(local, server);
		assertEquals("Received", local.getMerchantOrderStatus().getStatus());
		assertEquals("#2E7D32", local.getMerchantOrderStatus().getColor());
	}

	@Test
	public void nonSerializedFieldsAreReadButNotWritten() {
		Item item = new Item();
		item.setItemId("1001");
		item.setName("Milk");
		Serializer serializer = new Serializer();
		JsonObject json = JsonParser.parseString(serializer.write(new CartItem(item))).getAsJsonObject();
		assertEquals("1001", json.get("ItemId").getAsString());
		// The written JSON keeps only ItemId and leaves out Item and IsOutOfStock, yet reading
		// accepts an Item object and fills it in.
		assertFalse(json.has("Item"));
		assertFalse(json.has("IsOutOfStock"));

		CartItem read = serializer.read("{\"ItemId\":\"1001\",\"Item\":{\"ItemId\":\"1001\",\"Name\":\"Milk\"}}", CartItem.class);
		assertEquals("Milk", read.getItem().getName());
	}
}
