package dalvirel.qwikcart.phone.android.presentation;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.model.Store;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window for one store. The marker argument is not used, so every marker shows mStore; use
 * one adapter per store.
 */
public class StoresMapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater mInflater = null;
    private Store mStore = null;

    /**
     * Constructor
     */
    public StoresMapInfoWindowAdapter(LayoutInflater inflater, Store store)
    {
        mInflater = inflater;
        mStore = store;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // use the default window frame, only the contents are customized
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Populate the info window view
        View popup = mInflater.inflate(R.layout.storesmapinfowindow, null);
        // A new view is inflated on every call, so nothing carries over between windows. The name
        // is read without a check, so mStore must not be null.
        TextView storeName = (TextView) popup.findViewById(R.id.storesMapInfoWindowStoreName);
        TextView addressLine1 = (TextView) popup.findViewById(R.id.storesMapInfoWindowStoreAddressLine1);
        TextView addressLine2 = (TextView) popup.findViewById(R.id.storesMapInfoWindowStoreAddressLine2);
        TextView cityStateAndPostalCode = (TextView) popup.findViewById(R.id.storesMapInfoWindowStoreCityStateAndPostalCode);

        // set the store name with the store information we have
        storeName.setText(mStore.getName());

        // hide all the fields we may not have data for and then
        // proceed to update them individually if data exists
        addressLine1.setVisibility(View.GONE);
        addressLine2.setVisibility(View.GONE);
        cityStateAndPostalCode.setVisibility(View.GONE);

        // set the individual values if they match information and
        // if the data is there
        if (mStore.getAddress() != null &&
                !Helper.isNullOrEmpty(mStore.getAddress().getStreet1()))
        {
            addressLine1.setText(mStore.getAddress().getStreet1());
            addressLine1.setVisibility(View.VISIBLE);
        } else  {
            addressLine1.setVisibility(View.GONE);
        }

        if (mStore.getAddress() != null &&
                !Helper.isNullOrEmpty(mStore.getAddress().getStreet2()))
        {
            addressLine2.setText(mStore.getAddress().getStreet2());
            addressLine2.setVisibility(View.VISIBLE);
        } else  {
            addressLine2.setVisibility(View.GONE);
        }

        if (mStore.getAddress() != null &&
                !Helper.isNullOrEmpty(mStore.getAddress().getCityStateAndPostalCode()))
        {
            cityStateAndPostalCode.setText(mStore.getAddress().getCityStateAndPostalCode());
            cityStateAndPostalCode.setVisibility(View.VISIBLE);
        } else {
            cityStateAndPostalCode.setVisibility(View.GONE);
        }

        return popup;
    }
}
