/*
 * Shared by the scan screen and the result page, this class maps a redeem response to one of five
 * view states and draws that state. processTicketValidationResult picks the state code and passes
 * it to updateViewStatus, which subclasses may override after calling super. The view passed in
 * must contain all the ticketScanResult views that updateViewStatus looks up. The three messages
 * (OK, not OK, error) are mutually exclusive: each result state makes exactly one of them visible.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.DateOffset;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;
import dalvirel.qwikcart.phone.android.model.BarcodeStatus;
import dalvirel.qwikcart.phone.android.model.Ticket;

import java.text.DateFormat;

public abstract class TicketScanResultBaseFragment extends Fragment {

	protected static final int VIEW_SCAN_RESULT_OK = 0;

	protected static final int VIEW_SCAN_RESULT_TICKET_NOT_FOUND = 1;

	protected static final int VIEW_SCAN_RESULT_TICKET_ALREADY_REDEEMED = 2;

	protected static final int VIEW_SCAN_RESULT_ERROR = 3;

	/**
	 * State codes 0 to 4 are passed to updateViewStatus. Code 4 has no case in the base switch, so
	 * its default branch hides every result view.
	 */
	protected static final int VIEW_RESET_STATE = 4;

	/**
	 * A null result, a status other than Done or NotFound, a Done ticket without a barcode, or a
	 * barcode that is neither Accepted nor PreviouslyRedeemed all map to the error state. For
	 * example, Done with a PreviouslyRedeemed barcode gives state 2, and NotFound gives state 1.
	 */
	public void processTicketValidationResult(ServiceResult<Ticket> serviceResult, ViewGroup view) {
		if (serviceResult == null) {
			updateViewStatus(view, VIEW_SCAN_RESULT_ERROR, serviceResult);
		} else if (serviceResult.getStatus() == ServiceStatus.Done) {
			Ticket ticket = serviceResult.getResponse();

			if (ticket.getBarcode() != null && ticket.getBarcode().getStatus() == BarcodeStatus.Accepted) {
				// success case
				updateViewStatus(view, VIEW_SCAN_RESULT_OK, serviceResult);
			} else if (ticket.getBarcode() == null) {
				updateViewStatus(view, VIEW_SCAN_RESULT_ERROR, serviceResult);
			} else if (ticket.getBarcode().getStatus() == BarcodeStatus.PreviouslyRedeemed) {
				updateViewStatus(view, VIEW_SCAN_RESULT_TICKET_ALREADY_REDEEMED, serviceResult);
			} else {
				updateViewStatus(view, VIEW_SCAN_RESULT_ERROR, serviceResult);
			}
		} else if (serviceResult.getStatus() == ServiceStatus.NotFound) {
			updateViewStatus(view, VIEW_SCAN_RESULT_TICKET_NOT_FOUND, serviceResult);
		} else {
			updateViewStatus(view, VIEW_SCAN_RESULT_ERROR, serviceResult);
		}
	}

	protected void updateViewStatus(ViewGroup view, int scanResult, ServiceResult<Ticket> serviceResult) {
		// Both reason lines are set to INVISIBLE rather than GONE whenever they are unused, so
		// they keep their space and the layout does not shift between states.
		TextView errorReason = (TextView) view.findViewById(R.id.ticketScanResultErrorReason);
		TextView errorReasonLine2 = (TextView) view.findViewById(R.id.ticketScanResultErrorReasonLine2);

		switch (scanResult) {
		case VIEW_SCAN_RESULT_OK:
			view.findViewById(R.id.ticketScanResultNotOKMessage).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanResultErrorMessage).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanResultOKMessage).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ticketScanResultSection).setVisibility(View.VISIBLE);
			errorReason.setVisibility(View.INVISIBLE);
			errorReasonLine2.setVisibility(View.INVISIBLE);
			break;
		case VIEW_SCAN_RESULT_TICKET_NOT_FOUND:
			view.findViewById(R.id.ticketScanResultOKMessage).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanResultErrorMessage).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanResultNotOKMessage).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ticketScanResultSection).setVisibility(View.VISIBLE);
			errorReason.setText(getActivity().getResources().getString(R.string.ticketScanResultTicketNotFoundError));
			errorReason.setVisibility(View.VISIBLE);
			errorReasonLine2.setVisibility(View.INVISIBLE);
			break;
		case VIEW_SCAN_RESULT_TICKET_ALREADY_REDEEMED:
			view.findViewById(R.id.ticketScanResultOKMessage).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanResultErrorMessage).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanResultNotOKMessage).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ticketScanResultSection).setVisibility(View.VISIBLE);
			errorReason.setText(getActivity().getResources().getString(R.string.ticketScanResultTicketAlreadyRedeemedError));
			errorReason.setVisibility(View.VISIBLE);
			// A second line is shown only when the response carries a barcode with a redemption
			// date. It reads the label, a space, and that date wrapped in a DateOffset with offset
			// 0L, formatted in SHORT date and SHORT time style.
			if (serviceResult != null && serviceResult.getResponse().getBarcode() != null
					&& serviceResult.getResponse().getBarcode().getRedemptionDate() != null) {
				errorReasonLine2.setText(getActivity().getResources().getString(R.string.ticketScanResultTicketRedemptionDateLabel) + " "
						+ Helper.formatDate(new DateOffset(serviceResult.getResponse().getBarcode().getRedemptionDate(), 0L), DateFormat.SHORT,
								DateFormat.SHORT, true));
				errorReasonLine2.setVisibility(View.VISIBLE);
			} else {
				errorReasonLine2.setVisibility(View.INVISIBLE);
			}
			break;
		case VIEW_SCAN_RESULT_ERROR:
			view.findViewById(R.id.ticketScanResultOKMessage).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanResultNotOKMessage).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanResultErrorMessage).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ticketScanResultSection).setVisibility(View.VISIBLE);
			errorReason.setText(getActivity().getResources().getString(R.string.ticketScanResultGeneralError));
			errorReason.setVisibility(View.VISIBLE);
			errorReasonLine2.setVisibility(View.INVISIBLE);
			break;
		default:
			// Reached by VIEW_RESET_STATE and any unknown code: the whole result section and every
			// message are hidden.
			view.findViewById(R.id.ticketScanResultOKMessage).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanResultErrorMessage).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanResultNotOKMessage).setVisibility(View.GONE);
			view.findViewById(R.id.ticketScanResultSection).setVisibility(View.GONE);
			errorReason.setVisibility(View.INVISIBLE);
			errorReasonLine2.setVisibility(View.INVISIBLE);
			break;
		}
	}

}
