/*
 * Fills the receipt page layout from an Order and its Store, hiding each view, row or section that
 * has no data or is switched off in AppSettings instead of leaving it blank. initViewInfo is the
 * one entry point: it writes the store header, order identity, times, schedule and merchant
 * status. It then calls initItemList for the item rows, sets the money totals, calls
 * initPointsAndPromoCodesLayout and fills the order instructions. It finishes with
 * initPaymentMethodAndAddressViewInfo and only then shows the order layout. Subclasses supply the
 * layout and call initViewInfo once an order is available.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.CartItem;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderType;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;
import dalvirel.qwikcart.phone.android.model.PaymentType;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.model.Ticket;
import dalvirel.qwikcart.phone.android.services.contract.IOrdersService;

import java.text.DateFormat;

/**
 * Abstract base for receipt screens; it fixes the service type to IOrdersService and leaves
 * loading and layout choice to subclasses such as ReceiptActivity.
 */
public abstract class ReceiptBaseActivity extends LoadOnStartActivity<IOrdersService> {

    /**
     * Class constructor instantiating the objects that this class is dependent on.
     */
    public ReceiptBaseActivity() {
        // The orders service is resolved from the application context when the activity object is
        // constructed and handed to LoadOnStartActivity, which is where subclasses later reach it
        // through getService().
        super(IoCContainer.getOrdersService(QwikCartApp.getContext()));
    }

