/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package dalvirel.qwikcart.phone.android.presentation;

public class TicketViewSliderActivity extends BaseActivity {

}
