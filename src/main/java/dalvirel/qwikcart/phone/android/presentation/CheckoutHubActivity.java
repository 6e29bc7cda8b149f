/*
 * Drives the checkout summary screen: it loads the user's payment methods, renders the session
 * order, and submits it through the orders service, with an extra Google Wallet step before
 * payment. onCreate hides the page body and starts the payment-methods load; initPageLayout is the
 * single render routine, called from onResume, after that load, and after a masked wallet arrives.
 * All order state lives in SessionData.current().getOrder(), which other checkout screens edit
 * before this screen redraws it on resume. For wallet orders, Pay Now first asks for a full
 * wallet, and its arrival feeds back into submitOrder. The server's result code then picks which
 * screen the user is sent back to.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.ImageLoader;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.infrastructure.google.WalletUtil;
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.CartItem;
import dalvirel.qwikcart.phone.android.model.CreditCard;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderResult;
import dalvirel.qwikcart.phone.android.model.OrderResultCode;
import dalvirel.qwikcart.phone.android.model.OrderType;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;
import dalvirel.qwikcart.phone.android.services.contract.IOrdersService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.WalletClient;

import java.util.List;

/**
 * Registers itself as the click handler for the page sections and as the Google Wallet callback
 * for both full and masked wallet loads.
 */
public class CheckoutHubActivity 
	extends WalletBaseActivity<FullWallet> implements 	
				WalletClient.OnFullWalletLoadedListener, WalletClient.OnMaskedWalletLoadedListener, View.OnClickListener {

	/**
	 * The two values stored in mGoogleWalletContext, which tell requestWalletObject what to ask
	 * for and onRequestedWalletObjectReady which intent extra to read.
	 */
	protected static final int CONTEXT_FULL_WALLET = 1;
	protected static final int CONTEXT_MASKED_WALLET = 2;
	
	/**
	 * Read by requestWalletObject and onRequestedWalletObjectReady;
	 * startGoogleFullWalletRequestProcess sets it to CONTEXT_FULL_WALLET before starting the
	 * client.
	 */
	private int mGoogleWalletContext = CONTEXT_FULL_WALLET;	
	/**
	 * Becomes true once a full wallet has been stored on the order, so a later Pay Now press skips
	 * the wallet request and submits directly; a new masked wallet sets it back to false.
	 */
	private boolean fullWalletAlreadyReceived = false;
	
	/**
	 * The orders service goes to the base class. submitOrder gets it back through getService.
	 */
	public CheckoutHubActivity() {
		super(IoCContainer.getOrdersService(QwikCartApp.getContext()));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.checkouthubpage);
		
		// The body stays hidden until initPageLayout finishes filling it, so half-filled or stale
		// values are never shown while the payment-methods call is in flight.
		findViewById(R.id.checkoutHubPageBody).setVisibility(View.INVISIBLE);		
		
		initPageOnClickListeners();	
		initPaymentMethodsInformation();
	}

	@Override
	protected void onResume() {		
		super.onResume();
		
		// Redraws on every resume, because the screens opened from onClick change the shared
		// session order and this screen must reflect those edits on return.
		initPageLayout();		
	}
	
	@Override
	public void onStop() {		
		super.onStop();		
						
		// Disconnects the wallet client when the screen is no longer visible; a new Pay Now press
		// goes through startWalletClient again.
		if (mWalletClient != null) {
			mWalletClient.disconnect();			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.checkoutHubPagePromoCode:
			Navigation.navigateToPage(this, CheckoutPromoCodeActivity.class);
			break;
		case R.id.checkoutHubPageOrderInstructions:
			Navigation.navigateToPage(this, CheckoutOrderInstructionsActivity.class);
			break;
		case R.id.checkoutHubPagePaymentMethodSection:
			// Passes "false" for RefreshPaymentMethodsList; the list itself was already handed
			// over through CheckoutPaymentMethodsListActivity.setPaymentMethods when this screen
			// loaded it.
			Navigation.navigateToPage(this, CheckoutPaymentMethodsListActivity.class, 
					new StringPair[] { new StringPair("RefreshPaymentMethodsList", Boolean.FALSE.toString()) });
			break;
		case R.id.checkoutHubPageDeliveryMethodSection:
			Navigation.navigateToPage(this, CheckoutScheduleSelectionActivity.class);
			break;
		// A wallet-based order without a full wallet yet takes the asynchronous route: the full
		// wallet is requested, and onFullWalletObjectReady calls submitOrder once it arrives. Any
		// other order, or a wallet order whose full wallet has already been received, is submitted
		// at once.
		case R.id.checkoutHubPagePayNowButton:
			// Handle the Google Wallet case				
			if (SessionData.current().getOrder().isGoogleWalletBasedOrder() && !fullWalletAlreadyReceived) {	
				startGoogleFullWalletRequestProcess();										
			}
			else submitOrder();
			break;
		}
	}
	
	private void initPageOnClickListeners() {
		
		// Init the onClick Listeners
		findViewById(R.id.checkoutHubPagePaymentMethodSection).setOnClickListener(this);
		findViewById(R.id.checkoutHubPageDeliveryMethodSection).setOnClickListener(this);	
		findViewById(R.id.checkoutHubPagePromoCode).setOnClickListener(this);
		findViewById(R.id.checkoutHubPageOrderInstructions).setOnClickListener(this);
		findViewById(R.id.checkoutHubPagePayNowButton).setOnClickListener(this);
	}

	private void initPaymentMethodsInformation() {
		
		// Blocks the screen with the default progress message until the service callback clears
		// it.
		setOperationInProgress(true, getResources().getString(R.string.baseActivityDefaultInProgressMessage));
		
		IoCContainer.getUserProfileService(this).getPaymentMethods(AppSettings.getBusinessId(), SessionData.current().getUser().getUserId(), new Action<ServiceResult<List<PaymentMethod>>>() {

			@Override
			public void run(ServiceResult<List<PaymentMethod>> operationResult) {	
				
				setOperationInProgress(false);
				
				// The layout is rendered whatever the status, so a failed load still shows the
				// page, just without a preferred method filled in.
				if (operationResult.getStatus() == ServiceStatus.Done) {

					// Set the list for the payment methods page
					List<PaymentMethod> paymentMethods = operationResult.getResponse();					
					// Stores the fetched list statically on the payment methods page so it can
					// show the list without fetching it again.
					CheckoutPaymentMethodsListActivity.setPaymentMethods(paymentMethods);
					
					// Set the cached payment method to the user's preferred one
					PaymentMethod preferredMethod = PaymentMethod.getPreferredPaymentMethod(paymentMethods);						
					// When a preferred method exists, it overwrites both the order's payment
					// method and its delivery address; the address becomes that method's billing
					// address. With no preferred method, the order keeps whatever it already had.
					if (preferredMethod != null) {						
						SessionData.current().getOrder().setPaymentMethod(preferredMethod);
						SessionData.current().getOrder().setDeliveryAddress(preferredMethod.getBillingAddress());
					}
				}
				
				initPageLayout();			
			}			
		});		
	}
	
	private void initPageLayout() {
		
		// Init order fields		
		Order order = SessionData.current().getOrder();
		// Without a session order there is nothing to show, so the activity closes itself instead
		// of rendering.
		if (order == null) {
			finish();
			return;
		}
		
		((TextView)findViewById(R.id.checkoutHubPageTotal)).setText(order.getDisplayBalanceDue());
		((TextView)findViewById(R.id.checkoutHubPageBottomSectionTotal)).setText(order.getDisplayBalanceDue());
		((TextView)findViewById(R.id.checkoutHubPageTaxTotal)).setText(order.getDisplayTotalTax());	
		((TextView)findViewById(R.id.checkoutHubPageBottomSectionTaxTotal)).setText(order.getDisplayTotalTax());
		((TextView)findViewById(R.id.checkoutHubPageSubtotal)).setText(order.getDisplaySubTotal());
		((TextView)findViewById(R.id.checkoutHubPageBottomSectionSubtotal)).setText(order.getDisplaySubTotal());
		((TextView)findViewById(R.id.checkoutHubPageDiscountTotal)).setText(order.getDisplayTotalDiscountsAmount());
		((TextView)findViewById(R.id.checkoutHubPageBottomSectionDiscountTotal)).setText(order.getDisplayTotalDiscountsAmount());
		((TextView)findViewById(R.id.checkoutHubPageFeesTotal)).setText(order.getDisplayTotalServicesFee());
		((TextView)findViewById(R.id.checkoutHubPageBottomSectionDeliveryFeeTotal)).setText(order.getDisplayDeliveryFee());		
		((TextView)findViewById(R.id.checkoutHubPageBottomSectionServiceFeeTotal)).setText(order.getDisplayTotalServicesFee());				
		
		// Init promotion code
		TextView promoCode = (TextView)findViewById(R.id.checkoutHubPagePromoCode);
		// A promo code counts as set only if the object exists and its code text is non-empty.
		// Otherwise the hint text is shown in the standard style, so a set value and a prompt look
		// different.
		if (order.getPromotionCode() != null && !Helper.isNullOrEmpty(order.getPromotionCode().getCode())) {
			promoCode.setText(order.getPromotionCode().getCode());
			promoCode.setTextAppearance(this, R.style.checkoutHubPageSelectionAction);
		} else {
			promoCode.setText(getResources().getString(R.string.checkoutHubPagePromoCodeHint));
			promoCode.setTextAppearance(this, R.style.checkoutHubPageStandardText);
		}		
		
		// Init the order instructions
		TextView orderInstructions = (TextView)findViewById(R.id.checkoutHubPageOrderInstructions);
		if (!Helper.isNullOrEmpty(order.getOrderInstructions())) {
			orderInstructions.setText(order.getOrderInstructions());
			orderInstructions.setTextAppearance(this, R.style.checkoutHubPageSelectionAction);
		} else {
			orderInstructions.setText(getResources().getString(R.string.checkoutHubPageOrderInstructionsHint));
			orderInstructions.setTextAppearance(this, R.style.checkoutHubPageStandardText);
		}
		
		// Payment method section
		PaymentMethod paymentMethod = order.getPaymentMethod();
		if (paymentMethod != null) {
			// Card orders show holder name, masked number and card type, using empty strings when
			// the method has no card. Wallet orders show the masked wallet's email and its first
			// payment description instead. Exactly one of the two detail panels is visible.
			if (!order.isGoogleWalletBasedOrder()) {
				CreditCard paymentCard = paymentMethod.getCard();
				((TextView)findViewById(R.id.checkoutHubPagePaymentMethodCardholdersName)).setText(			
						paymentCard != null ? paymentMethod.getCard().getHolderName() : "");
				((TextView)findViewById(R.id.checkoutHubPagePaymentMethodCardNumber)).setText(			
						paymentCard != null ? paymentMethod.getCard().getMaskedNumber() : "");
				((TextView)findViewById(R.id.checkoutHubPagePaymentMethodCardType)).setText(			
						paymentCard != null ? paymentMethod.getCard().getCardTypeDescription() : "");
				findViewById(R.id.checkoutHubPageGoogleCheckoutPaymentMethodDetails).setVisibility(View.GONE);
				findViewById(R.id.checkoutHubPageStandardPaymentMethodDetails).setVisibility(View.VISIBLE);
			} else {
				((TextView)findViewById(R.id.checkoutHubPageGoogleCheckoutAccountEmail)).setText(
						order.getMaskedWallet().getEmail());
				((TextView)findViewById(R.id.checkoutHubPageGoogleCheckoutAuthorization)).setText(
						order.getMaskedWallet().getPaymentDescriptions()[0]);
				findViewById(R.id.checkoutHubPageGoogleCheckoutPaymentMethodDetails).setVisibility(View.VISIBLE);
				findViewById(R.id.checkoutHubPageStandardPaymentMethodDetails).setVisibility(View.GONE);
			}
			// The detail section and the "no method selected" action swap visibility, so only one
			// of them shows at a time.
			findViewById(R.id.checkoutHubPageNoPaymentMethodSelectedAction).setVisibility(View.GONE);
			findViewById(R.id.checkoutHubPagePaymentMethodDetailsSection).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.checkoutHubPagePaymentMethodDetailsSection).setVisibility(View.GONE);
			findViewById(R.id.checkoutHubPageNoPaymentMethodSelectedAction).setVisibility(View.VISIBLE);
		}
		
		// Delivery method section
		if (order.getOrderType() != OrderType.None) {
			// Address, title and ETA start empty and are filled by whichever of Delivery, Shipping
			// or Pickup matches. Any other non-None type keeps the empty title and blank address
			// lines.
			Address address = null;
			String orderTypeTitle = "";
			String orderETA = "";
			
			if (order.getOrderType() == OrderType.Delivery) {

				address = order.getDeliveryAddress();
				orderTypeTitle = getResources().getString(R.string.checkoutHubPageSelectDeliveryMethodSectionTitleDelivery);				
				// Each ETA string formats the schedule's start time. The second
				// formatWithShortDate argument is true for delivery and pickup and false for
				// shipping, and an empty string is used when no schedule exists.
				orderETA = String.format(getResources().getString(R.string.checkoutHubPageDeliveryMethodDeliveryTime),			
						order.getSchedule() != null ? Helper.formatWithShortDate(order.getSchedule().getStartTimeAsDate(), true) : "");
			} else if (order.getOrderType() == OrderType.Shipping) {
			
				address = order.getDeliveryAddress();
				orderTypeTitle = getResources().getString(R.string.checkoutHubPageSelectDeliveryMethodSectionTitleShipping);				
				orderETA = String.format(getResources().getString(R.string.checkoutHubPageDeliveryMethodShippingTime),			
						order.getSchedule() != null ? Helper.formatWithShortDate(order.getSchedule().getStartTimeAsDate(), false) : "");
			} else if (order.getOrderType() == OrderType.Pickup) {
				
				// Pickup orders show the store's address rather than a delivery address; with no
				// store, the address lines are left blank.
				if (order.getStore() != null) address = order.getStore().getAddress(); else address = null;				
				orderTypeTitle = getResources().getString(R.string.checkoutHubPageSelectDeliveryMethodSectionTitlePickup);
				orderETA = String.format(getResources().getString(R.string.checkoutHubPageDeliveryMethodPickupTime),			
						order.getSchedule() != null ? Helper.formatWithShortDate(order.getSchedule().getStartTimeAsDate(), true) : "");
			}					
			
			// The ETA line is hidden when no schedule is chosen, instead of showing a template
			// with an empty time.
			if (order.getSchedule() != null) {
				((TextView)findViewById(R.id.checkoutHubPageOrderETA)).setText(orderETA);
				findViewById(R.id.checkoutHubPageOrderETA).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.checkoutHubPageOrderETA).setVisibility(View.GONE);
			}
			
			((TextView)findViewById(R.id.checkoutHubPageOrderType)).setText(orderTypeTitle);			
			((TextView)findViewById(R.id.checkoutHubPageDeliveryMethodAddressName)).setText(		
					address != null ? address.getFullName() : "");
			((TextView)findViewById(R.id.checkoutHubPageDeliveryMethodAddressLine1)).setText(		
					address != null ? address.getStreet1() : "");		
			((TextView)findViewById(R.id.checkoutHubPageDeliveryMethodAddressLine2)).setText(		
					address != null ? address.getCityStateAndPostalCode() : "");			
			
			findViewById(R.id.checkoutHubPageDeliveryMethodDetailsSection).setVisibility(View.VISIBLE);
			findViewById(R.id.checkoutHubPageNoDeliveryMethodSelectedAction).setVisibility(View.GONE);
		} else {
			findViewById(R.id.checkoutHubPageDeliveryMethodDetailsSection).setVisibility(View.GONE);
			findViewById(R.id.checkoutHubPageNoDeliveryMethodSelectedAction).setVisibility(View.VISIBLE);
		}
		
		// Cart rows are rebuilt before the body is revealed, so the first visible frame already
		// contains them.
		initCartItemsInfo();
		
		findViewById(R.id.checkoutHubPageBody).setVisibility(View.VISIBLE);		
	}		
	
	private void initCartItemsInfo() {		
		Order order = SessionData.current().getOrder();
		
		// Rows are rebuilt only for a non-empty cart; for a null order or an empty or null item
		// list, the container keeps whatever rows it already had.
		if (order != null && order.getCartItems() != null && order.getCartItems().size() > 0) {
			LinearLayout itemsListView = (LinearLayout) findViewById(R.id.checkoutHubPageItemsList);
			// Clears old rows first, because initPageLayout runs on every resume and after the
			// payment-methods load, and each run would otherwise append duplicates.
			itemsListView.removeAllViews();
									
			for(final CartItem cartItem : order.getCartItems()) {
				// Inflates each row without a parent; it is attached by addView at the end of the
				// loop.
				View itemView = getLayoutInflater().inflate(R.layout.checkouthubpageitemrow, null);
				
				((TextView)itemView.findViewById(R.id.checkoutHubPageRowItemName)).setText(cartItem.getName());
				((TextView)itemView.findViewById(R.id.checkoutHubPageRowItemQuantity)).setText(cartItem.getQuantity().toString());
				((TextView)itemView.findViewById(R.id.checkoutHubPageRowItemPrice)).setText(cartItem.getDisplayPrice());
				((TextView)itemView.findViewById(R.id.checkoutHubPageRowItemTotalCost)).setText(cartItem.getDisplayTotalCostWithTaxes());
				TextView oldPrice = ((TextView)itemView.findViewById(R.id.checkoutHubPageRowItemOldPrice));
				
				// Special items also show their old price with strike-through; OR-ing the flag
				// keeps the view's existing paint flags. Other items hide the old-price view
				// entirely.
				if (cartItem.getItem().getIsSpecial()) {
					oldPrice.setText(cartItem.getItem().getDisplayOldPrice());
					oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					oldPrice.setVisibility(View.VISIBLE);
				} else {
					oldPrice.setVisibility(View.GONE);
				}
				
				// Starts an image load for the row, passing the row's progress bar along with the
				// image view.
				ImageLoader.load((ImageView)itemView.findViewById(R.id.checkoutHubPageRowItemImage), 
						cartItem.getItem().getImageLocation(), 
						(ProgressBar)itemView.findViewById(R.id.checkoutHubPageRowItemSpinner));
									
				// Tapping a row opens the item details page, passing the cart item's item id under
				// the key "ItemId".
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Navigation.navigateToPage(CheckoutHubActivity.this, ItemDetailsActivity.class, 
								new StringPair[] { new StringPair("ItemId", cartItem.getItemId()) });
					}
				});
				
				itemsListView.addView(itemView);
			}			
		}
	}
	
	private void showAlert(String message, final Action<Void> onAcknowledged) {
		
		// The dialog cannot be cancelled with Back or an outside tap, so the OK button is the only
		// way out. This guarantees that onAcknowledged runs exactly once whenever one is supplied.
		AlertDialog.Builder alert = new AlertDialog.Builder(this).setMessage(message).setCancelable(false).setPositiveButton(
				R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Dismisses the dialog first, then runs the optional follow-up with a null
						// argument; with a null callback the user just stays on this screen.
						dialog.cancel();
						if (onAcknowledged != null) 
							onAcknowledged.run(null);
					}
				});
		
		alert.create().show();
	}
	
	/**
	 * Looks up the message resource and delegates to the string version.
	 */
	private void showAlert(int messageResourceId, final Action<Void> onAcknowledged) {
		showAlert(getResources().getString(messageResourceId), onAcknowledged);		
	}

	public void submitOrder() {
			
		// An order with no delivery method is never sent; the user gets an error dialog from the
		// base class instead.
		if (SessionData.current().getOrder().getOrderType() == OrderType.None) {
			showAlertDialog(R.string.generalCheckoutFlowDeliveryMethodNotSelectedErrorMessage);
		} else {
		
			// Commit the order
			setOperationInProgress(true, R.string.checkoutSubmitOrderPageSubmittingOrder);
		
			// Retrieves the orders service that the constructor passed to the base class.
			IOrdersService ordersSvc = getService();		
			ordersSvc.placeOrder(AppSettings.getBusinessId(), 
					SessionData.current().getStore().getStoreId(), SessionData.current().getOrder(), 				
					new Action<ServiceResult<OrderResult>>() {

						@Override
						public void run(ServiceResult<OrderResult> operationResult) {

							setOperationInProgress(false);
														
							// A Done status means the server answered. Its OrderResultCode then
							// picks the follow-up, and any code not handled here falls through to
							// the general error alert. Other statuses go to the base class's
							// not-done handler.
							if (operationResult.getStatus() == ServiceStatus.Done) {

								if (operationResult.getResponse().getOrderCode() == OrderResultCode.Success) {								
									// Replaces the session order with the one the server returned
									// before showing the success alert, so the receipt page reads
									// the placed order.
									SessionData.current().setOrder(operationResult.getResponse().getOrder());																
									showAlert(R.string.checkoutSubmitOrderPageSubmitSuccessMessage, new Action<Void>() {
										@Override
										public void run(Void arg) {
											Navigation.navigateToPage(CheckoutHubActivity.this, CheckoutReceiptActivity.class);
										}										
									});								
								}
								else if (operationResult.getResponse().getOrderCode() == OrderResultCode.ItemValidationFailed) {
									// Cart items are not valid, go to cart page, so the user can see the badges
									CartContentsActivity.updateCartItemsStatus(operationResult.getResponse());
									// Failed item validation skips the alert. It records per-item
									// status on the cart page first, then clears back to that page
									// with ResetCartStatus set to "false".
									Navigation.navigateToPage(CheckoutHubActivity.this, CartContentsActivity.class, 
											Intent.FLAG_ACTIVITY_CLEAR_TOP, 
											new StringPair[] { new StringPair("ResetCartStatus", Boolean.FALSE.toString()) });
								} else if (operationResult.getResponse().getOrderCode() == OrderResultCode.ScheduleNotAvailable) {
									// Delivery or pickup times no longer available								
									showAlert(R.string.checkoutSubmitOrderPageSubmitScheduleError, new Action<Void>() {
										@Override
										public void run(Void arg) {
											// Each failure path navigates with
											// FLAG_ACTIVITY_CLEAR_TOP, returning to the checkout
											// step that must be corrected rather than stacking a
											// new copy of it.
											Navigation.navigateToPage(CheckoutHubActivity.this, CheckoutScheduleSelectionActivity.class, 
													Intent.FLAG_ACTIVITY_CLEAR_TOP);
										}										
									});
								} else if (operationResult.getResponse().getOrderCode() == OrderResultCode.PromoCodeExpired 
										|| operationResult.getResponse().getOrderCode() == OrderResultCode.PromoCodeInvalid) {
									// Promotion code is no longer available
									showAlert(R.string.checkoutSubmitOrderPageSubmitPromoCodesError, new Action<Void>() {
										@Override
										public void run(Void arg) {
											Navigation.navigateToPage(CheckoutHubActivity.this, CheckoutPromoCodeActivity.class, 
													Intent.FLAG_ACTIVITY_CLEAR_TOP);
										}										
									});
								} 
								else if (operationResult.getResponse().getOrderCode() == OrderResultCode.MinimumOrderAmountNotMet) {
									// Starts with the generic minimum-amount message. It is
									// replaced by a type-specific message with the formatted
									// minimum only when the server sent preconditions and the
									// order type is Delivery, Pickup or Shipping.
									String errorMsg = getResources().getString(R.string.generalCheckoutFlowMinimumAmountError);
									
									if (operationResult.getResponse().getPreconditions() != null) {
										if (SessionData.current().getOrder().getOrderType() == OrderType.Delivery)
											errorMsg = String.format(getResources().getString(R.string.generalCheckoutFlowMinimumAmountDeliveryErrorMessage),
												String.valueOf(operationResult.getResponse().getPreconditions().getDisplayMinimumDeliveryOrderAmount()));
										else if (SessionData.current().getOrder().getOrderType() == OrderType.Pickup)
											errorMsg = String.format(getResources().getString(R.string.generalCheckoutFlowMinimumAmountPickupErrorMessage),
												String.valueOf(operationResult.getResponse().getPreconditions().getDisplayMinimumPickupOrderAmount()));
										else if (SessionData.current().getOrder().getOrderType() == OrderType.Shipping) 
											errorMsg = String.format(getResources().getString(R.string.generalCheckoutFlowMinimumAmountShippingErrorMessage),
												String.valueOf(operationResult.getResponse().getPreconditions().getDisplayMinimumDeliveryOrderAmount()));
									}
									// Minimum order amount not met
									showAlert(errorMsg, new Action<Void>() {
										@Override
										public void run(Void arg) {									
											Navigation.navigateToPage(CheckoutHubActivity.this, CartContentsActivity.class, 
													Intent.FLAG_ACTIVITY_CLEAR_TOP);
										}										
									});									
								}
								else if (operationResult.getResponse().getOrderCode() == OrderResultCode.DeliveryAddressOutOfRange) {
									// Address no longer within service radius
									showAlert(R.string.checkoutSubmitOrderPageSubmitOutOfRangeError, new Action<Void>() {
										@Override
										public void run(Void arg) {
											Navigation.navigateToPage(CheckoutHubActivity.this, CheckoutScheduleSelectionActivity.class, 
													Intent.FLAG_ACTIVITY_CLEAR_TOP);
										}										
									});
								} else if (operationResult.getResponse().getOrderCode() == OrderResultCode.PaymentFailed) {								
									// Payment failed
									showAlert(R.string.checkoutSubmitOrderPageSubmitPaymentError, new Action<Void>() {
										@Override
										public void run(Void arg) {
											Navigation.navigateToPage(CheckoutHubActivity.this, CheckoutPaymentMethodsListActivity.class, 
													Intent.FLAG_ACTIVITY_CLEAR_TOP);
										}										
									});
								}
								else if (operationResult.getResponse().getOrderCode() == OrderResultCode.UnderAge) {								
									showAlert(R.string.generalCheckoutFlowBirthDateUnderAgeErrorMsg, new Action<Void>() {
										@Override
										public void run(Void arg) {
											Navigation.navigateToPage(CheckoutHubActivity.this, CartContentsActivity.class, 
													Intent.FLAG_ACTIVITY_CLEAR_TOP);
										}										
									});
								}
								else {
									// An unhandled result code shows the general error with no
									// follow-up action, leaving the user on this screen to try
									// again.
									showAlert(R.string.checkoutSubmitOrderPageSubmitGeneralError, null);
								}								
							} else {
								handleServiceResultNotDoneStatus(operationResult, null, null);
							}
						}			
			});
		}
	}
			
	// --- Google Wallet Code -------------------------------------
	
	private void startGoogleFullWalletRequestProcess() {
		// Puts the screen in full-wallet mode; the wallet client then calls requestWalletObject
		// when it is ready.
		mGoogleWalletContext = CONTEXT_FULL_WALLET;
		
		startWalletClient();
	}

	@Override
	protected void requestWalletObject() {
		
		// Request object when the Google Wallet client is ready
		if (mGoogleWalletContext == CONTEXT_FULL_WALLET) {
			// In full-wallet mode a full wallet is requested for the current order. In masked mode
			// an existing masked wallet is changed, and a new one is requested only when the order
			// has none yet.
			WalletUtil.requestFullWallet(this, SessionData.current().getOrder(), mWalletClient, this);
		} else { // Masked wallet
			if (SessionData.current().getOrder().getMaskedWallet() != null) {
				WalletUtil.changeMaskedWallet(this, SessionData.current().getOrder(), mWalletClient, this);
			} else {
				WalletUtil.requestMaskedWallet(this, SessionData.current().getOrder(), mWalletClient, this);
			}
		}		
	}

	@Override
	protected void onRequestedWalletObjectReady(Intent data) {
							
		if (mGoogleWalletContext == CONTEXT_FULL_WALLET) {
			// Takes the wallet object from the returned intent under the wallet library's extra
			// key, full or masked depending on the current mode.
			FullWallet fullWallet = (FullWallet) data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET");										
			
			onFullWalletObjectReady(fullWallet);
		} else { // Masked wallet		
			MaskedWallet maskedWallet = (MaskedWallet) data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");				
			
			onMaskedWalletObjectReady(maskedWallet);
		}
	}
	
	/**
	 * Stores the payment method built from the full wallet and drops the masked wallet from the
	 * order. It then sets the received flag before calling submitOrder, so any later Pay Now press
	 * also goes straight to submission.
	 */
	protected void onFullWalletObjectReady(FullWallet fullWallet) {
		// Save the wallet value in the payment method for the order		
		SessionData.current().getOrder().setPaymentMethod(WalletUtil.getPaymentMethod(fullWallet));
		
		// Discard the masked wallet from the order, since it should not be used anymore
		SessionData.current().getOrder().setMaskedWallet(null);
		
		// Set this flag in order to avoid requesting the full wallet again
		fullWalletAlreadyReceived = true;
		
		// Save the order on the server
		submitOrder();
	}
	
	/**
	 * Stores the new masked wallet and clears the received flag, because any full wallet obtained
	 * earlier no longer matches this masked wallet.
	 */
	protected void onMaskedWalletObjectReady(MaskedWallet maskedWallet) {
		// Save the masked wallet in the order
		Order order = SessionData.current().getOrder();
		order.setMaskedWallet(maskedWallet);
		
		fullWalletAlreadyReceived = false;
		
		// Only delivery and shipping orders take the wallet's shipping address; pickup orders keep
		// theirs, since they display the store address anyway.
		if (order.getOrderType() == OrderType.Shipping || order.getOrderType() == OrderType.Delivery) {
			// Use the Google's Shipping Address for the order, replacing the delivery address
			order.setDeliveryAddress(WalletUtil.getAddress(maskedWallet.getShippingAddress()));				
		}
		
		// Redraws so the payment panel switches to the wallet email and description and the
		// delivery address shows the new value.
		initPageLayout();
	}

	@Override
	public void onMaskedWalletLoaded(ConnectionResult result, MaskedWallet wallet) {
							
		// Clears the progress indicator first, since every branch below either continues or ends
		// the flow.
		setOperationInProgress(false);
		
		// Three outcomes: success passes the masked wallet on; an error with a resolution goes to
		// the base class's authorization handling; anything else is logged and reported to the
		// user.
		if (result.isSuccess()) {
			Logger.debug("GOOGLE_WALLET", "Masked wallet received");
			
			onMaskedWalletObjectReady(wallet);
		} else if (result.hasResolution()) {
			// The error has a resolution the user can go through
			handleWalletAuthorization(result);			
		} 
		else {
			// The wallet could not be loaded
			Logger.debug("GOOGLE_WALLET", "Masked wallet could not be loaded: " + result.toString());
			showAlert(R.string.googleWalletGeneralError, null);					
		}			
	}

	@Override
	public void onFullWalletLoaded(ConnectionResult result, FullWallet wallet) {

		// Follows the same three-way handling as the masked case, except that success goes on to
		// order submission through onFullWalletObjectReady.
		setOperationInProgress(false);
		
		if (result.isSuccess()) {			
			Logger.debug("GOOGLE_WALLET", "Full wallet received");			
			
			onFullWalletObjectReady(wallet);
		} else if (result.hasResolution()) {
			// The error has a resolution the user can go through
			handleWalletAuthorization(result);				
		} else {
			// The wallet could not be loaded
			Logger.debug("GOOGLE_WALLET", "Full wallet could not be loaded: " + result.toString());
			showAlert(R.string.googleWalletGeneralError, null);				
		}		
	}
}
