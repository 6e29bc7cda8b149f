/*
 * Draws one page of the ticket pager: the ticket's display code, an "n of m" counter, a swipe tip
 * when there is more than one page, and the barcode image loaded from the URL that the barcode
 * service builds. The adapter sets the ticket, count and position through the setters before the
 * view is created. After a restore, onCreate rebuilds them from the saved position and the static
 * TicketViewActivity.tickets list.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.ImageLoader;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;
import dalvirel.qwikcart.phone.android.model.BarcodeType;
import dalvirel.qwikcart.phone.android.model.Ticket;

public class TicketViewFragment extends Fragment {

    /**
     * Must have a non-null barcode, because initView reads its display code and its id.
     */
    private Ticket mTicket;

    private int mNumberOfPages;

    private int mCurrentPage;

    /**
     * Bundle key for the zero-based position, the only value saved across a restore.
     */
    private static final String STATE_CURRENT_PAGE = "CurrentPage";

    public Ticket getTicket() {
        return mTicket;
    }

    public void setTicket(Ticket ticket) {
        mTicket = ticket;
    }

    public int getNumberOfPages() {
        return mNumberOfPages;
    }

    public void setNumberOfPages(int numberOfPages) {
        mNumberOfPages = numberOfPages;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A pager restoring its pages, after a rotation for example, builds them without the
        // adapter's setters: the position comes back from the saved state, the ticket from the
        // activity's list.
        if (savedInstanceState != null) {
            setCurrentPage(savedInstanceState.getInt(STATE_CURRENT_PAGE));
            setNumberOfPages(TicketViewActivity.tickets.size());
            setTicket(TicketViewActivity.tickets.get(mCurrentPage));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_PAGE, mCurrentPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.ticketviewfragment, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(ViewGroup rootView) {
        TextView ticketNumberView = (TextView) rootView.findViewById(R.id.viewTicketPageTicketNumber);
        ticketNumberView.setText(mTicket.getBarcode().getDisplayCode());

        TextView sliderCounterView = (TextView) rootView.findViewById(R.id.viewTicketPageSliderCounter);
        // Adding one turns the zero-based position into a page number. For example, position 0
        // of 3 pages gives 1 and 3 to the format string.
        sliderCounterView.setText(String.format(getResources().getText(R.string.viewTicketPageSliderCounter).toString(), mCurrentPage + 1,
                mNumberOfPages));

        // Need to show only if more than one page
        if (mNumberOfPages > 1) {
            rootView.findViewById(R.id.viewTicketPageSliderTipText).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.viewTicketPageSliderTipText).setVisibility(View.GONE);
        }

        // The image URL is built from the barcode id, the configured business id and the Order
        // barcode type. The spinner view is passed along with the image view to the loader.
        ImageLoader.load(
                (ImageView) rootView.findViewById(R.id.viewTicketPageBarcodeImage),
                IoCContainer.getBarcodeService(QwikCartApp.getContext()).getImageUrl(mTicket.getBarcode().getId(), AppSettings.getBusinessId(),
                        BarcodeType.Order), (ProgressBar) rootView.findViewById(R.id.viewTicketPageBarcodeImageSpinner));
    }

}
