package dalvirel.qwikcart.phone.android.infrastructure;

import android.text.Editable;
import android.text.TextWatcher;

/** This class is designed to support data validation and updating property value on the underlying field info object. */
public final class FieldValidationTextWatcher implements TextWatcher {

    private String fieldInfoId;
    private FieldDataValidationManager validationManager;

    public FieldValidationTextWatcher(FieldDataValidationManager fieldDataValidationManager, String fieldInfoId) {
        this.fieldInfoId = fieldInfoId;
        this.validationManager = fieldDataValidationManager;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The field must already be registered under this ID, or getField returns null and this
        // throws. Unchanged text causes no revalidation.
        validationManager.getField(fieldInfoId).setValue(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
