/*
 * Lets the user pick a preferred store from a paged list, which the device location can optionally
 * narrow. onCreate takes the current session store as the selection and builds the row adapter
 * over the shared stores list. It then either shows the list at once or runs a location lookup
 * whose callback, locationDone, leads to showPage and then to the list. Paging calls loadMoreData,
 * which runs a nearby search or a plain listing depending on whether a location was found. The
 * adapter reports taps through changeSelectedStore, and handleStoresSelectionDone saves the choice
 * before closing.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.LocationManagerAssistant;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.infrastructure.controls.HeaderControl;
import dalvirel.qwikcart.phone.android.model.Store;
import dalvirel.qwikcart.phone.android.services.contract.IStoresService;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores service is fetched from the container in the constructor, so getService is ready
 * before onCreate starts any paging.
 */
public final class StoresListActivity extends PaginatedActivity<IStoresService> {
    // region Constructor
    public StoresListActivity() { super(IoCContainer.getStoresService(QwikCartApp.getContext())); }
    // endregion
	    
    // region Public Constants
    public static final String PARAM_NAVIGATION_MODE = "Mode";
    /**
     * In this mode the checkout header button and the options menu are hidden, and a completed
     * selection goes on to the home page.
     */
    public static final String PARAM_VALUE_NAVIGATION_MODE_FIRST_RUN = "FirstRun";
    /**
     * Default value of the mode field until setMode changes it.
     */
    public static final String PARAM_VALUE_NAVIGATION_MODE_NORMAL = "Normal";
    public static final String PARAM_SELECTED_STORE_ID = "NewSelectedStoreId";

    // endregion
	    
    // region Public Methods
    public void changeSelectedStore(String newStoreId)
    {
        // Sets the current and pending ids together, so onResume finds nothing left to apply; the
        // adapter calls this when a row is tapped.
        selectedStoreId = newStoreId;
        newSelectedStoreId = newStoreId;
    }

    /**
     * Only the pending id changes; onResume later copies it into selectedStoreId and the adapter
     * and redraws the rows.
     */
    public void setNewSelectedStoreId(String newStoreId)
    {
        newSelectedStoreId = newStoreId;
    }

    /**
     * Must be called before onCreate, because the adapter and the header read the mode there and
     * keep what they saw.
     */
    public void setMode(String newMode) { mode = newMode; }

    /**
     * The adapter keeps the list it was built with in onCreate, so a list set after that is not
     * the one the rows show.
     */
    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    // endregion

	// region Private Properties
    private StoresListAdapter adapter = null;
	// region mode
    private String mode = PARAM_VALUE_NAVIGATION_MODE_NORMAL;
	// endregion

	// region stores
    private List<Store> stores = new ArrayList<>();
	// endregion

	// region selectedStoreId
    private String selectedStoreId = null;
	// endregion

	// region newSelectedStoreId
    private String newSelectedStoreId = null;
	// endregion

	// region location
    private Location location = null;
	// endregion

	// region progressDialog
    private ProgressDialog progressDialog = null;
	// endregion

	// region locationManager
    private LocationManagerAssistant locationManager = null;
	// endregion

    private Store getSelectedStore()
    {
        // Searches only the stores loaded so far. With a null id, or an id not on any loaded page,
        // the result is null.
        if (stores != null) {
            for (Store store : stores) {
                if (store.getStoreId().equals(selectedStoreId)) {
                    return store;
                }
            }
        }

        return null;
    }
	// endregion
	
	// region Page Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.storeslistpage);

        // The selection starts from the store already saved in the session, or null when the
        // session has none yet.
        selectedStoreId = SessionData.current().getStore() != null ? SessionData.current().getStore().getStoreId() : null;
        newSelectedStoreId = selectedStoreId;
        // The adapter shares the stores list, so stores added to it appear in the rows; mode must
        // already be set by this point.
        adapter = new StoresListAdapter(StoresListActivity.this, stores, mode, selectedStoreId);

        // check if we are displayed as a first run page
        // and change the heading accordingly
        final TextView subHeaderText = (TextView)findViewById(R.id.storesListPageSubHeaderText);
        final HeaderControl header = (HeaderControl)findViewById(R.id.headerControl);
        if (PARAM_VALUE_NAVIGATION_MODE_FIRST_RUN.equals(mode)) {
            header.setShowCheckout(false);
            subHeaderText.setText(R.string.storesListPageFirstRunSubHeaderText);
        } else {
            header.setShowCheckout(true);
            subHeaderText.setText(R.string.storesListPageStandardSubHeaderText);
        }

