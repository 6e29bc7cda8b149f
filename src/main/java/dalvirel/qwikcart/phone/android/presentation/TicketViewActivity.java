/*
 * Shows one or more tickets of a single order, with a header taken from the first ticket and a
 * swipeable pager holding one TicketViewFragment per ticket. The ticket list is handed in through
 * the static tickets field, which must be set before the activity starts and is cleared on back
 * press.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.model.Ticket;

import java.util.List;

public class TicketViewActivity extends BaseActivity {

    private ViewPager mPager;

    private PagerAdapter mPagerAdapter;

    /**
     * Also read by TicketViewFragment when it restores its state, so it must still be set whenever
     * pages are rebuilt.
     */
    public static List<Ticket> tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketviewpage);

        initView();

        mPager = (ViewPager) findViewById(R.id.viewTicketPager);

        mPagerAdapter = new TicketViewAdapter(getSupportFragmentManager(), tickets);

        mPager.setAdapter(mPagerAdapter);
    }

    private void initView() {
        TextView customerNameView = (TextView) findViewById(R.id.viewTicketPageCustomerName);
        TextView orderIdView = (TextView) findViewById(R.id.viewTicketPageOrderNumber);
        TextView ticketTitleView = (TextView) findViewById(R.id.viewTicketPageTicketTitle);

        // Requires a non-empty list: the header shows the customer, order and title of the first
        // ticket only.
        customerNameView.setText(tickets.get(0).getCustomerName());
        orderIdView.setText(tickets.get(0).getOrderId());
        ticketTitleView.setText(tickets.get(0).getTitle());
    }

    @Override
    public void onBackPressed() {
        // Cleared before finishing, so a later launch cannot show a stale list.
        tickets = null;
        super.onBackPressed();
    }

}
