/*
 * Detail page for the last redeem attempt, filled from a static result set by TicketScanFragment
 * just before navigating here. initView copies the ticket's title, customer, order and display
 * code into the view, falling back to a not-available text, and then reuses the base class to draw
 * the same result banner as the scan screen. The Done button closes the activity.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.model.Ticket;

public class TicketScanResultFragment extends TicketScanResultBaseFragment implements View.OnClickListener {

    private ViewGroup mView;

    /**
     * Set by TicketScanFragment.seeLastTicketScannedPage and never cleared here, so it still holds
     * the previous result if this page is opened again.
     */
    public static ServiceResult<Ticket> mLastTicketValidationResult = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = (ViewGroup) inflater.inflate(R.layout.ticketscanresultfragment, container, false);
        initView();
        return mView;
    }

    public void initView() {
        TextView eventTitle = (TextView) mView.findViewById(R.id.ticketScanResultTicketTitle);
        TextView ticketNumber = (TextView) mView.findViewById(R.id.ticketScanResultTicketNumber);
        TextView customerName = (TextView) mView.findViewById(R.id.ticketScanResultCustomerName);
        TextView orderNumber = (TextView) mView.findViewById(R.id.ticketScanResultOrderNumber);
        Button doneButton = (Button) mView.findViewById(R.id.ticketScanResultDoneButton);
        String notAvailableMsg = getActivity().getResources().getText(R.string.ticketScanResultPageInfoNotAvailable).toString();

        if (mLastTicketValidationResult == null) {
            // With no result, the activity is finished. The method still continues, and
            // processTicketValidationResult maps the null result to the error state.
            getActivity().finish();
        } else if (mLastTicketValidationResult.getResponse() != null) {
            eventTitle.setText(mLastTicketValidationResult.getResponse().getTitle());
            customerName.setText(mLastTicketValidationResult.getResponse().getCustomerName());
            orderNumber.setText(mLastTicketValidationResult.getResponse().getOrderId());
            if (mLastTicketValidationResult.getResponse().getBarcode() != null) {
                ticketNumber.setText(mLastTicketValidationResult.getResponse().getBarcode().getDisplayCode());
            } else {
                // Only the ticket number depends on the barcode. The other fields come straight
                // from the ticket.
                ticketNumber.setText(notAvailableMsg);
            }
        } else {
            eventTitle.setText(notAvailableMsg);
            customerName.setText(notAvailableMsg);
            orderNumber.setText(notAvailableMsg);
            ticketNumber.setText(notAvailableMsg);
            // When the response has no ticket, every field shows the not-available text and the
            // order number row is removed from the layout altogether.
            mView.findViewById(R.id.ticketScanResultOrderNumberSection).setVisibility(View.GONE);
        }

        doneButton.setOnClickListener(this);

        processTicketValidationResult(mLastTicketValidationResult, mView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ticketScanResultDoneButton:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