    /**
     * Sets the content information in the correct text fields of the view.
     *
     * @param order [not null] Order object containing all the order details.
     * @param store [not null] Store object containing all the store details.
     */
    protected final void initViewInfo(Order order, Store store) {
        // The address may be null; each address-dependent view below checks it on its own and is
        // hidden in that case, while the store itself is dereferenced here and so must not be
        // null.
        Address address = store.getAddress();

        TextView storeNameTextView = (TextView) findViewById(R.id.receiptPageStoreName);
        // A store name that is null or empty hides the view rather than showing an empty line.
        if (!Helper.isNullOrEmpty(store.getName())) {
            storeNameTextView.setText(store.getName());
        } else {
            storeNameTextView.setVisibility(View.GONE);
        }

        TextView street1TextView = (TextView) findViewById(R.id.receiptPageStreet1);
        if ((address == null) || Helper.isNullOrEmpty(address.getStreet1())) {
            street1TextView.setVisibility(View.GONE);
        } else {
            street1TextView.setText(address.getStreet1());
        }

        TextView street2TextView = (TextView) findViewById(R.id.receiptPageStreet2);
        if ((address == null) || (Helper.isNullOrEmpty(address.getStreet2()))) {
            street2TextView.setVisibility(View.GONE);
        } else {
            street2TextView.setText(address.getStreet2());
        }

        // The city line is built from up to three parts, and a separator is added only when a
        // later part exists, so no trailing comma or space appears. For example, city
        // "Springfield", state "IL" and postal "62701" give "Springfield, IL 62701"; city and
        // postal only give "Springfield, 62701"; state only gives "IL". If all three are empty,
        // the view stays visible with empty text.
        TextView addressTextView = (TextView) findViewById(R.id.receiptPageAddress);
        if (address != null) {
            StringBuilder result = new StringBuilder();
            if (!Helper.isNullOrEmpty(address.getCity())) {
                result.append(address.getCity());
                if ((!Helper.isNullOrEmpty(address.getStateProvince())) || (!Helper.isNullOrEmpty(address.getPostalCode()))) {
                    result.append(", ");
                }
            }
            if (!Helper.isNullOrEmpty(address.getStateProvince())) {
                result.append(address.getStateProvince());
                if (!Helper.isNullOrEmpty(address.getPostalCode())) {
                    result.append(" ");
                }
            }
            if (!Helper.isNullOrEmpty(address.getPostalCode())) {
                result.append(address.getPostalCode());
            }
            addressTextView.setText(result.toString());
        } else {
            addressTextView.setVisibility(View.GONE);
        }

        TextView phoneNumberTextView = (TextView) findViewById(R.id.receiptPagePhoneNumber);
        // Only the presence of the raw phone number is checked; the text shown is the store's
        // formatted version.
        if ((store == null) || (store.getPhoneNumber() == null)) {
            phoneNumberTextView.setVisibility(View.GONE);
        } else {
            phoneNumberTextView.setText(store.getFormattedPhoneNumber());
        }

        // The order ID is shown as is, and hidden when it is null.
        TextView orderIdTextView = (TextView) findViewById(R.id.receiptPageOrderId);
        if ((order == null) || (order.getOrderId() == null)) {
            orderIdTextView.setVisibility(View.GONE);
        } else {
            orderIdTextView.setText(order.getOrderId());
        }

        TextView orderSubmissionTimeTextView = (TextView) findViewById(R.id.receiptPageOrderSubmissionTime);
        if ((order == null) || (order.getSubmissionTime() == null)) {
            orderSubmissionTimeTextView.setVisibility(View.GONE);
        } else {
            orderSubmissionTimeTextView.setText(Helper.formatWithShortDate(order.getSubmissionTime()));
        }

        // The estimated-time label follows the order type: Delivery and Shipping have their own
        // strings, and every other type, Pickup included, gets the pickup label.
        TextView orderEstimatedTextView = (TextView) findViewById(R.id.receiptPageOrderEstimatedText);
        if (order != null) {
            if (order.getOrderType() == OrderType.Delivery) {
                orderEstimatedTextView.setText(R.string.receiptPageOrderEstimatedDeliveryTime);
            } else if (order.getOrderType() == OrderType.Shipping) {
                orderEstimatedTextView.setText(R.string.receiptPageOrderEstimatedShippingTime);
            } else {
                orderEstimatedTextView.setText(R.string.receiptPageOrderEstimatedPickUpTime);
            }
        } else {
            orderEstimatedTextView.setVisibility(View.GONE);
        }

        // Without a schedule the whole schedule section is hidden, not just the time field.
        if (order.getSchedule() != null) {
            TextView orderScheduleTimeBeginTextView = (TextView) findViewById(R.id.receiptPageOrderScheduleTimeBegin);
            // Shipping orders, and Delivery orders when delivery schedule selection is not
            // allowed, show a full date with a short time. All other orders show a medium date
            // with a short time. When the schedule has a title, that title is appended after a
            // space and the last formatDate argument is false; without a title it is true.
            if ((order.getOrderType() == OrderType.Shipping) || ((order.getOrderType() == OrderType.Delivery) && !AppSettings.isDeliveryScheduleSelectionAllowed())) {
                orderScheduleTimeBeginTextView.setText(Helper.formatDate(order.getSchedule().getStartTimeAsDate(), DateFormat.FULL, DateFormat.SHORT, false));
            } else {
                String dateTime;
                if (Helper.isNullOrEmpty(order.getSchedule().getTitle())) {
                    dateTime = Helper.formatDate(order.getSchedule().getStartTimeAsDate(), DateFormat.MEDIUM, DateFormat.SHORT, true);
                } else {
                    dateTime = Helper.formatDate(order.getSchedule().getStartTimeAsDate(), DateFormat.MEDIUM, DateFormat.SHORT, false) + " " + order.getSchedule().getTitle();
                }

                orderScheduleTimeBeginTextView.setText(dateTime);
            }
        } else {
            findViewById(R.id.receiptPageOrderScheduleSection).setVisibility(View.GONE);
        }

        // The status section is made visible explicitly in the other branch, so its state does not
        // depend on its initial visibility in the layout.
        if ((order.getMerchantOrderStatus() == null) || (Helper.isNullOrEmpty(order.getMerchantOrderStatus().getStatus()))) {
            findViewById(R.id.receiptPageOrderMerchantStatusSection).setVisibility(View.GONE);
        } else {
            findViewById(R.id.receiptPageOrderMerchantStatusSection).setVisibility(View.VISIBLE);
            TextView statusMessage = (TextView) findViewById(R.id.receiptPageOrderMerchantStatusMessage);
            statusMessage.setText(order.getMerchantOrderStatus().getStatus());
            // The indicator view's background is cast directly, so the layout must give it a
            // GradientDrawable (shape) background or this line throws ClassCastException.
            GradientDrawable statusIndicator = (GradientDrawable) findViewById(R.id.receiptPageOrderMerchantStatusIndicator).getBackground();
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, and
            // NullPointerException or IndexOutOfBoundsException for a missing or empty one. In
            // that case the whole status section is hidden rather than shown in a default color.
            try {
                // The parsed color is applied to both the indicator and the message text so they
                // match; for example "#FF0000" makes both red.
                int color = Color.parseColor(order.getMerchantOrderStatus().getColor());
                statusIndicator.setColor(color);
                statusMessage.setTextColor(color);
            } catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException ex) {
                //Hide the section if the color is not set correctly from the backend
                findViewById(R.id.receiptPageOrderMerchantStatusSection).setVisibility(View.GONE);
            }
        }

