/*
 * Shows the ticket scan layout on creation and adds nothing else to BaseActivity.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.os.Bundle;

import dalvirel.qwikcart.phone.android.R;

public class TicketScanActivity extends BaseActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ticketscanpage);
    }


}
