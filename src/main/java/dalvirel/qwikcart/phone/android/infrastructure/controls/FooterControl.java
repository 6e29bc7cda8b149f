/*
 * A footer bar that inflates its own layout, shows either sign-in prompts or signed-in navigation
 * buttons depending on session state, and slides a details section open and closed. init resets
 * the bar to collapsed and rebuilds its content from SessionData. It runs at construction and
 * again each time the window regains focus, so a sign-in completed on another screen shows up on
 * return. Every button's click goes through onClick, which either animates the details section or
 * navigates to another activity.
 */
package dalvirel.qwikcart.phone.android.infrastructure.controls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.SessionData;
import dalvirel.qwikcart.phone.android.presentation.MyAccountActivity;
import dalvirel.qwikcart.phone.android.presentation.MyOrdersActivity;
import dalvirel.qwikcart.phone.android.presentation.SignInActivity;
import dalvirel.qwikcart.phone.android.presentation.TicketScanActivity;

public class FooterControl extends LinearLayout implements View.OnClickListener {
	/**
	 * Whether the details section is open; init resets it to false while also setting the section
	 * height to 0, so the two stay in step.
	 */
	private boolean isFooterExpanded = false;

	public FooterControl(Context context) {
		super(context);
		// Built in code, the control inflates its layout as the markup constructor does.
		LayoutInflater.from(context).inflate(R.layout.footerbarfragment, this);
		if (!this.isInEditMode())
			init();
	}

	public FooterControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.footerbarfragment, this);
		if (!this.isInEditMode())
			init();
	}

	public FooterControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// Refreshing on focus picks up sign-in changes made while another activity was in
			// front, and it also collapses a details section left open.
			init();
		}
	}

	/**
	 * The navigation branches cast the context to Activity, so the control must be hosted in an
	 * activity context.
	 */
	public final void onClick(View view) {
		// Determine button clicked
		if (view.getId() == R.id.footerControlExpandCollapseButton) {
			View linearDetails = findViewById(R.id.footerControlDetailsSection);

			final int movementType;
			final long duration;
			// Each click flips the state: expanding takes 100 ms and collapsing takes 50 ms.
			if (isFooterExpanded != true) {
				movementType = VerticalSlideAnimation.EXPAND;
				duration = 100;
				isFooterExpanded = true;
			} else {
				movementType = VerticalSlideAnimation.COLLAPSE;
				duration = 50;
				isFooterExpanded = false;
			}

			// The section animates between 0 and the value Helper.fromDensityPixelsToPixels
			// returns for 85, in the direction chosen above.
			Animation slideAnimation = new VerticalSlideAnimation(
					linearDetails, Helper.fromDensityPixelsToPixels(
							getContext(), 85), duration, movementType);

			linearDetails.requestLayout();
			linearDetails.startAnimation(slideAnimation);
			linearDetails.requestLayout();
		}
		else if (view.getId()==R.id.footerControlSignInButton) {
			//Navigate to sign-in page
			Navigation.navigateToPage(
				(Activity)getContext(), 
				SignInActivity.class					
			);
		}
		else if (view.getId()==R.id.footerControlMyAccountButton) {
			//Navigate to my account page
			Navigation.navigateToPage((Activity)getContext(), MyAccountActivity.class);
		}
		else if (view.getId()==R.id.footerControlMyOrdersButton) {
			//Navigate to my orders page
			Navigation.navigateToPage((Activity)getContext(), MyOrdersActivity.class);
		}
		else if (view.getId()==R.id.footerControlScanTicketsButton) {
			//Navigate to scan tickets page
			Navigation.navigateToPage((Activity)getContext(), TicketScanActivity.class);
		}
	}

	private void init() {
		// Set headers
		isFooterExpanded = false;
		// Height 0 hides the details section until the first expand, which matches
		// isFooterExpanded being false.
		findViewById(R.id.footerControlDetailsSection).getLayoutParams().height = 0;
		TextView expandCollapseButton = (TextView) findViewById(R.id.footerControlExpandCollapseButton);
		
		//Set contents based on the user sign in status
		if(!SessionData.isUserSignedIn()) {
			// Signed out: generic welcome text, sign-in button and instructions shown, signed-in
			// buttons hidden.
			expandCollapseButton.setText(getResources().getString(R.string.footerWelcomeDefaultText));
			findViewById(R.id.footerControlSignInButton).setVisibility(View.VISIBLE);
			findViewById(R.id.footerControlSignInIntructionsText).setVisibility(View.VISIBLE);
			findViewById(R.id.footerControlSignedInButtonsSection).setVisibility(View.GONE);			
		}
		else {
			// The welcome text is the string resource formatted with the signed-in user's first
			// name.
			expandCollapseButton.setText(String.format(
				getResources().getString(R.string.footerWelcomeSignedInUserText),
				SessionData.current().getUser().getUserFirstName()
			));
			findViewById(R.id.footerControlSignInButton).setVisibility(View.GONE);
			findViewById(R.id.footerControlSignInIntructionsText).setVisibility(View.GONE);
			findViewById(R.id.footerControlSignedInButtonsSection).setVisibility(View.VISIBLE);
			// Ticket scanning appears only for managers while the barcode scanner setting is on;
			// otherwise it is hidden.
			if (SessionData.current().getUser().isManager() && AppSettings.isBarcodeScannerEnabled()) {
				findViewById(R.id.footerControlScanTicketsButton).setVisibility(View.VISIBLE);
			}
			else {
				findViewById(R.id.footerControlScanTicketsButton).setVisibility(View.GONE);
			}
		}

		// Register button events
		findViewById(R.id.footerControlExpandCollapseButton).setOnClickListener(
				this);
		// Listeners are set on every button, including hidden ones, and are set again on each
		// init; setOnClickListener replaces the previous listener, so repeats do not stack.
		findViewById(R.id.footerControlSignInButton).setOnClickListener(this);
		findViewById(R.id.footerControlMyAccountButton).setOnClickListener(this);
		findViewById(R.id.footerControlMyOrdersButton).setOnClickListener(this);
		findViewById(R.id.footerControlScanTicketsButton).setOnClickListener(this);
	}
}
