/*
 * A header bar that inflates its own layout with a logo, an optional back button and a checkout
 * button. The markup constructor reads the showCheckout, readonlyCheckout and displayBackButton
 * attributes (defaults true, false, false) and applies them through the public setters. Clicks
 * finish the current activity, open the cart contents page, or return to the home page.
 */
package dalvirel.qwikcart.phone.android.infrastructure.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.presentation.CartContentsActivity;
import dalvirel.qwikcart.phone.android.presentation.HomePageActivity;

public class HeaderControl extends LinearLayout implements View.OnClickListener {
	/**
	 * Set in init; stays null in edit mode, where the checkout setters do nothing and the getters
	 * return false.
	 */
	private View mCheckoutButton;
	/**
	 * Holds the last value passed to setDisplayBackButton; the constructors start it at false.
	 */
	private boolean mDisplayBackButton;

	public HeaderControl(Context context) {
		super(context);
		mDisplayBackButton = false;
		// Built in code, the control inflates its layout as the markup constructor does.
		LayoutInflater.from(context).inflate(R.layout.headercontrol, this);
		if (!this.isInEditMode())
			init();
	}

	public HeaderControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		mDisplayBackButton = false;
		LayoutInflater.from(context).inflate(R.layout.headercontrol, this);
		// init must run before the attributes below are applied, because the checkout setters act
		// only once mCheckoutButton has been found.
		if (!this.isInEditMode())
			init();

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					dalvirel.qwikcart.phone.android.applejack.R.styleable.HeaderControl,
					0, 0);

			setShowCheckout(a.getBoolean(R.styleable.HeaderControl_showCheckout, true));
			setReadonlyCheckout(a.getBoolean(R.styleable.HeaderControl_readonlyCheckout, false));
			setDisplayBackButton(a.getBoolean(R.styleable.HeaderControl_displayBackButton, false));

			// recycle hands the TypedArray back for reuse, so it must not be read after this.
			a.recycle();
		}
	}

	public HeaderControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Each branch casts the context to Activity, so the control must be hosted in an activity
	 * context.
	 */
	public final void onClick(View view) {
		// Determine button clicked
		if (view.getId() == R.id.headerControlBackButton) {
			((Activity) getContext()).finish();
		} else if (view.getId() == R.id.headerControlCheckoutButton) {
			Navigation.navigateToPage((Activity) getContext(),
					CartContentsActivity.class);
		} else if (view.getId() == R.id.headerControlLogo) {
			// Skips navigation when already on the home page; otherwise CLEAR_TOP closes any
			// activities stacked above an existing home page instance.
			if (getContext().getClass().getName().equals(HomePageActivity.class.getName()) == false)
				Navigation.navigateToPage((Activity) getContext(),
						HomePageActivity.class,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the button keeps its space in the header layout.
	 */
	public final void setShowCheckout(boolean showCheckoutButton) {
		if (mCheckoutButton != null) {
			if (showCheckoutButton)
				mCheckoutButton.setVisibility(View.VISIBLE);
			else
				mCheckoutButton.setVisibility(View.INVISIBLE);
		}
	}

	public final boolean getShowCheckout() {
		if (mCheckoutButton != null)
			return (mCheckoutButton.getVisibility() == View.VISIBLE);
		else
			return false;
	}

	/**
	 * Read-only is expressed as a disabled button, which does not respond to clicks.
	 */
	public final void setReadonlyCheckout(boolean readOnlyCheckout) {
		if (mCheckoutButton != null)
			mCheckoutButton.setEnabled(!readOnlyCheckout);
	}

	public final boolean getReadonlyCheckout() {
		if (mCheckoutButton != null)
			return (!mCheckoutButton.isEnabled());
		else
			return false;
	}

	public final void setDisplayBackButton(boolean displayBackButtons) {
		mDisplayBackButton = displayBackButtons;
		ImageView logo = (ImageView) findViewById(R.id.headerControlLogo);
		// Without a back button the logo aligns to the start; with one, the logo is centered and
		// the back button is shown.
		if (displayBackButtons == false) {
			logo.setScaleType(ImageView.ScaleType.FIT_START);
			findViewById(R.id.headerControlBackButton).setVisibility(View.GONE);
		} else {
			logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			findViewById(R.id.headerControlBackButton).setVisibility(
					View.VISIBLE);
		}
	}

	public final boolean getDisplayBackButton() {
		return mDisplayBackButton;
	}

	private void init() {
		// Initialize components
		mCheckoutButton = findViewById(R.id.headerControlCheckoutButton);

		mCheckoutButton.setOnClickListener(this);
		findViewById(R.id.headerControlBackButton).setOnClickListener(this);
		findViewById(R.id.headerControlLogo).setOnClickListener(this);
	}
}
