/*
 * Converts between the app's order and payment model and Google Wallet requests and responses. A
 * masked wallet is requested with a cart built from the order's balance due, and the result comes
 * back to the caller's listener. changeMaskedWallet and requestFullWallet reuse the Google
 * transaction id kept on the order's masked wallet, so they need one stored on the order first. A
 * returned FullWallet is then turned into a PaymentMethod holding a credit card and billing
 * address.
 */
package dalvirel.qwikcart.phone.android.infrastructure.google;

import android.app.Activity;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.CreditCard;
import dalvirel.qwikcart.phone.android.model.CreditCardType;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderType;
import dalvirel.qwikcart.phone.android.model.PaymentMethod;
import dalvirel.qwikcart.phone.android.model.PaymentType;

import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.WalletClient;
import com.google.android.gms.wallet.WalletConstants;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class WalletUtil {
    
    public static final String USD_CURRENCY = "USD";

    public static int getWalletEnvironment() {
		// Only the exact setting "PRODUCTION" selects the production environment; any other value,
		// null included, gives the sandbox, since equals is called on the literal.
		return "PRODUCTION".equals(AppSettings.getGoogleInstantBuyEnvironment()) ? WalletConstants.ENVIRONMENT_PRODUCTION : WalletConstants.ENVIRONMENT_SANDBOX;
    }

    private static final String TAG_WALLET = "GOOGLE_WALLET";

	public static void requestMaskedWallet(final Activity activity, final Order order, final WalletClient walletClient, WalletClient.OnMaskedWalletLoadedListener listener) {
    	Logger.debug(TAG_WALLET, "Requesting masked wallet");
		// The estimated total below and the cart total come from the same balance due, so both
		// show the same formatted amount.
		Cart cart = buildGoogleWalletCart(activity, order);
    	// A shipping address is asked for on every order type except Pickup.
    	MaskedWalletRequest mMaskedWalletRequest = MaskedWalletRequest.newBuilder()
    			.setMerchantName(activity.getResources().getString(R.string.applicationName))
				.setCurrencyCode(USD_CURRENCY)
				.setCart(cart)
				.setEstimatedTotalPrice(getFormattedValue(order.getBalanceDue()))
				.setShippingAddressRequired(order.getOrderType() != OrderType.Pickup)
				.build();

    	walletClient.loadMaskedWallet(mMaskedWalletRequest, listener);
    }
    
    public static void changeMaskedWallet(final Activity activity, final Order order, final WalletClient walletClient, WalletClient.OnMaskedWalletLoadedListener listener) {
    	Logger.debug(TAG_WALLET, "Changing masked wallet");
		// Reads the transaction id from the order's masked wallet, which must not be null here.
		walletClient.changeMaskedWallet(order.getMaskedWallet().getGoogleTransactionId(), "", listener);
	}

	public static void requestFullWallet(final Activity activity, final Order order, final WalletClient walletClient, WalletClient.OnFullWalletLoadedListener listener) {
		Logger.debug(TAG_WALLET, "Requesting masked wallet");
		Cart cart = buildGoogleWalletCart(activity, order);
		// Both the transaction id and the cart must match the masked wallet request made earlier
		// for this order.
		FullWalletRequest fullWalletRequest = FullWalletRequest.newBuilder()
				.setGoogleTransactionId(order.getMaskedWallet().getGoogleTransactionId())
				.setCart(cart)
				.build();
		walletClient.loadFullWallet(fullWalletRequest, listener);
	}

	public static Cart buildGoogleWalletCart(final Activity activity, final Order order) {
		// The cart carries only currency and total price, with no line items.
		Cart.Builder cartBuilder = Cart.newBuilder()
				.setCurrencyCode(USD_CURRENCY)
				.setTotalPrice(getFormattedValue(order.getBalanceDue()));
		return cartBuilder.build();
	}


	public static String getFormattedValue(BigDecimal value){
		// The default locale decides the separators, and rounding follows HALF_EVEN; in a US
		// locale 1234.5 gives "1,234.50", 3 gives "3.00" and 2.345 gives "2.34".
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		return numberFormat.format(value);
	}

	public static Address getAddress(com.google.android.gms.wallet.Address googleWalletAddress) {
		// A null Wallet address yields a null Address rather than an empty one.
		Address address = null;
		if (googleWalletAddress != null){
			address = new Address();
			address.setCity(googleWalletAddress.getCity());
			address.setCountry(googleWalletAddress.getCountryCode());
			address.setFullName(googleWalletAddress.getName());
			address.setPostalCode(googleWalletAddress.getPostalCode());
			address.setStateProvince(googleWalletAddress.getState());
			address.setStreet1(googleWalletAddress.getAddress1());
			// The third address line is joined to the second with a space only when it has text,
			// so "Apt 4" and "Floor 2" become "Apt 4 Floor 2".
			address.setStreet2(googleWalletAddress.getAddress2() + (Helper.isNullOrEmpty(googleWalletAddress.getAddress3()) ? "" : " " + googleWalletAddress.getAddress3()));
		}
		return address;
	}

	public static CreditCard getCreditCard(FullWallet fullWallet) {
		CreditCard creditCard = new CreditCard();
		creditCard.setCardType(CreditCardType.GoogleWallet);
		// The holder name is filled from the wallet's email, and the card fields below come from
		// the proxy card.
		creditCard.setHolderName(fullWallet.getEmail());
		creditCard.setNumber(fullWallet.getProxyCard().getPan());
		creditCard.setCode(fullWallet.getProxyCard().getCvn());
		creditCard.setExpireYear(fullWallet.getProxyCard().getExpirationYear());
		creditCard.setExpireMonth(fullWallet.getProxyCard().getExpirationMonth());
		return creditCard;
	}

	public static PaymentMethod getPaymentMethod(FullWallet fullWallet) {
		// The billing address may come back null when the wallet has none.
		Address address = WalletUtil.getAddress(fullWallet.getBillingAddress());
		CreditCard creditCard = WalletUtil.getCreditCard(fullWallet);

		PaymentMethod paymentMethod = new PaymentMethod();
		paymentMethod.setPaymentType(PaymentType.GoogleWallet);
		paymentMethod.setPaymentId(fullWallet.getGoogleTransactionId());
		// Uses the first payment description, so the wallet must return at least one.
		paymentMethod.setPaymentName(fullWallet.getPaymentDescriptions()[0]);
		paymentMethod.setCard(creditCard);
		paymentMethod.setBillingAddress(address);
		paymentMethod.setPreferred(false);
		return paymentMethod;
	}

}
