/*
 * Activity that only sets the ticketscanresultpage layout when created and inherits everything
 * else from BaseActivity.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.os.Bundle;

import dalvirel.qwikcart.phone.android.R;

public class TicketScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketscanresultpage);
    }

}
