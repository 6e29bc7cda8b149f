/*
 * Joins one barcode with the buyer, order and title it was bought under. constructTickets is the
 * only code here that fills a ticket, and it makes one ticket per code.
 */
package dalvirel.qwikcart.phone.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A ticket: one barcode together with the buyer, the order and the item title it belongs to.
 */
public final class Ticket {

	private String customerName;
	private String orderId;
	private String title;
	/**
	 * May be null in a redemption answer.
	 */
	private Barcode barcode;

	public Ticket() {
	}

	/**
	 * Builds one ticket per code, each carrying the same customer name, order id and title.
	 */
	public static List<Ticket> constructTickets(String customerName, String orderId, String title, List<Barcode> codes) {
		List<Ticket> tickets = new ArrayList<Ticket>();
		// codes must not be null. An empty list gives an empty list, and a null entry gives a
		// ticket with a null barcode.
		for (Barcode code : codes) {
			Ticket ticket = new Ticket();
			ticket.customerName = customerName;
			ticket.orderId = orderId;
			ticket.title = title;
			ticket.barcode = code;
			tickets.add(ticket);
		}
		return tickets;
	}

	public String getCustomerName() {
		return this.customerName;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public String getTitle() {
		return this.title;
	}

	public Barcode getBarcode() {
		return this.barcode;
	}
}