        // Item rows are added before the totals are filled; the rest of this method assumes order
        // is not null.
        initItemList(order);

        TextView receiptPageSubtotalTextView = (TextView) findViewById(R.id.receiptPageSubtotal);
        receiptPageSubtotalTextView.setText(order.getDisplaySubTotal());

        // The services fee row is shown only when service fees are enabled in AppSettings;
        // otherwise the whole row is hidden, label included.
        if (AppSettings.getServiceFeesEnabled()) {
            TextView totalServicesFeeTextView = (TextView) findViewById(R.id.receiptPageTotalServicesFee);
            totalServicesFeeTextView.setText(order.getDisplayTotalServicesFee());
        } else {
            findViewById(R.id.receiptPageTotalServicesFeeRow).setVisibility(View.GONE);
        }

        TextView orderPickupDeliveryFeeLabelTextView = (TextView) findViewById(R.id.receiptPageTotalDeliveryMethodFeeLabel);
        TextView orderPickupDeliveryFeeTextView = (TextView) findViewById(R.id.receiptPageTotalDeliveryMethodFee);

        // The fee label and amount use the same three-way split by order type as the
        // estimated-time label, so any type other than Delivery or Shipping shows the pickup fee.
        if (order != null) {
            if (order.getOrderType() == OrderType.Delivery) {
                orderPickupDeliveryFeeLabelTextView.setText(R.string.receiptPageDeliveryFeeTotal);
                orderPickupDeliveryFeeTextView.setText(order.getDisplayDeliveryFee());
            } else if (order.getOrderType() == OrderType.Shipping) {
                orderPickupDeliveryFeeLabelTextView.setText(R.string.receiptPageShippingFeeTotal);
                orderPickupDeliveryFeeTextView.setText(order.getDisplayShippingFee());
            } else {
                orderPickupDeliveryFeeLabelTextView.setText(R.string.receiptPagePickupFeeTotal);
                orderPickupDeliveryFeeTextView.setText(order.getDisplayPickupFee());
            }
        }

        // The discounts row is hidden only when both point redemption is off and no promotion
        // codes are allowed. With redemption off but a maximum of 1 code, the row is still shown.
        if (!AppSettings.isPointRedemptionEnabled() && AppSettings.getMaxNumberOfPromotionCodes() <= 0) {
            findViewById(R.id.receiptPageTotalDiscountsRow).setVisibility(View.GONE);
        } else {
            TextView receiptPageDiscountsTextView = (TextView) findViewById(R.id.receiptPageDiscounts);
            receiptPageDiscountsTextView.setText(order.getDisplayTotalDiscountsAmount());
        }

        TextView receiptPageTaxTextView = (TextView) findViewById(R.id.receiptPageTax);
        receiptPageTaxTextView.setText(order.getDisplayTotalTax());

        TextView receiptPageTotalTextView = (TextView) findViewById(R.id.receiptPageTotal);
        // The total field shows the balance due from the order, not a sum computed here.
        receiptPageTotalTextView.setText(order.getDisplayBalanceDue());

        initPointsAndPromoCodesLayout(order);

        // Order Instructions
        if (AppSettings.isOrderInstructionsFieldEnabled()) {
            findViewById(R.id.receiptPageOrderInstructionsSection).setVisibility(View.VISIBLE);
            TextView orderInstructionsTextView = (TextView) findViewById(R.id.receiptPageOrderInstructionsValue);
            // Empty or null instructions fall back to a default string from resources, so the
            // visible section never shows blank text.
            if (!Helper.isNullOrEmpty(order.getOrderInstructions())) {
                orderInstructionsTextView.setText(order.getOrderInstructions());
            } else {
                orderInstructionsTextView.setText(getResources().getString(R.string.receiptPageReceiptOrderInstructionsDefaultValue));
            }
        } else {
            findViewById(R.id.receiptPageOrderInstructionsSection).setVisibility(View.GONE);
        }

        initPaymentMethodAndAddressViewInfo(order, store);

