/*
 * A search box that inflates its own layout, shows a cancel button only while text is present, and
 * starts a search when the keyboard's search action is pressed. A blank term brings up an alert
 * that can only be dismissed. Any other term opens the search page with the term passed under the
 * key "SearchTerm". The markup constructor applies the hintText and defaultSearchTerm attributes
 * once init has found the text field.
 */
package dalvirel.qwikcart.phone.android.infrastructure.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.Navigation;
import dalvirel.qwikcart.phone.android.infrastructure.StringPair;
import dalvirel.qwikcart.phone.android.presentation.SearchActivity;

public class SearchControl extends LinearLayout implements View.OnClickListener {
	/**
	 * Both view fields are set only by init, so they stay null in edit mode and the public setters
	 * then do nothing.
	 */
	private ImageView searchCancelButton;
	private EditText searchText;

	public SearchControl(Context context) {
		super(context);
		// Built in code, the control inflates its layout as the markup constructor does.
		LayoutInflater.from(context).inflate(R.layout.searchcontrol, this);
		if (!this.isInEditMode())
			init();
	}

	public SearchControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.searchcontrol, this);

		// init runs first because setHintText and setDefaultSearchTerm do nothing while searchText
		// is null.
		if (!this.isInEditMode())
			init();

		if (attrs != null) {
			// Retrieve attribute values from markup
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					dalvirel.qwikcart.phone.android.applejack.R.styleable.SearchControl,
					0, 0);
			
			setHintText(a.getString(R.styleable.SearchControl_hintText));
			setDefaultSearchTerm(a.getString(R.styleable.SearchControl_defaultSearchTerm));
			a.recycle();
		}
	}

	private void init() {
		// Initialize components
		searchCancelButton = (ImageView) findViewById(R.id.searchCancelButton);
		searchCancelButton.setOnClickListener(this);

		searchText = (EditText) findViewById(R.id.searchText);

		// search text field listeners
		searchText.addTextChangedListener(new TextWatcher() {
			// Visibility changes only when it differs from the target; empty text uses GONE, so
			// the field takes back the cancel button's space.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Put cancel button when there's text
				if (s.length() > 0) {
					if (searchCancelButton.getVisibility() != View.VISIBLE)
						searchCancelButton.setVisibility(View.VISIBLE);
				} else if (s.length() == 0) {
					if (searchCancelButton.getVisibility() == View.VISIBLE)
						searchCancelButton.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// Start processing search on search button
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
					startSearchProcess();
				return false;
			}
		});
	}

	public final void setDefaultSearchTerm(String searchTerm) {
		if (searchText != null) {
			searchText.setText(searchTerm);
		}
	}

	/**
	 * Returns whatever the field currently holds, not only the value set from markup, and an empty
	 * string when there is no field.
	 */
	public final String getDefaultSearchTerm() {
		if (searchText != null && searchText.getText() != null)
			return searchText.getText().toString();
		else
			return "";
	}

	public final void setHintText(CharSequence hintText) {
		if (searchText != null) {
			searchText.setHint(hintText);
		}
	}

	public final CharSequence getHintText() {
		if (searchText != null)
			return searchText.getHint();
		else
			return null;
	}

	public final void onClick(View view) {
		// Determine button clicked
		if (view.getId() == R.id.searchCancelButton) {
			// Clearing the text fires onTextChanged with length 0, which hides the cancel button.
			searchText.setText("");
		}
	}

	/**
	 * Opens the search page for the entered term, or shows an alert when
	 * the term is empty
	 * */
	private void startSearchProcess() {
		String searchTerm = searchText.getText().toString();
		// trim makes whitespace-only input count as empty, so "   " brings up the alert instead of
		// a search.
		if (searchTerm == null || searchTerm.trim().length() == 0) {
			// Display alert if the search term is empty
			AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
			alert.setMessage(R.string.searchComponentEmptySearchText);
			// The dialog is not cancelable, so only the OK button closes it.
			alert.setCancelable(false);
			alert.setPositiveButton(R.string.alertDialogGeneralOKButton,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			alert.create().show();
		} else {
			// Invoke search page
			Navigation.navigateToPage((Activity) getContext(),
					SearchActivity.class, new StringPair[] { new StringPair(
							"SearchTerm", searchTerm) });
		}
	}
}
