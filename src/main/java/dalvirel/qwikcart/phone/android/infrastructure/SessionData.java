/*
 * Holds process-wide session state (device, user, store, cart, order, account summary), created
 * once and filled from the local database. The device, user, store and cart setters save through
 * the database handler. Device and user changes also rebuild the Authorization entry in
 * BaseService's shared header list, and a store change empties the cart.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import dalvirel.qwikcart.phone.android.model.AccountSummary;
import dalvirel.qwikcart.phone.android.model.Cart;
import dalvirel.qwikcart.phone.android.model.Device;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.model.User;
import dalvirel.qwikcart.phone.android.services.BaseService;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class SessionData {

    private final static Object LOCK = new Object();

    private static volatile SessionData current;

    private static final String OAUTH_HEADER_VALUE = "OAuth %1$s %2$s";
    private static final String HTTP_AUTHORIZATION_HEADER = "Authorization";

    public static SessionData current() {

        if (current == null) {
            synchronized (LOCK) {
                if (current == null) {
                    // The field is assigned before readState, so the current() call inside
                    // setAuthorizationHeader during loading returns this instance rather than
                    // creating another.
                    current = new SessionData();
                    current.readState();
                }
            }
        }
        return current;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
        // The header is rebuilt before saving, so the next request already uses the new secret; a
        // null device drops the secret from it.
        setAuthorizationHeader();
        IoCContainer.getDatabaseHandler(QwikCartApp.getContext()).save(this.device, Device.class);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        setAuthorizationHeader();
        IoCContainer.getDatabaseHandler(QwikCartApp.getContext()).save(this.user, User.class);
    }

    public Store getStore() {
        return store;
    }

    /**
     * The cart is reset when the store goes from none to some, from some to none, or to a
     * different store id; ids "A" then "B" reset it, while "A" then "A" keep it. Calling getCart()
     * may first create and save an empty cart.
     */
    public void setStore(Store store) {

        //check if there is cart and store changed
        if (getCart() != null &&
                ((this.store == null && store != null)
                        || (this.store != null && store == null)
                        || (this.store != null && !this.store.getStoreId().equals(store.getStoreId())))) {

            //reset cart
            getCart().resetCart();
            IoCContainer.getDatabaseHandler(QwikCartApp.getContext()).save(this.cart, Cart.class);
        }

        this.store = store;

        //update local database
        IoCContainer.getDatabaseHandler(QwikCartApp.getContext()).save(this.store, Store.class);
    }

    public Cart getCart() {
        if (this.cart == null) {
            // A null cart, such as one readState could not load, is replaced by a new saved Cart,
            // so this never returns null.
            setCart(new Cart());
        }

        return this.cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
        storeCart();
    }

    /**
     * Persists in-place changes made to the object returned by getCart(); does nothing when cart
     * is null.
     */
    public void storeCart() {

        if (this.cart != null) {
            IoCContainer.getDatabaseHandler(QwikCartApp.getContext()).save(this.cart, Cart.class);
        }
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        // Kept in memory only: not saved here and not loaded by readState.
        this.order = order;
    }

    public AccountSummary getAccountSummary() {
        return accountSummary;
    }

    /**
     * Copies first name and phone into the current user, which must be non-null, then goes through
     * setStore, so a different default store also empties the cart.
     */
    public void setAccountSummary(AccountSummary accountSummary) {
        this.accountSummary = accountSummary;

        //add data to other places as well
        this.getUser().setUserFirstName(accountSummary.getUserFirstName());
        this.getUser().setPhone(accountSummary.getPhoneNumber());

        this.setStore(accountSummary.getDefaultStore());
    }


    // -------------------------------------------------------------------------------------

    private Device device;
    private User user;
    private Store store;
    private Cart cart = new Cart();
    private Order order = null;
    private AccountSummary accountSummary = new AccountSummary();


    private SessionData() {
        // make a singleton
    }

    /**
     * Builds "OAuth <secret> <token>" from the device secret and user token, each defaulting to an
     * empty string; secret "s" with no user gives "OAuth s ". With neither present, the old entry
     * is removed and none is added. Returns the shared header list itself.
     */
    public static ArrayList<NameValuePair> setAuthorizationHeader() {

        String secret = "";
        String token = "";

        if (current().getDevice() != null
                && current.getDevice().getSecret() != null) {
            secret = current.getDevice().getSecret().getSecret();
        }

        if (current.getUser() != null
                && current.getUser().getToken() != null) {
            token = current.getUser().getToken().getToken();
        }

        ArrayList<NameValuePair> defalutHeaders = BaseService.getDefaultHeaders();

        //check if there is existing authorization header and remote it
        NameValuePair oldValuePair = getObjectBasedOnKey(defalutHeaders, HTTP_AUTHORIZATION_HEADER);

        //we have to delete the old value
        if (oldValuePair != null)
            defalutHeaders.remove(oldValuePair);

        //add new only if there are tokens
        if (!secret.equals("") || !token.equals("")) {
            defalutHeaders.add(new BasicNameValuePair(HTTP_AUTHORIZATION_HEADER,
                    String.format(OAUTH_HEADER_VALUE, secret, token)));

            Logger.verbose("AUTH", "New auth header set");
        }

        return defalutHeaders;
    }

    public static void signOutUser() {
        // Clearing the user through setUser also drops the token from the header and passes null
        // to the database save.
        SessionData.current().setUser(null);
    }

    public static boolean isUserSignedIn() {
        return current().getUser() != null;
    }

    // -------------------------------------------------------------------------------------

    private void readState() {
        user = IoCContainer.getDatabaseHandler(QwikCartApp.getContext()).read(User.class);
        device = IoCContainer.getDatabaseHandler(QwikCartApp.getContext()).read(Device.class);
        store = IoCContainer.getDatabaseHandler(QwikCartApp.getContext()).read(Store.class);
        cart = IoCContainer.getDatabaseHandler(QwikCartApp.getContext()).read(Cart.class);

        setAuthorizationHeader();

    }

    /**
     * Returns the first pair whose name equals key exactly, case included, or null for a null list
     * or no match.
     */
    private static NameValuePair getObjectBasedOnKey(ArrayList<NameValuePair> currentList, String key) {

        if (currentList != null) {
            for (NameValuePair current : currentList) {
                if (current.getName().equals(key)) {
                    return current;
                }
            }
        }

        return null;
    }

}
