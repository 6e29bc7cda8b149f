/*
 * Lets the user choose pickup or delivery for checkout and hosts the matching fragment in the
 * details section. onCreate wires the two selector buttons and seeds the choice from the session
 * order's type. onClick updates the choice, and initView then swaps in a new fragment and the
 * selected state of the buttons. When only one method is supported, the selector is hidden and
 * that method's fragment is shown. onResume sends the user back to the cart when the session has
 * no order.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.FieldDataValidationManager;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.OrderType;

/**
 * An Activity used to choose between pickup and delivery scheduling for checkout.
 */
public final class CheckoutScheduleSelectionActivity extends BaseActivity implements View.OnClickListener {

	protected FieldDataValidationManager getValidationManager() {
		return validationManager;
	}

	private FieldDataValidationManager validationManager = new FieldDataValidationManager();
	/**
	 * Stays null when the order has no type. initView then shows delivery unless delivery is
	 * unsupported.
	 */
	private OrderType mOrderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.checkoutscheduleselectionpage);

		// Both buttons route to onClick, which records the method and rebuilds the page.
		findViewById(R.id.checkoutDeliveryAddressPagePickupSelected).setOnClickListener(this);
		findViewById(R.id.checkoutDeliveryAddressPageDeliverySelected).setOnClickListener(this);

		// Without a session order there is nothing to choose for; onResume goes back to the cart.
		if (SessionData.current().getOrder() == null) {
			return;
		}

		// Seeding from the order reopens the page on the method chosen before.
		mOrderType = SessionData.current().getOrder().getOrderType();

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (SessionData.current().getOrder() == null) {
			// FLAG_ACTIVITY_CLEAR_TOP is passed so the cart page is reached with any activities
			// above it cleared.
			Navigation.navigateToPage(this, CartContentsActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}

	@Override
	public void onClick(View v) {
		// An unknown id leaves the choice unchanged, but initView still runs.
		if (v.getId() == R.id.checkoutDeliveryAddressPagePickupSelected) {
			mOrderType = OrderType.Pickup;
		} else if (v.getId() == R.id.checkoutDeliveryAddressPageDeliverySelected) {
			mOrderType = OrderType.Delivery;
		}

		// A new fragment replaces the old one even when the same method is clicked again. The new
		// instance still sees that fragment class's static slot cache.
		initView();
	}

	protected void initView() {


		// The selector appears only when both methods are supported.
		if (!AppSettings.getOrdersPickupSupported() || !AppSettings.getOrdersDeliverySupported()) {
			findViewById(R.id.checkoutDeliveryAddressPageMethodSelectorSection).setVisibility(View.GONE);
		}

		// && binds tighter than ||, so pickup is shown when pickup is supported and chosen, or
		// whenever delivery is unsupported. Example: with delivery unsupported and the type
		// Delivery, the pickup fragment is still shown.
		if (AppSettings.getOrdersPickupSupported() && mOrderType == OrderType.Pickup || !AppSettings.getOrdersDeliverySupported()) {
			// Insert the fragment by replacing any existing fragment
			CheckoutSchedulePickupFragment fragment = new CheckoutSchedulePickupFragment();
			// replace() removes whatever fragment is in the details section before adding this
			// one.
			getSupportFragmentManager().beginTransaction().replace(R.id.checkoutDeliveryAddressPageDetailsSection, fragment).commit();

			findViewById(R.id.checkoutDeliveryAddressPageDeliverySelected).setSelected(false);
			findViewById(R.id.checkoutDeliveryAddressPagePickupSelected).setSelected(true);
		} else {
			// Insert the fragment by replacing any existing fragment
			CheckoutScheduleDeliveryAddressFragment fragment = new CheckoutScheduleDeliveryAddressFragment();
			// Delivery starts from the address fragment rather than the slot fragment.
			getSupportFragmentManager().beginTransaction().replace(R.id.checkoutDeliveryAddressPageDetailsSection, fragment).commit();

			findViewById(R.id.checkoutDeliveryAddressPageDeliverySelected).setSelected(true);
			findViewById(R.id.checkoutDeliveryAddressPagePickupSelected).setSelected(false);
		}
	}

}
