/*
 * Collects the delivery address and contact details for a checkout, checks each field as it
 * changes, then asks the orders service to preview the order and either opens slot scheduling or
 * finishes the activity. The constructor fills two static model objects from the session order,
 * and on later constructions it keeps the values already there. The field actions from
 * getFieldValueChangedAction write user edits into those objects. handleValidateAddress then hands
 * them on, either to the next fragment in a bundle or into the session order. onCreateView must
 * run first to wire the buttons, and initView runs on each onResume because it looks views up
 * through the activity.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.FieldDataValidationManager;
import dalvirel.qwikcart.phone.android.infrastructure.FieldInfo;
import dalvirel.qwikcart.phone.android.infrastructure.FieldValidationTextWatcher;
import dalvirel.qwikcart.phone.android.infrastructure.Func;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.model.Address;
import dalvirel.qwikcart.phone.android.model.DeliveryInfo;
import dalvirel.qwikcart.phone.android.model.Order;
import dalvirel.qwikcart.phone.android.model.OrderResult;
import dalvirel.qwikcart.phone.android.model.OrderResultCode;
import dalvirel.qwikcart.phone.android.model.OrderType;

/**
 * This class represents a fragment used to get address information
 * related to a delivery order. 
 *
 */
public final class CheckoutScheduleDeliveryAddressFragment
    extends Fragment
    implements View.OnClickListener {
    /**
     * Static, so the address being edited outlives this fragment instance: a later instance keeps
     * it instead of rereading the session order. It is replaced wholesale when the billing-address
     * option is switched on.
     */
    private static Address mDeliveryAddress = null;
    /**
     * Static for the same reason as the address; holds the contact phone, gift-card message and
     * delivery instructions edited on this page.
     */
    private static DeliveryInfo mDeliveryInfo = null;
    /**
     * Holds one FieldInfo per input registered by initView; handleValidateAddress blocks the
     * preview while it reports any error.
     */
    private FieldDataValidationManager mValidationManager = new FieldDataValidationManager();
    
    /**
     * Makes sure both static models are non-null before any view code runs, because the
     * field-changed action calls their setters without null checks.
     */
    public CheckoutScheduleDeliveryAddressFragment() {
        Order order = SessionData.current().getOrder();
        // If this is the first time address UI is displayed the delivery
        // address will be taken from the stored order. 
        if ((mDeliveryAddress == null) && (order.getDeliveryAddress() != null)) {
            // Only reached while the static address is still null, so edits kept from an earlier
            // instance win over the stored order.
            mDeliveryAddress = SessionData.current().getOrder().getDeliveryAddress();
        } else if (mDeliveryAddress == null) {
            // Neither a kept address nor a stored one exists, so the form starts from an empty
            // address.
            mDeliveryAddress = new Address();
        }
        
        // If the delivery info is not stored the data will come from the user data
        if ((mDeliveryInfo == null) && (order.getDeliveryInfo() != null)) {
            // Taken as-is from the stored order, so the phone number there is used rather than the
            // user's.
            mDeliveryInfo = order.getDeliveryInfo();
        } else if (mDeliveryInfo == null) {
            // Only the contact phone is preset; gift-card message and instructions start empty.
            mDeliveryInfo = new DeliveryInfo();
            mDeliveryInfo.setContactPhoneNumber(
                SessionData.current().getUser().getPhone());
        }
    }
    
    /**
     * Protected accessor that the rest of the class goes through when it registers and checks
     * fields.
     */
    protected FieldDataValidationManager getValidationManager() {
        return mValidationManager;
    }
    
    @Override
    public View onCreateView(
        LayoutInflater inflater, 
        ViewGroup container, 
        Bundle savedInstanceState) {
        // Inflated without attaching (false), since the fragment manager adds the returned view to
        // the container itself.
        View view =  (ViewGroup) inflater.inflate(
            R.layout.checkoutscheduledeliveryaddressfragment, container, false);
        // Only click listeners are set here; field values and text watchers are bound in onResume,
        // after the activity can find the views.
        initOnClickListeners(view);
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the inputs are refilled from the current static models each
        // time the page comes back.
        initView();
    }

    @Override
    public void onClick(View view) {
        // One listener serves all three clickable views and picks the handler by the clicked
        // view's id.
        if (view.getId() == R.id.checkoutScheduleDeliveryAddressPageContinueButton) {
            /* The action associated with this button is validating address data. 
             * If address information is valid customers can either schedule the
             * order or finish the checkout phase.
             */ 
            handleValidateAddress();
        } else if (view.getId() == R.id.checkoutDeliveryAddressStateEditText) {
            // Select the state value from a choice dialog box
            handleStateSelection(view);
        } else if (view.getId() == R.id.checkoutSchedulePageUseBillingAddressButton) {
            // Toggle the value of the 'Use billing address' option.
            handleToggleSameBillingAddressOption(view);
        }
    }

    /**
     * Validates locally first and only then makes the remote preview call. The callback picks one
     * of three outcomes from the returned order's type and the schedule setting: open the slot
     * fragment, finish as a delivery, or finish as shipping.
     */
    public void handleValidateAddress() {
        final BaseActivity activity = (BaseActivity) getActivity();
        
        // If the address data contains errors the customer will see an
        // alert containing the error message.
        if (getValidationManager().containsErrors()) {
            // Shows just the first message from the manager, so several bad fields are reported
            // one at a time.
            activity.showAlertDialog(mValidationManager.getFirstErrorMessage());
        } else {
            // Turned off again only in the callback's Done branch; the not-done branch leaves it
            // to the activity's handler.
            activity.setOperationInProgress(true, R.string.baseActivityDefaultValidatingMessage);
            // The preview works on a copy with the Delivery type set, so the session order keeps
            // its type until the callback decides.
            Order order = new Order(SessionData.current().getOrder());
            order.setOrderType(OrderType.Delivery);
            // The callback runs later, so its branches use the activity captured above and the
            // current static models at that time.
            IoCContainer.getOrdersService(activity).previewOrder(
                AppSettings.getBusinessId(), 
                SessionData.current().getStore().getStoreId(), 
                order, 
                new Action<ServiceResult<OrderResult>>() {

                @Override
                public void run(ServiceResult<OrderResult> serviceResult) {
                    // A null result counts as not done and goes to the activity's generic handler
                    // together with the previous-activity return flag.
                    if ((serviceResult != null) && 
                        (serviceResult.getStatus() == ServiceStatus.Done)) {
                        activity.setOperationInProgress(false);
                        OrderResult orderResult = serviceResult.getResponse();
                        if (orderResult != null) {
                            // The branch is chosen from the order the service returns, not from
                            // the copy that was sent.
                            if (orderResult.getOrderCode() == OrderResultCode.Success) {
                                // If deliveries can be scheduled into specific slots the 
                                // delivery slot selection is displayed.
                                if ((orderResult.getOrder().getOrderType() == OrderType.Delivery) && 
                                    AppSettings.isDeliveryScheduleSelectionAllowed()) {
                                    // Display the delivery schedule selection UI. 
                                    Bundle bundle = new Bundle();
                                    // Keys are the model class names, so the slot fragment must
                                    // read its arguments with the same keys.
                                    bundle.putParcelable(Address.class.getName(), mDeliveryAddress);
                                    bundle.putParcelable(DeliveryInfo.class.getName(), mDeliveryInfo);
                                    Fragment fragment = new CheckoutScheduleDeliverySlotFragment();
                                    fragment.setArguments(bundle);
                                    // Swaps only the details section, so the session order is left
                                    // unchanged until a slot is chosen there.
                                    getFragmentManager().beginTransaction()
                                        .replace(
                                            R.id.checkoutDeliveryAddressPageDetailsSection, 
                                            fragment)
                                        .commit();
                                } else if (orderResult.getOrder().getOrderType() == OrderType.Delivery) {
                                    // No need to schedule the delivery order. Delivery address is
                                    // selected and checkout flow is completed.
                                    SessionData.current().getOrder().setDeliveryAddress(mDeliveryAddress);
                                    // Same writes as the shipping branch below, but the type stays
                                    // Delivery and the schedule is cleared because no slot is
                                    // chosen.
                                    SessionData.current().getOrder().setDeliveryInfo(mDeliveryInfo);
                                    SessionData.current().getOrder().setOrderType(OrderType.Delivery);
                                    SessionData.current().getOrder().setSchedule(null);
                                    // Ends the checkout activity; the session order already holds
                                    // the address, info and type by this point.
                                    getActivity().finish();
                                } else {
                                    // The previewed order is not a delivery order. Change 'order type' to 
                                    // 'shipping' and complete checkout flow.
                                    SessionData.current().getOrder().setOrderType(OrderType.Shipping);
                                    // The delivery address and info are still stored even though
                                    // the type is now Shipping, so the same data serves as the
                                    // shipping destination.
                                    SessionData.current().getOrder().setDeliveryAddress(mDeliveryAddress);
                                    SessionData.current().getOrder().setDeliveryInfo(mDeliveryInfo);
                                    SessionData.current().getOrder().setSchedule(null);
                                    getActivity().finish();
                                }                                
                            } else if (
                                orderResult.getOrderCode() == OrderResultCode.DeliveryAddressOutOfRange) {
                                // A code the service can return for a valid address it cannot
                                // deliver to gets its own message; every other failure code shares
                                // the general one.
                                activity.showAlertDialog(
                                    R.string.checkoutDeliveryAddressOutOfRangeErrorMessage);
                            } else {
                                activity.showAlertDialog(R.string.cartContentsPageGeneralValidationError);
                            }
                        } else {
                            activity.showAlertDialog(R.string.cartContentsPageGeneralValidationError);
                        }
                    } else {
                        // Covers both a null result and any status other than Done.
                        activity.handleServiceResultNotDoneStatus(
                            serviceResult, 
                            activity.getReturnToPreviousActivity(),
                            null);
                    }
                }
            });
        }
    }

    /**
     * Focus is moved to the parent layout so the state field does not stay focused while the
     * picker is open.
     */
    public void handleStateSelection(View view) {
        ((LinearLayout) view.getParent()).requestFocus();
        // The picker always offers this fixed list, so the state value can only be one of its
        // entries or what the field held before.
        String[] items = Address.getUnitedStatesListOfStates();
        displaySelectionDialog(items, view);
    }

    /**
     * Switching the option on copies the payment method's billing address into the form. Switching
     * it off leaves the copied values in place.
     */
    public void handleToggleSameBillingAddressOption(View view) {
        // The view's tag holds the option as the string "true" or "false". A missing tag counts as
        // off, so the first click gives true, the next "false", and so on.
        boolean newComplementaryAddressOptionValue = 
            (view.getTag() != null) ? (!Boolean.parseBoolean((String) view.getTag())) : (true);
        // Stored back as a string because the next click reads it with a String cast.
        view.setTag(Boolean.toString(newComplementaryAddressOptionValue));
            
        // Needs both a payment method and its billing address; otherwise the flag still flips but
        // the form stays as it is.
        if (newComplementaryAddressOptionValue && 
            (SessionData.current().getOrder().getPaymentMethod() != null) && 
            (SessionData.current().getOrder().getPaymentMethod().getBillingAddress() != null)) {
            // Set delivery address value to be same as billing address
            mDeliveryAddress = 
                SessionData.current()
                    .getOrder()
                    .getPaymentMethod()
                    .getBillingAddress()
                    .clone();
            // Refills every input from the new address; the fields are added to the validation
            // manager again on this call.
            initView();
        }
    }

    /**
     * Expects a view from the layout inflated in onCreateView; a missing id would fail here on the
     * null result.
     */
    public void initOnClickListeners(View view) {
        view.findViewById(R.id.checkoutScheduleDeliveryAddressPageContinueButton).
            setOnClickListener(this);
        view.findViewById(R.id.checkoutDeliveryAddressStateEditText).setOnClickListener(this);
        view.findViewById(R.id.checkoutSchedulePageUseBillingAddressButton).setOnClickListener(this);
    }

    /**
     * Builds the same chain for each input: a FieldInfo with its id, current value, order number,
     * error text, validator and change action, then registration, then a text watcher keyed by
     * that id. The order numbers run 1 to 6 for the fixed fields; gift-card message and
     * instructions take the next ones only when enabled, so instructions gets 7 if gift cards are
     * off and 8 otherwise.
     */
    public void initView() {
        // Full name field
        int fieldOrder = 0;
        // The id string here must match the one in the change action and the one passed to the
        // model's validateField, or edits are neither checked nor saved.
        FieldInfo field = new FieldInfo(
            "address.fullName", 
            (mDeliveryAddress != null) ? mDeliveryAddress.getFullName() : null, 
            ++fieldOrder,
            getActivity().getResources()
                .getString(R.string.checkoutDeliveryAddressFullNameError), 
            new Func<String, Boolean>() {
                @Override
                public Boolean run(String param) {
                    return Address.validateField("address.fullName", param);
                }
            },
            getFieldValueChangedAction(R.id.checkoutDeliveryAddressFullNameError));
        // Registered before the watcher is created, because the watcher reaches the field through
        // the manager by id.
        getValidationManager().addField(field);
        // One watcher per input, tied to this field's id in the shared manager.
        FieldValidationTextWatcher textWatcher = 
            new FieldValidationTextWatcher(getValidationManager(), field.getId());
        EditText editText = (EditText) getActivity().findViewById(
            R.id.checkoutDeliveryAddressFullNameEditText);
        // setText runs before the watcher is added, so putting in the stored value does not fire
        // this call's watcher.
        editText.setText(field.getValue());
        editText.addTextChangedListener(textWatcher);


         // Phone number field
        field = new FieldInfo(
            "deliveryInfo.contactPhoneNumber", 
            (mDeliveryInfo != null) ? mDeliveryInfo.getContactPhoneNumber() : null,
            ++fieldOrder,
            getActivity().getResources()
                .getString(R.string.checkoutDeliveryAddressPhoneNumberError),
                new Func<String, Boolean>() {
                    @Override
                    public Boolean run(String param) {
                        return DeliveryInfo.validateField("deliveryInfo.contactPhoneNumber",  param);
                    }
                },
            getFieldValueChangedAction(R.id.checkoutDeliveryAddressPhoneNumberError));
        // Phone number is checked by DeliveryInfo rather than Address because it is saved into the
        // delivery info.
        getValidationManager().addField(field);
        textWatcher = new FieldValidationTextWatcher(getValidationManager(), field.getId());
        editText = (EditText) getActivity().findViewById(R.id.checkoutDeliveryAddressPhoneNumberEditText);
        editText.setText(field.getValue());
        editText.addTextChangedListener(textWatcher);


        // Address line 1 field
        field = new FieldInfo(
            "address.street1", 
            (mDeliveryAddress != null) ? mDeliveryAddress.getStreet1() : null, 
            ++fieldOrder,
            getActivity().getResources()
                .getString(R.string.checkoutDeliveryAddressAddress1Error),
                new Func<String, Boolean>() {
                    @Override
                    public Boolean run(String param) {
                        return Address.validateField("address.street1", param);
                    }
                }, 
            getFieldValueChangedAction(R.id.checkoutDeliveryAddressAddress1Error));
        getValidationManager().addField(field);
        textWatcher = new FieldValidationTextWatcher(getValidationManager(), field.getId());
        editText = (EditText) getActivity().findViewById(R.id.checkoutDeliveryAddressAddress1EditText);
        editText.setText(field.getValue());
        editText.addTextChangedListener(textWatcher);
        
        // Address line 2 field
         field = new FieldInfo(
            "address.street2", 
            (mDeliveryAddress != null) ? mDeliveryAddress.getStreet2() : null,
            ++fieldOrder,
            getActivity().getResources()
                .getString(R.string.checkoutDeliveryAddressAddress2Error),
                new Func<String, Boolean>() {
                    @Override
                    public Boolean run(String param) {
                        return Address.validateField("address.street2", param);
                    }
                }, 
            getFieldValueChangedAction(R.id.checkoutDeliveryAddressAddress2Error));
        getValidationManager().addField(field);
        textWatcher = new FieldValidationTextWatcher(getValidationManager(), field.getId());
        editText = (EditText) getActivity().findViewById(R.id.checkoutDeliveryAddressAddress2EditText);
        editText.setText(field.getValue());
        editText.addTextChangedListener(textWatcher);
        
        // City field
        field = new FieldInfo(
            "address.city", 
            (mDeliveryAddress != null) ? mDeliveryAddress.getCity() : null,
            ++fieldOrder,
            getActivity().getResources().getString(R.string.checkoutDeliveryAddressCityError),
                new Func<String, Boolean>() {
                    @Override
                    public Boolean run(String param) {
                        return Address.validateField("address.city", param);
                    }
                }, 
            getFieldValueChangedAction(R.id.checkoutDeliveryAddressCityError));
        getValidationManager().addField(field);
        textWatcher = new FieldValidationTextWatcher(getValidationManager(), field.getId());
        editText = (EditText) getActivity().findViewById(R.id.checkoutDeliveryAddressCityEditText);
        editText.setText(field.getValue());
        editText.addTextChangedListener(textWatcher);

        // State field
        field = new FieldInfo(
            "address.stateProvince", 
            (mDeliveryAddress != null) ? mDeliveryAddress.getStateProvinceName() : null,
            ++fieldOrder,
            getActivity().getResources().getString(R.string.checkoutDeliveryAddressStateError),
                new Func<String, Boolean>() {
                    @Override
                    public Boolean run(String param) {
                        return Address.validateField("address.stateProvince", param);
                    }
                }, 
            getFieldValueChangedAction(R.id.checkoutDeliveryAddressStateError));
        getValidationManager().addField(field);
        textWatcher = new FieldValidationTextWatcher(getValidationManager(), field.getId());
        editText = (EditText) getActivity().findViewById(R.id.checkoutDeliveryAddressStateEditText);
        editText.setText(field.getValue());
        editText.addTextChangedListener(textWatcher);

        // Postal code field
        field = new FieldInfo(
            "address.postalCode", 
            (mDeliveryAddress != null) ? mDeliveryAddress.getPostalCode() : null,
            ++fieldOrder,
            getActivity().getResources().getString(R.string.checkoutDeliveryAddressZipCodeError),
                new Func<String, Boolean>() {
                    @Override
                    public Boolean run(String param) {
                        return Address.validateField("address.postalCode", param);
                    }
                }, 
            getFieldValueChangedAction(R.id.checkoutDeliveryAddressZipCodeError));
        getValidationManager().addField(field);
        textWatcher = new FieldValidationTextWatcher(getValidationManager(), field.getId());
        editText = (EditText) getActivity().findViewById(R.id.checkoutDeliveryAddressZipCodeEditText);
        editText.setText(field.getValue());
        editText.addTextChangedListener(textWatcher);

        // Gift card message field
        if (AppSettings.isDeliveryGiftCardMessageFieldEnabled()) {
            // The section and its separator are shown and hidden together and follow the setting
            // on each resume.
            getActivity().findViewById(R.id.checkoutDeliveryAddressGiftCardMsgSection).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.checkoutDeliveryAddressGiftCardMsgSectionSeparator).setVisibility(View.VISIBLE);
            // Passes View.NO_ID for the error view, so this field gets no inline error; its
            // message is still what handleValidateAddress shows if it is the first error.
            field = new FieldInfo(
                "deliveryInfo.giftCardMessage", 
                (mDeliveryInfo != null) ? mDeliveryInfo.getGiftCardMessage() : null,
                ++fieldOrder,
                getActivity().getResources().getString(R.string.checkoutDeliveryAddressGiftCardMsgError),
                    new Func<String, Boolean>() {
                        @Override
                        public Boolean run(String param) {
                            return DeliveryInfo.validateField("deliveryInfo.giftCardMessage", param);
                        }
                    }, getFieldValueChangedAction(View.NO_ID));
            getValidationManager().addField(field);
            textWatcher = new FieldValidationTextWatcher(getValidationManager(), field.getId());
            editText = (EditText) getActivity().findViewById(R.id.checkoutDeliveryAddressGiftCardMsgEditText);
            editText.setText(field.getValue());
            editText.addTextChangedListener(textWatcher);
        } else {
            // With the setting off, no FieldInfo is registered, so this field plays no part in
            // validation.
            getActivity().findViewById(R.id.checkoutDeliveryAddressGiftCardMsgSection).setVisibility(View.GONE);
            getActivity().findViewById(R.id.checkoutDeliveryAddressGiftCardMsgSectionSeparator).setVisibility(View.GONE);
        }

        // Delivery instructions field
        if (AppSettings.isDeliveryIntructionsFieldEnabled()) {
            getActivity().findViewById(R.id.checkoutDeliveryAddressDeliveryInstructionsSection).setVisibility(View.VISIBLE);
            // Handled like the gift-card field: optional by setting, and without an inline error
            // view.
            field = new FieldInfo(
                "deliveryInfo.deliveryInstructions", 
                (mDeliveryInfo != null) ? mDeliveryInfo.getInstructions() : null,
                ++fieldOrder,
                getActivity().getResources().getString(R.string.checkoutDeliveryAddressDeliveryInstructionsError),
                new Func<String, Boolean>() {
                    @Override
                    public Boolean run(String param) {
                        return DeliveryInfo.validateField(
                            "deliveryInfo.deliveryInstructions", 
                            param);
                    }
                }, getFieldValueChangedAction(View.NO_ID));
            getValidationManager().addField(field);
            textWatcher = new FieldValidationTextWatcher(getValidationManager(), field.getId());
            editText = (EditText) getActivity().findViewById(
                R.id.checkoutDeliveryAddressDeliveryInstructionsEditText);
            editText.setText(field.getValue());
            editText.addTextChangedListener(textWatcher);
        } else {
            getActivity().findViewById(R.id.checkoutDeliveryAddressDeliveryInstructionsSection).setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns the callback run for a field after its value changes. It shows or hides the given
     * error view by the field's validity, then copies the value into the static model by matching
     * the field id. INVISIBLE rather than GONE keeps the layout from shifting as errors come and
     * go.
     */
    private Action<FieldInfo> getFieldValueChangedAction(final int errorTextViewId) {
        return new Action<FieldInfo>() {

            @Override
            public void run(FieldInfo param) {
                // Looked up through the activity, so it only works while the fragment's view is
                // attached.
                View fieldErrorView = getActivity().findViewById(errorTextViewId);
                if (fieldErrorView == null) {
                    // The gift-card message and delivery instructions have no error view.
                } else if (param.isValid()) {
                    // Hidden but still taking its space.
                    fieldErrorView.setVisibility(View.INVISIBLE);
                } else {
                    fieldErrorView.setVisibility(View.VISIBLE);
                }

                // Update model with field value.
                if (param.getId().equals("address.fullName")) {
                    // Setters need the static models to be non-null, which the constructor
                    // ensures.
                    mDeliveryAddress.setFullName(param.getValue());
                } else if (param.getId().equals("address.street1")) {
                    mDeliveryAddress.setStreet1(param.getValue());
                } else if (param.getId().equals("address.street2")) {
                    mDeliveryAddress.setStreet2(param.getValue());
                } else if (param.getId().equals("address.city")) {
                    mDeliveryAddress.setCity(param.getValue());
                } else if (param.getId().equals("address.stateProvince")) {
                    mDeliveryAddress.setStateProvinceName(param.getValue());
                } else if (param.getId().equals("address.postalCode")) {
                    mDeliveryAddress.setPostalCode(param.getValue());
                } else if (param.getId().equals("deliveryInfo.contactPhoneNumber")) {
                    mDeliveryInfo.setContactPhoneNumber(param.getValue());
                } else if (param.getId().equals("deliveryInfo.deliveryInstructions")) {
                    mDeliveryInfo.setInstructions(param.getValue());
                } else if (param.getId().equals("deliveryInfo.giftCardMessage")) {
                    mDeliveryInfo.setGiftCardMessage(param.getValue());
                }
            }
            
        };
    }
    
    /**
     * Shows a plain list dialog and writes the picked entry into the given view, which must be an
     * EditText.
     */
    protected void displaySelectionDialog(final String[] items, final View view) {
        AlertDialog.Builder optionsPicker = new AlertDialog.Builder(getActivity());
        // The int passed to onClick is the index of the picked entry in items.
        optionsPicker.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                EditText editText = (EditText) view;
                // Setting the text fires the text watcher added to this field in initView, which
                // is how a picked state reaches validation.
                editText.setText(items[item]);
                dialog.dismiss();
            }
        });
        AlertDialog alert = optionsPicker.create();
        alert.show(); 
    }
}
