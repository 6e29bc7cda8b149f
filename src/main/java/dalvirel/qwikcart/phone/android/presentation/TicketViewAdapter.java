/*
 * Builds one TicketViewFragment per ticket for the ticket pager, giving each page its ticket, the
 * total page count and its zero-based position.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import dalvirel.qwikcart.phone.android.model.Ticket;

import java.util.List;

public class TicketViewAdapter extends FragmentStatePagerAdapter {

    private List<Ticket> mTickets;

    public TicketViewAdapter(FragmentManager fragmentManager, List<Ticket> tickets) {
        super(fragmentManager);
        mTickets = tickets;
    }

    @Override
    public Fragment getItem(int position) {
        TicketViewFragment fragment = new TicketViewFragment();
        fragment.setTicket(mTickets.get(position));
        // Each page receives the total count so it can show its "n of m" counter and decide
        // whether to show the swipe tip.
        fragment.setNumberOfPages(getCount());
        fragment.setCurrentPage(position);

        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager stays empty instead of failing.
        return mTickets != null ? mTickets.size() : 0;
    }

}
