/*
 * Fetches and redeems barcodes through the BaseService request methods. getImage and getImageUrl
 * fill the same image template with the same argument order: the first issues a GET whose reply is
 * read as a String, and the second only returns the URL. redeemCode PUTs the barcode content
 * wrapped in TicketCode and reads back a Ticket.
 */
package dalvirel.qwikcart.phone.android.services;

import android.content.Context;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.BarcodeType;
import dalvirel.qwikcart.phone.android.model.Ticket;
import dalvirel.qwikcart.phone.android.services.contract.IBarcodeService;

import com.google.gson.reflect.TypeToken;

/**
 * Barcode retrieval and redemption
 */
public final class BarcodeService extends BaseService implements IBarcodeService {

    private static final String GET_IMAGE_SERVICE_PATH = "%1$s/barcode/image/%2$s?business=%3$s&type=%4$s";
    private static final String REDEEM_SERVICE_PATH = "%1$s/barcode/redeem/?business=%2$s&type=%3$s&store=%4$s";

    public BarcodeService(Context context) {
        super(context);
    }


    @Override
    public void getImage(String barcodeContent, String business, String type, Action<ServiceResult<String>> callback)
    {
        // The content sits in the path, so a '/' in it is encoded, e.g. 12/34 becomes 12%2F34
        // instead of adding a path segment.
        final String url = constructUrlEncoded(GET_IMAGE_SERVICE_PATH, getServerEndpoint(), barcodeContent, business, type);

        get(url, null, callback, new TypeToken<String>() {
        });
    }

    @Override
    public void redeemCode(String barcodeContent, String businessId, BarcodeType barcodeType, String storeId, Action<ServiceResult<Ticket>> callback)
    {
        // Appending "" turns whatever getValue returns into the String that constructUrlEncoded
        // takes; a null barcodeType throws NullPointerException here.
        final String url = constructUrlEncoded(REDEEM_SERVICE_PATH,
                getServerEndpoint(), businessId, barcodeType.getValue() + "", storeId);

        put(url, null, new TicketCode(barcodeContent), callback, new TypeToken<Ticket>() {
        });
    }

    @Override
    public String getImageUrl(String barcodeContent, String businessId, BarcodeType barcodeType)
    {
        return constructUrlEncoded(GET_IMAGE_SERVICE_PATH,
                getServerEndpoint(),
                barcodeContent,
                businessId,
                barcodeType.getValue() + "");
    }

    /**
     * Request body for redeemCode, holding the barcode content as displayCode so the content is
     * sent in the body and not in the redeem URL.
     */
    public class TicketCode {

        private String displayCode;


        public TicketCode(String code) {
            this.setDisplayCode(code);
        }

        public String getDisplayCode() {
            return displayCode;
        }

        public void setDisplayCode(String displayCode) {
            this.displayCode = displayCode;
        }

    }
}
