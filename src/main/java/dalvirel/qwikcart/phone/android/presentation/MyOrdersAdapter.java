/*
 * Shows a list of orders as rows in a list view, and opens the receipt page when a row is tapped.
 * getView inflates a row only when no recycled view is passed in. It caches the row's child views
 * in a ViewHolder and stores that holder in the row's tag, together with the order currently bound
 * to the row, and the click listener later reads the order back from that tag. Each bind fills in
 * the order id, purchase date, balance due and item names, plus a merchant status with its colour
 * when one is present. It also fills in a date, address and phone that depend on the order type
 * and come from the order or from the session's user and store.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.CartItem;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderType;

import java.util.List;

public final class MyOrdersAdapter extends BaseAdapter {
	/**
	 * Assigned directly without copying, so later changes the caller makes to this list show up
	 * once the adapter is notified.
	 */
	private final List<Order> orders;
	/**
	 * Kept for reading resource strings and as the context for navigating to the receipt page.
	 */
	private final Activity activity;
	private final LayoutInflater inflater;
	
	public MyOrdersAdapter(Activity inflaterContextActivity, List<Order> orders) {
		this.orders = orders;
		this.activity = inflaterContextActivity;
		this.inflater = inflaterContextActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return this.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return this.orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so an id stays tied to an order only while the
		// list order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View reuseView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = reuseView;
		
		// A null reuseView means there is no recycled row, and only then are the layout inflated
		// and the child lookups done; recycled rows reuse the cached views from their tag.
		if(view == null) {
			view = inflater.inflate(R.layout.myorderspagerow, null);
			
			viewHolder = new ViewHolder();
			viewHolder.addView(R.id.myOrdersPageRowOrder, view.findViewById(R.id.myOrdersPageRowOrder));
			viewHolder.addView(R.id.myOrdersPageRowOrderId, view.findViewById(R.id.myOrdersPageRowOrderId));
			viewHolder.addView(R.id.myOrdersPageRowOrderPurchaseDate, view.findViewById(R.id.myOrdersPageRowOrderPurchaseDate));
			viewHolder.addView(R.id.myOrdersPageRowOrderTotalCost, view.findViewById(R.id.myOrdersPageRowOrderTotalCost));
			viewHolder.addView(R.id.myOrdersPageOrderRowItemsPurchased, view.findViewById(R.id.myOrdersPageOrderRowItemsPurchased));
			viewHolder.addView(R.id.myOrdersPageRowOrderMerchantStatusSection, view.findViewById(R.id.myOrdersPageRowOrderMerchantStatusSection));
			viewHolder.addView(R.id.myOrdersPageRowOrderMerchantStatusIndicator, view.findViewById(R.id.myOrdersPageRowOrderMerchantStatusIndicator));
			viewHolder.addView(R.id.myOrdersPageRowOrderMerchantStatusMessage, view.findViewById(R.id.myOrdersPageRowOrderMerchantStatusMessage));
			viewHolder.addView(R.id.myOrdersPageRowOrderType, view.findViewById(R.id.myOrdersPageRowOrderType));
			viewHolder.addView(R.id.myOrdersPageRowOrderPickupDeliveryDate, view.findViewById(R.id.myOrdersPageRowOrderPickupDeliveryDate));
			viewHolder.addView(R.id.myOrdersPageRowOrderAddressName, view.findViewById(R.id.myOrdersPageRowOrderAddressName));
			viewHolder.addView(R.id.myOrdersPageRowOrderAddressLine1, view.findViewById(R.id.myOrdersPageRowOrderAddressLine1));
			viewHolder.addView(R.id.myOrdersPageRowOrderAddressLine2, view.findViewById(R.id.myOrdersPageRowOrderAddressLine2));
			viewHolder.addView(R.id.myOrdersPageRowOrderAddressCityPostalCodeState, view.findViewById(R.id.myOrdersPageRowOrderAddressCityPostalCodeState));
			viewHolder.addView(R.id.myOrdersPageRowOrderAddressPhoneNumber, view.findViewById(R.id.myOrdersPageRowOrderAddressPhoneNumber));
			
			view.setTag(viewHolder);
			
			// The tag ends up holding an OrderAndViewHolder, which is cast below and by the click
			// listener; its order part is set on every bind, not here.
			OrderAndViewHolder orderAndViewHolder = new OrderAndViewHolder();
			orderAndViewHolder.viewHolder = viewHolder;
			view.setTag( orderAndViewHolder );
		}
		
		Order order = this.orders.get(position);
		
		OrderAndViewHolder orderAndViewHolder = (OrderAndViewHolder)view.getTag();
		// Must be refreshed on each bind, since a recycled row may last have shown a different
		// order and a tap would otherwise open that one.
		orderAndViewHolder.order = order;
		
		viewHolder = orderAndViewHolder.viewHolder;
		
		LinearLayout orderRow = (LinearLayout)viewHolder.getView(R.id.myOrdersPageRowOrder);
		orderRow.setOnClickListener(this.goToReceiptPage);
		
		TextView orderIdTextView = (TextView)viewHolder.getView(R.id.myOrdersPageRowOrderId);
		// The order id is inserted into a localized format string taken from resources.
		orderIdTextView.setText(String.format(this.activity.getResources().getString(R.string.myOrdersPageOrder), order.getOrderId()));
		
		TextView purchaseDateTextView = (TextView)viewHolder.getView(R.id.myOrdersPageRowOrderPurchaseDate);
		purchaseDateTextView.setText(Helper.formatWithShortDate(order.getSubmissionTime(), false));
		
		TextView totalCostTextView = (TextView)viewHolder.getView(R.id.myOrdersPageRowOrderTotalCost);
		totalCostTextView.setText( order.getDisplayBalanceDue() );
		
		// Joins item names with ", ". For example, items Milk and Bread give "Milk, Bread", and
		// the format below receives the count 2 with that text; an order with no items gives an
		// empty string and count 0.
		String itemsPurchased = "";
		for(CartItem ci : order.getCartItems()) {
			if(itemsPurchased.length() > 0) {
				itemsPurchased += ", ";
			}
			itemsPurchased += ci.getName();
		}
		itemsPurchased = String.format(this.activity.getResources().getString(R.string.myOrdersPageOrderItemsPurchased), order.getCartItems().size(), itemsPurchased);
		TextView itemsPurchasedTextView = (TextView)viewHolder.getView(R.id.myOrdersPageOrderRowItemsPurchased);
		itemsPurchasedTextView.setText(itemsPurchased);
		
		// The status section shows only when a status object exists with non-empty text. Every
		// branch sets its visibility because a recycled row may come from an order whose section
		// was in the other state.
		if(order.getMerchantOrderStatus() != null && !Helper.isNullOrEmpty( order.getMerchantOrderStatus().getStatus() )) {
			viewHolder.getView(R.id.myOrdersPageRowOrderMerchantStatusSection).setVisibility(View.VISIBLE);
			TextView merchantOrderStatusTextView = (TextView)viewHolder.getView(R.id.myOrdersPageRowOrderMerchantStatusMessage);
			merchantOrderStatusTextView.setText(order.getMerchantOrderStatus().getStatus());
			View merchantOrderStatusColorView = viewHolder.getView(R.id.myOrdersPageRowOrderMerchantStatusIndicator);
			// The cast requires the indicator view to have a GradientDrawable background in the
			// layout; its fill colour and the message's text colour both take the parsed colour.
			GradientDrawable merchantStatusBackground = (GradientDrawable)merchantOrderStatusColorView.getBackground();
			try {
				// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and a set of
				// colour names, and throws IllegalArgumentException for anything else.
				int statusColor = Color.parseColor(order.getMerchantOrderStatus().getColor());
				merchantStatusBackground.setColor(statusColor);
				merchantOrderStatusTextView.setTextColor(statusColor);
			} catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException e) {
				// A colour the backend left out or sent unreadable hides the status.
				viewHolder.getView(R.id.myOrdersPageRowOrderMerchantStatusSection).setVisibility(View.GONE);
			}
		} else {
			viewHolder.getView(R.id.myOrdersPageRowOrderMerchantStatusSection).setVisibility(View.GONE);
		}
		
		/* ORDER INFO */
		String orderTypePrefix;
		String phoneNumber;
		String pickupDeliveryDate;
		Address address;
		boolean pickupDeliveryShowTime;
		// Delivery shows the signed-in user's phone and the order's delivery address, and Pickup
		// shows the session store's phone and address. Any other type is labelled as shipping and
		// shows the store's phone with the order's delivery address; its date leaves out the time.
		if(order.getOrderType() == OrderType.Delivery) {
			orderTypePrefix = String.format( this.activity.getString(R.string.myOrdersPageOrderType), 
										this.activity.getString( R.string.orderTypeDelivery ));
			phoneNumber = SessionData.current().getUser().getFormattedPhone();
			pickupDeliveryShowTime = true;
			pickupDeliveryDate = Helper.formatWithShortDate(order.getSchedule().getStartTimeAsDate(), pickupDeliveryShowTime);
			address = order.getDeliveryAddress();
		} else if(order.getOrderType() == OrderType.Pickup) {
			orderTypePrefix = String.format( this.activity.getString(R.string.myOrdersPageOrderType), 
										this.activity.getString( R.string.orderTypePickup ));
			phoneNumber = SessionData.current().getStore().getFormattedPhoneNumber();
			pickupDeliveryShowTime = true;
			pickupDeliveryDate = Helper.formatWithShortDate(order.getSchedule().getStartTimeAsDate(), pickupDeliveryShowTime);
			address = SessionData.current().getStore().getAddress();
		} else {
			orderTypePrefix = String.format( this.activity.getString(R.string.myOrdersPageOrderType), 
										this.activity.getString( R.string.orderTypeShipping ));
			phoneNumber = SessionData.current().getStore().getFormattedPhoneNumber();
			pickupDeliveryShowTime = false;
			pickupDeliveryDate = Helper.formatWithShortDate(order.getSchedule().getStartTimeAsDate(), pickupDeliveryShowTime);
			address = order.getDeliveryAddress();
		}
		
		TextView orderTypeTextView = (TextView)viewHolder.getView(R.id.myOrdersPageRowOrderType);
		orderTypeTextView.setText(orderTypePrefix);
		TextView pickupDeliveryDateTextView = (TextView)viewHolder.getView(R.id.myOrdersPageRowOrderPickupDeliveryDate);
		pickupDeliveryDateTextView.setText(pickupDeliveryDate);
		
		// Each address line and the phone are hidden when null or empty, and set and shown
		// otherwise; both branches set visibility so a recycled row never keeps a line from its
		// previous order.
		if(Helper.isNullOrEmpty(address.getFullName())) {
			viewHolder.getView(R.id.myOrdersPageRowOrderAddressName).setVisibility(View.GONE);
		} else {
			TextView addressNameTextView = (TextView)viewHolder.getView(R.id.myOrdersPageRowOrderAddressName);
			addressNameTextView.setText(address.getFullName());
			viewHolder.getView(R.id.myOrdersPageRowOrderAddressName).setVisibility(View.VISIBLE);
		}
		if(Helper.isNullOrEmpty(address.getStreet1())) {
			viewHolder.getView(R.id.myOrdersPageRowOrderAddressLine1).setVisibility(View.GONE);
		} else {
			TextView addressStreet1TextView = (TextView)viewHolder.getView(R.id.myOrdersPageRowOrderAddressLine1);
			addressStreet1TextView.setText(address.getStreet1());
			viewHolder.getView(R.id.myOrdersPageRowOrderAddressLine1).setVisibility(View.VISIBLE);
		}
		if(Helper.isNullOrEmpty(address.getStreet2())) {
			viewHolder.getView(R.id.myOrdersPageRowOrderAddressLine2).setVisibility(View.GONE);
		} else {
			TextView addressStreet2TextView = (TextView)viewHolder.getView(R.id.myOrdersPageRowOrderAddressLine2);
			addressStreet2TextView.setText(address.getStreet2());
			viewHolder.getView(R.id.myOrdersPageRowOrderAddressLine2).setVisibility(View.VISIBLE);
		}
		if(Helper.isNullOrEmpty(address.getCityStateAndPostalCode())) {
			viewHolder.getView(R.id.myOrdersPageRowOrderAddressCityPostalCodeState).setVisibility(View.GONE);
		} else {
			TextView addressCityStatePostalCodeTextView = (TextView)viewHolder.getView(R.id.myOrdersPageRowOrderAddressCityPostalCodeState);
			addressCityStatePostalCodeTextView.setText(address.getCityStateAndPostalCode());
			viewHolder.getView(R.id.myOrdersPageRowOrderAddressCityPostalCodeState).setVisibility(View.VISIBLE);
		}
		
		if(Helper.isNullOrEmpty(phoneNumber)) {
			viewHolder.getView(R.id.myOrdersPageRowOrderAddressPhoneNumber).setVisibility(View.GONE);
		} else {
			TextView phoneNumberTextView = (TextView)viewHolder.getView(R.id.myOrdersPageRowOrderAddressPhoneNumber);
			phoneNumberTextView.setText(phoneNumber);
			viewHolder.getView(R.id.myOrdersPageRowOrderAddressPhoneNumber).setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	/**
	 * Gets the order from the tag of the clicked view and opens ReceiptActivity, passing the order
	 * id under the key "OrderId".
	 */
	private final View.OnClickListener goToReceiptPage = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Order order = ((OrderAndViewHolder)v.getTag()).order;
			Navigation.navigateToPage(activity, ReceiptActivity.class, new StringPair[] { new StringPair("OrderId", order.getOrderId()) });			
		}
	};
	
	/**
	 * Pairs a row's cached child views with the order currently bound to it; one instance is made
	 * per inflated row and reused on every later bind of that row.
	 */
	private class OrderAndViewHolder {
		private Order order;		
		private ViewHolder viewHolder;
	}
}