        // The order layout is made visible only as the last step, after every field above has been
        // set or hidden.
        findViewById(R.id.receiptPageOrderLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Initializes the item list details in the proper data fields of the view.
     *
     * @param order [not null] Order object containing all the order details.
     */
    private void initItemList(final Order order) {
        // The container is not cleared here, so each call appends a full set of rows; the method
        // is meant to run once per displayed order.
        LinearLayout receiptPageItemListContainer = (LinearLayout) findViewById(R.id.receiptPageItemListContainer);
        if ((order != null) && (order.getCartItems() != null)) {
            for (final CartItem cartItem : order.getCartItems()) {
                // Each row is inflated without a parent and attached by addView at the end of the
                // loop. The quantity uses BigDecimal.toPlainString, so a value such as 1E+1 is
                // shown as "10" rather than in exponent form.
                LinearLayout tempNewRow = (LinearLayout) getLayoutInflater().inflate(R.layout.receiptpageitemrow, null);
                ((TextView) tempNewRow.findViewById(R.id.receiptPageItemName)).setText(cartItem.getName());
                ((TextView) tempNewRow.findViewById(R.id.receiptPageItemQty)).setText(cartItem.getQuantity().toPlainString());
                ((TextView) tempNewRow.findViewById(R.id.receiptPageItemPrice)).setText(cartItem.getDisplayPriceConfigured());
                Button viewTicketsButton = (Button) tempNewRow.findViewById(R.id.receiptPageViewTicketsButton);
                // The tickets button appears only for items that carry at least one code; a null
                // or empty code list hides it.
                if ((cartItem.getCodes() == null) || (cartItem.getCodes().size() <= 0)) {
                    viewTicketsButton.setVisibility(View.GONE);
                } else {
                    viewTicketsButton.setVisibility(View.VISIBLE);
                    viewTicketsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tickets are passed through the static TicketViewActivity.tickets
                            // field, so it must be assigned before startActivity. They are built
                            // from the session user's first name, the order ID, the item name and
                            // the item's codes, captured through the final order and cartItem.
                            TicketViewActivity.tickets = Ticket.constructTickets(SessionData.current().getUser().getUserFirstName(), order.getOrderId(), cartItem.getName(), cartItem.getCodes());
                            ReceiptBaseActivity.this.startActivity(new Intent(ReceiptBaseActivity.this, TicketViewActivity.class));
                        }
                    });
                }

                receiptPageItemListContainer.addView(tempNewRow);
            }
        }
    }

    /**
     * Sets the payment method and address information in the correct data fields of the view.
     *
     * @param order [not null] Order object containing all the order details.
     * @param store [may be null] Store object containing all the store details.
     */
    private void initPaymentMethodAndAddressViewInfo(Order order, Store store) {
        // Both a payment method and a card are required; otherwise the payment and billing
        // sections are both hidden.
        if ((order.getPaymentMethod() != null) && (order.getPaymentMethod().getCard() != null)) {
            findViewById(R.id.receiptPagePaymentMethodSection).setVisibility(View.VISIBLE);
            findViewById(R.id.receiptPageBillingAddressSection).setVisibility(View.VISIBLE);

            TextView paymentCardHolderName = (TextView) findViewById(R.id.receiptPagePaymentMethodCardholderNameTextView);
            TextView paymentCardNumber = (TextView) findViewById(R.id.receiptPagePaymentMethodCardNumberTextView);
            TextView paymentCardType = (TextView) findViewById(R.id.receiptPagePaymentMethodCardTypeTextView);

            PaymentMethod pMethod = order.getPaymentMethod();

            paymentCardHolderName.setText(pMethod.getCard().getHolderName());
            // For GoogleWallet the logo replaces the card type, and the number field shows the
            // payment name instead of the masked card number. Every other type hides the logo and
            // shows the masked number and card type description.
            if (order.getPaymentMethod().getPaymentType() == PaymentType.GoogleWallet) {
                findViewById(R.id.receiptPageGoogleWalletLogo).setVisibility(View.VISIBLE);
                paymentCardType.setVisibility(View.GONE);
                paymentCardNumber.setText(pMethod.getPaymentName());
            } else {
                findViewById(R.id.receiptPageGoogleWalletLogo).setVisibility(View.GONE);
                paymentCardType.setVisibility(View.VISIBLE);
                paymentCardNumber.setText(pMethod.getCard().getMaskedNumber());
                paymentCardType.setText(pMethod.getCard().getCardTypeDescription());
            }

            // The billing section was made visible above but is hidden again here when the payment
            // method has no billing address.
            if (pMethod.getBillingAddress() != null) {
                TextView billingAddressName = (TextView) findViewById(R.id.receiptPageBillingAddressNameTextView);
                TextView billingAddressStreet = (TextView) findViewById(R.id.receiptPageBillingAddressStreetTextView);
                TextView billingAddressCityStateZip = (TextView) findViewById(R.id.receiptPageBillingAddressCityStateZipTextView);

                billingAddressName.setText(pMethod.getBillingAddress().getFullName());
                billingAddressStreet.setText(pMethod.getBillingAddress().getStreet1());
                billingAddressCityStateZip.setText(pMethod.getBillingAddress().getCityStateAndPostalCode());
            } else {
                findViewById(R.id.receiptPageBillingAddressSection).setVisibility(View.GONE);
            }

        } else {
            findViewById(R.id.receiptPagePaymentMethodSection).setVisibility(View.GONE);
            findViewById(R.id.receiptPageBillingAddressSection).setVisibility(View.GONE);
        }

        TextView addressTitle = (TextView) findViewById(R.id.receiptPageFulfillmentAddressTitleTextView);
        TextView addressStreet = (TextView) findViewById(R.id.receiptPageFulfillmentAddressStreetTextView);
        TextView addressCityStateZip = (TextView) findViewById(R.id.receiptPageFulfillmentAddressCityStateZipTextView);
        TextView addressPhone = (TextView) findViewById(R.id.receiptPageFulfillmentAddressPhoneTextView);
        TextView addressFullName = (TextView) findViewById(R.id.receiptPageFulfillmentAddressNameTextView);

        // Pickup orders show the store address and formatted phone without a name. Delivery and
        // Shipping orders show the order's delivery address with the name and without a phone. Any
        // other case, such as a Pickup order with no store address or a Delivery order with no
        // delivery address, hides the whole fulfillment section.
        if ((order.getOrderType() == OrderType.Pickup) && (store != null) && (store.getAddress() != null)) {
            findViewById(R.id.receiptPageFulfillmentAddressSection).setVisibility(View.VISIBLE);
            addressFullName.setVisibility(View.GONE);
            addressTitle.setText(R.string.receiptPagePickupAddressTitle);
            addressStreet.setText(store.getAddress().getStreet1());
            addressCityStateZip.setText(store.getAddress().getCityStateAndPostalCode());
            addressPhone.setText(store.getFormattedPhoneNumber());
        } else if (((order.getOrderType() == OrderType.Delivery) || (order.getOrderType() == OrderType.Shipping)) && (order.getDeliveryAddress() != null)) {
            findViewById(R.id.receiptPageFulfillmentAddressSection).setVisibility(View.VISIBLE);
            // Delivery and Shipping share the address fields and differ only in the section title.
            if (order.getOrderType() == OrderType.Delivery) {
                addressTitle.setText(R.string.receiptPageDeliveryAddressTitle);
            } else {
                addressTitle.setText(R.string.receiptPageShippingAddressTitle);
            }
            Address address = order.getDeliveryAddress();
            addressFullName.setVisibility(View.VISIBLE);
            addressFullName.setText(address.getFullName());
            addressStreet.setText(address.getStreet1());
            addressCityStateZip.setText(address.getCityStateAndPostalCode());
            addressPhone.setVisibility(View.GONE);
        } else {
            findViewById(R.id.receiptPageFulfillmentAddressSection).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the promotional code field in the proper section of the page layout.
     *
     * @param order The Order object for which the promotional layout is being initialized.
     */
    private void initPointsAndPromoCodesLayout(Order order) {
        // Promotional code section
        if (AppSettings.arePromotionCodesEnabled()) {
            TextView receiptPagePromotionalCodeTextView = (TextView) findViewById(R.id.receiptPagePointsPromotionalCode);
            // The promotion code section is shown only when codes are enabled, the order has a
            // promotion code, and its code string is not empty; in every other case it is hidden.
            if ((order == null) || (order.getPromotionCode() == null) || (Helper.isNullOrEmpty(order.getPromotionCode().getCode()))) {
                findViewById(R.id.receiptPagePromotionalCodeSection).setVisibility(View.GONE);
            } else {
                receiptPagePromotionalCodeTextView.setText(order.getPromotionCode().getCode());
            }
        } else {
            findViewById(R.id.receiptPagePromotionalCodeSection).setVisibility(View.GONE);
        }
    }
}
