package dalvirel.qwikcart.phone.android.services;

import android.content.Context;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.services.contract.IStoresService;
import dalvirel.qwikcart.phone.android.services.model.AddressRangeValidationResult;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * StoresService exposes methods that helps clients retrieve stores and validate addresses via a backend service.
 */
public final class StoresService extends BaseService implements IStoresService {
    // Remote Service Endpoints
    /////////////////////////////////////////////////////////////////////////////

    private static final String GET_ALL_STORES_SERVICE_PATH = "%1$s/store/showAll?business=%2$s&max=%3$s&startIdx=%4$s";
    /**
     * The store id fills the path segment (%2$s) and the business id fills the query, so callers
     * of this template pass storeId before business.
     */
    private static final String GET_STORE_DETAILS_SERVICE_PATH = "%1$s/store/%2$s?business=%3$s";
    /**
     * In the postal-code and coordinates templates startIdx comes before max. In the all-stores
     * template the order is the reverse, so each call passes its arguments in its own template's
     * order.
     */
    private static final String SEARCH_STORES_BY_POSTAL_CODE_SERVICE_PATH = "%1$s/store/getByPostalCode?business=%2$s&code=%3$s&startIdx=%4$s&max=%5$s";
    /**
     * lat and lon are inserted as the text produced by Double.toString at the call site.
     */
    private static final String SEARCH_STORES_BY_COORDINATES_SERVICE_PATH = "%1$s/store/getByLocation?business=%2$s&lat=%3$s&lon=%4$s&startIdx=%5$s&max=%6$s";
    /**
     * The store id goes in the path and the business id in the query. The address itself travels
     * in the request body, not the URL.
     */
    private static final String VALIDATE_DELIVERY_ADDRESS_SERVICE_PATH = "%1$s/store/%2$s/validateDeliveryAddress?business=%3$s";

    // Construction
    /////////////////////////////////////////////////////////////////////////////

    /**
     * Initializes a new instance of the StoresService object.
     *
     * @param applicationContext The application's context
     */
    public StoresService(Context applicationContext) {
        super(applicationContext);
    }

    // API
    /////////////////////////////////////////////////////////////////////////////

    /**
     * Loads stores from the backend service.
     * @param business The business identifier.
     * @param max   The maximum number of stores.
     * @param startIdx  The starting index for the maximum number of stores.
     * @param callback the callback for notifying results
     */
    @Override
    public void getAllStores(String business, int max, int startIdx, Action<ServiceResult<List<Store>>> callback) {
        // Here max fills %3$s and startIdx fills %4$s, which matches the method's parameter order.
        String absoluteURL = constructUrlEncoded(GET_ALL_STORES_SERVICE_PATH, getServerEndpoint(), business, Integer.toString(max), Integer.toString(startIdx));
        get(absoluteURL, null, callback, new TypeToken<List<Store>>(){});
    }

    /**
     * Loads stores from the backend service.
     * @param business The business identifier.
     * @param latRef   The latitude search reference.
     * @param lonRef   The longitude search reference.
     * @param max   The maximum number of stores.
     * @param startIdx  The starting index for the maximum number of stores.
     * @param callback the callback for notifying results
     */
    @Override
    public void searchStores(String business, double latRef, double lonRef, int max, int startIdx, Action<ServiceResult<List<Store>>> callback) {
        // The method receives max before startIdx but passes them swapped to fill %5$s and %6$s.
        // Double.toString writes values whose magnitude is below 10^-3 in scientific notation,
        // e.g. 0.0005 becomes "5.0E-4", and that text is what gets sent.
        String absoluteURL = constructUrlEncoded(SEARCH_STORES_BY_COORDINATES_SERVICE_PATH, getServerEndpoint(), business, Double.toString(latRef), Double.toString(lonRef), Integer.toString(startIdx), Integer.toString(max));
        get(absoluteURL, null, callback, new TypeToken<List<Store>>(){});
    }

    /**
     * Loads stores from the backend service.
     * @param business The business identifier.
     * @param postal   The postal code to search stores around.
     * @param max   The maximum number of stores.
     * @param startIdx  The starting index for the maximum number of stores.
     * @param callback the callback for notifying results
     */
    @Override
    public void searchStores(String business, String postal, int max, int startIdx, Action<ServiceResult<List<Store>>> callback) {
        // startIdx and max are swapped against the parameter order, as in the coordinates search,
        // to match %4$s and %5$s.
        String absoluteURL = constructUrlEncoded(SEARCH_STORES_BY_POSTAL_CODE_SERVICE_PATH, getServerEndpoint(), business, postal, Integer.toString(startIdx), Integer.toString(max));
        get(absoluteURL, null, callback, new TypeToken<List<Store>>(){});
    }

    /**
     * Loads store details from the backend service.
     * @param business The business identifier.
     * @param storeId   The unique identifier of the store.
     * @param callback The callback for notifying results
     */
    @Override
    public void getStoreDetails(String business, String storeId, Action<ServiceResult<Store>> callback) {
        // storeId is passed before business because the store id is the path segment (%2$s).
        String absoluteURL = constructUrlEncoded(GET_STORE_DETAILS_SERVICE_PATH, getServerEndpoint(), storeId, business);
        get(absoluteURL, null, callback, new TypeToken<Store>(){});
    }

    /**
     * Invokes the validate delivery address logic in the backend.
     * @param business The business identifier.
     * @param storeId   The store identifier.
     * @param deliveryAddress   The address to evaluate.
     * @param callback  The callback for notifying the results.
     */
    @Override
    public void validateDeliveryAddressRange(String business, String storeId, Address deliveryAddress, Action<ServiceResult<AddressRangeValidationResult>> callback) {
        // Like the details lookup, the store id goes in the path and the business id in the query.
        String absoluteURL = constructUrlEncoded(VALIDATE_DELIVERY_ADDRESS_SERVICE_PATH, getServerEndpoint(), storeId, business);
        // The address is sent as the PUT body with no extra headers. The reply is parsed as an
        // AddressRangeValidationResult.
        put(absoluteURL, null, deliveryAddress, callback, new TypeToken<AddressRangeValidationResult>() {});
    }
}