        // check if we need to find and use the location information or not
        if (!AppSettings.isStoresLocationBasedSearchEnabled() && !AppSettings.isStoreTerritoryRestrictionEnabled()) {
            // With neither location setting on, the list starts paging straight away with no
            // location, so loadMoreData lists all stores.
            initListView(R.id.storesListPageStoresListView, adapter);
        } else {
            // Otherwise the list is not initialised until locationDone or a user cancel reaches
            // showPage.
            getCurrentLocation(locationDone());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A location lookup still running must not call back into the closed page.
        if (locationManager != null) {
            locationManager.cancel(this);
        }
        // Any progress dialog still showing is dismissed too; the call does nothing when none is
        // open.
        stopLocationInProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A selection set through setNewSelectedStoreId while another page was in front is applied
        // here, and the rows are redrawn so the check mark moves.
        if  (selectedStoreId != newSelectedStoreId) {
            selectedStoreId = newSelectedStoreId;
            adapter.setSelectedStoreId(selectedStoreId);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // when we return from the activity launched to ask user to turn on location
        // services, we check if location information is now available or not
        // if it is available, we proceed to initialize the list
        if (AppSettings.isStoresLocationBasedSearchEnabled() || AppSettings.isStoreTerritoryRestrictionEnabled()) {
            // Neither requestCode nor resultCode is checked, so any result returning to this page
            // restarts the lookup when either setting is on.
            getCurrentLocation(locationDone());
        }
    }

    /**
     * Either asks the user to enable location services, or shows the progress dialog and starts a
     * lookup that reports to callback.
     */
    private void getCurrentLocation(Action<Location> callback) {
        // check if location services are enabled or not
        if (!LocationManagerAssistant.areLocationServicesEnabled(StoresListActivity.this)) {
            new AlertDialog.Builder(this).setMessage(R.string.storesListPageLocationServicesNotEnabledMessage).setCancelable(true)
                .setPositiveButton(
                    R.string.storesListPageLocationServicesEnableLocationButtonText,
                    new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id){
                        // Opens the system location settings for a result; onActivityResult then
                        // tries the lookup again.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.storesListPageLocationServicesDoNotEnableLocationButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id){
                        // Continues without a location. showPage(true) then lists all stores
                        // without the not-found toast or, with territory restriction on, offers a
                        // retry or closing the page.
                        showPage(true);
                        dialog.dismiss();
                    }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Dismissed with the back key or a touch outside, it answers as the negative
                    // button does.
                    public void onCancel(DialogInterface dialog){
                        showPage(true);
                    }
            }).create().show();
        } else {
            showLocationInProgressDialog(
                    R.string.storesListPageFindingLocationText,
                    R.string.storesListPageFindingLocationCancelButtonText);
            // A fresh assistant is made per lookup, and the field keeps it so the dialog's cancel
            // button and onDestroy can cancel the running one.
            locationManager = new LocationManagerAssistant();
            // Timeout and last-known validity come from AppSettings; every call in this class
            // passes locationDone as callback.
            locationManager.getFirstLocationFound(
                    StoresListActivity.this,
                    callback,
                    AppSettings.getStoresLocationTimeout(),
                    AppSettings.getLastKnownLocationValidity());
        }
    }

    // region locationDone
    private Action<Location> locationDone() {
        // The dialog closes first, then the location is stored, and only then does showPage run,
        // because it branches on location. A null reading therefore reaches showPage's fallbacks
        // with the not-found toast.
        return new Action<Location>() {
            @Override
            public void run(Location target) {
                stopLocationInProgressDialog();
                location = target;
                showPage(false);
            }
        };
    }
    // endregion locationDone
	
    // region done
    /** Shows a progress dialog and displays the given text in the
     * dialog among other things.
     */
    private void showLocationInProgressDialog(
            int inProgressMessage,
            int cancelButtonText) {
        // we don't allow more than one progress dialog to be displayed at a time
        stopLocationInProgressDialog();

        progressDialog = new ProgressDialog(StoresListActivity.this);
        progressDialog.setMessage(this.getResources().getString(inProgressMessage));
        progressDialog.setIndeterminate(true);
        // Touches outside do not close it; the cancel button is the way offered to stop the
        // lookup.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                this.getResources().getString(cancelButtonText),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops the running lookup, then shows the page as a user cancel, so no
                        // not-found toast appears; location keeps whatever value it had before.
                        if (locationManager != null) {
                            locationManager.cancel(StoresListActivity.this);
                        }
                        showPage(true);
                    }
                });
        progressDialog.show();
    }

    private void stopLocationInProgressDialog() {
        if (progressDialog != null) {
            // Dismiss failures are logged and swallowed, and the field is cleared either way, so a
            // second call does nothing.
            try {
                progressDialog.dismiss();
            }
            catch (Exception ex) {
                Logger.verbose("DIALOG DISMISS", "Dialog dismiss failed: " + ex.getMessage());
            }

            progressDialog = null;
        }
    }
    // endregion done

    private void showPage(boolean userCanceled) {
        // Picks one of three outcomes. If the lookup returned a location, the page shows the
        // location subheader and a nearby listing. With no location and territory restriction on,
        // a dialog offers a retry or closing the page. With no location and restriction off, it
        // shows the standard subheader and all stores, plus a toast unless userCanceled.
        final TextView subHeader = (TextView)findViewById(R.id.storesListPageSubHeaderText);

        if (location != null) {
            subHeader.setText(R.string.storesListPageLocationBasedSubHeaderText);
            initListView(R.id.storesListPageStoresListView, adapter);
        } else if (AppSettings.isStoreTerritoryRestrictionEnabled()) {
            // A territory-restricted list cannot be shown without a location, so the only choices
            // are another lookup or leaving the page.
            new AlertDialog.Builder(this).setMessage(R.string.storesListPageLocationServicesMandatoryLocationNotAvailableMessage)
                .setPositiveButton(R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // retry
                        getCurrentLocation(locationDone());
                    }
                })
                .setNegativeButton(R.string.alertDialogCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // force close the page
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Dismissed with the back key or a touch outside, it closes the page as
                    // Cancel does.
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).create().show();
        } else {
            subHeader.setText(R.string.storesListPageStandardSubHeaderText);
            // The toast reports a lookup that ended with no location; it is skipped when the user
            // declined or cancelled.
            if (!userCanceled) {
				final Toast toast = Toast.makeText(this, this.getResources().getString(R.string.storesListPageLocationServicesLocationNotAvailableMessage), Toast.LENGTH_SHORT);
                toast.show();
            }
            initListView(R.id.storesListPageStoresListView, adapter);
        }
    }

    @Override
    public void loadMoreData(Action<Pair<ServiceStatus, Integer>> callback)
    {
        // Each page asks for the configured page size, starting at the number of rows already in
        // the list adapter. For example, with a page size of 20 and 40 rows loaded, the next
        // request uses offset 40.
        if (location == null) {
            Logger.verbose("LOCATION","getting all stores");
            getService().getAllStores(
                        AppSettings.getBusinessId(),
                        AppSettings.getDefaultListPageSize(),
                        getListAdapter().getCount(),
                        processGetStoresResponse(callback));
        } else {
            Logger.verbose("LOCATION","getting stores based on device location");
            // Only the raw coordinates are sent; no distance limit is passed from here.
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            getService().searchStores(
                    AppSettings.getBusinessId(),
                    latitude,
                    longitude,
                    AppSettings.getDefaultListPageSize(),
                    getListAdapter().getCount(),
                    processGetStoresResponse(callback));
        }
    }

    /**
     * Hands the shared stores list and a wrapped callback to the inherited processResponse. The
     * wrapper shows the list section when the list holds any store and the empty-list message when
     * it holds none. It then forwards the status and count to the original callback if one was
     * given.
     */
    public Action<ServiceResult<List<Store>>> processGetStoresResponse(final Action<Pair<ServiceStatus, Integer>> callback) {
        return processResponse(stores, new Action<Pair<ServiceStatus, Integer>>(){
            @Override
            public void run(Pair<ServiceStatus, Integer> target) {

                if (stores.size() > 0) {
                    findViewById(R.id.storesListPageStoresListSection).setVisibility(View.VISIBLE);
                    findViewById(R.id.storesListPageNoStoresAvailable).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.storesListPageStoresListSection).setVisibility(View.GONE);
                    findViewById(R.id.storesListPageNoStoresAvailable).setVisibility(View.VISIBLE);
                }

                if (callback != null) {
                    callback.run(target);
                }
            }
        });
    }
    // endregion

    // region Menu Stuff
    @Override
    protected boolean optionsMenuShouldBeDisplayed() {
        // Hidden in first-run mode, matching the checkout button hidden in onCreate.
        return !mode.equals(PARAM_VALUE_NAVIGATION_MODE_FIRST_RUN);
    }
    // endregion

    /**
     * Called when the activity is done
     */
    public void handleStoresSelectionDone(View view) {
        // if there was a store selected to make it default
        if (selectedStoreId != null && !"".equals(selectedStoreId)) {

            // if store is already null, the update the store information before
            // closing
            if (SessionData.current().getStore() == null) {
                // First choice, so it is saved without asking; in first-run mode the home page is
                // opened before this page finishes.
                updatePreferredStoreInformation(new Action<Void>() {
                    @Override
                    public void run(Void target) {
                        if (mode.equals(PARAM_VALUE_NAVIGATION_MODE_FIRST_RUN)) {
                            Navigation.navigateToPage(StoresListActivity.this, HomePageActivity.class);
                        }
                        finish();
                    }
                });
            } else if (!SessionData.current().getStore().getStoreId().equals(selectedStoreId)) {
                // if we already have a value selected and this is not the first
                // time, assume user is trying to change the value. So get confirmation
                // from them. If confirmed then update the information.

                new AlertDialog.Builder(this)
                        .setMessage(R.string.storesListPageStoreUpdateConfirmationMessage)
                        .setPositiveButton(R.string.alertDialogGeneralOKButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                updatePreferredStoreInformation(new Action<Void>() {
                                    @Override
                                    public void run(Void target) {
                                        if (mode.equals(PARAM_VALUE_NAVIGATION_MODE_FIRST_RUN)) {
                                            Navigation.navigateToPage(StoresListActivity.this, HomePageActivity.class);
                                        }

                                        onBackPressed();
                                        finish();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.alertDialogCancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling keeps the page open with the new row still checked,
                                // and the session store stays as it was.
                                dialog.dismiss();
                            }
                        }).create().show();
            } else {
                // Same store as the one in the session, so there is nothing to save and the page
                // just closes.
                onBackPressed();
                finish();
            }
        } else {
            // no selection made, cannot close out without making a selection
            // display message so user knows they cannot just close like this
            showAlertDialog(R.string.storesListPageNoStoresSelectedErrorMessage);
        }
    }

    /**
     * Will update the preferred store information on the server and then update
     * the local session data
     */
    private void updatePreferredStoreInformation(final Action<Void> executeOnSuccess) {
        // Signed-in users get the server update first, and SessionData and executeOnSuccess are
        // reached only when it reports Done. A null result or any other status shows an error and
        // leaves the session and page as they were. Signed-out users skip the server. In both
        // paths the session store comes from getSelectedStore, so it is null if the selected id is
        // not among the loaded stores.
        if (SessionData.isUserSignedIn()) {
            // the user is signed in, therefore update the server before we update
            // the local session
            setOperationInProgress(true, getResources().getString(R.string.storesListPagePreferredStoreUpdateInProgress));

            IoCContainer.getUserProfileService(StoresListActivity.this).setPreferredStore(
                    AppSettings.getBusinessId(),
                    SessionData.current().getUser().getUserId(),
                    selectedStoreId,
                    new Action<ServiceResult<String>>() {
                        @Override
                        public void run(ServiceResult<String> target) {
                            // The progress indicator is cleared before either outcome is handled.
                            setOperationInProgress(false);
                            if (target != null && target.getStatus() == ServiceStatus.Done) {
                                // server update was successful, therefore we will update the local
                                // session data
                                SessionData.current().setStore(getSelectedStore());

                                // all is well, complete execution
                                executeOnSuccess.run(null);
                            } else {
                                showAlertDialog(R.string.storesListPagePreferredStoreUpdateErrorMessage);
                            }
                        }
                    }
            );
        } else {
            // update the session information directly
            SessionData.current().setStore(getSelectedStore());
            executeOnSuccess.run(null);
        }
    }

}
