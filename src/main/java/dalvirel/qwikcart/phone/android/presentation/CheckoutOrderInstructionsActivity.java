package dalvirel.qwikcart.phone.android.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;

/**
 * This page allows the user to enter order specific instructions.
 * 
 */
public final class CheckoutOrderInstructionsActivity extends BaseActivity {

    /*
     * (non-Javadoc)
     * 
     * @see
     * dalvirel.qwikcart.phone.android.presentation.BaseActivity#onCreate
     * (android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.checkoutorderinstructionspage);
    }

    /*
     * (non-Javadoc)
     * 
     * @see dalvirel.qwikcart.phone.android.presentation.BaseActivity#
     * onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Init entered data
        if (!Helper.isNullOrEmpty(SessionData.current().getOrder().getOrderInstructions())) {
            // Restored on every resume, so returning here shows the saved text. Null or empty
            // instructions leave the field as the layout has it.
            EditText edit = (EditText) findViewById(R.id.checkoutOrderInstructionsPageInstructions);
            edit.setText(SessionData.current().getOrder().getOrderInstructions());
        }
    }

    /**
     * Invoke binding for the process order instruction button.
     * 
     * @param button The button control which triggered this event.
     */
    public void processOrderInstructions(View button) {
        EditText txtInstructions = (EditText) findViewById(
                R.id.checkoutOrderInstructionsPageInstructions);

        // Null text is stored as an empty string, so this button never leaves null instructions on
        // the order.
        if (txtInstructions.getText() != null) {
            SessionData.current().getOrder().setOrderInstructions(txtInstructions.getText().toString());
        } else {
            SessionData.current().getOrder().setOrderInstructions("");
        }

        // Done with context
        finish();
    }
}
