package dalvirel.qwikcart.phone.android.infrastructure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/** A helper class that acts as a high level interface to manage client-side data validation. */
public final class FieldDataValidationManager {

    private HashMap<String, FieldInfo> fields = new HashMap<String, FieldInfo>();

    /** Adds field */
    public void addField(FieldInfo fieldInfo) {
        // Fields are keyed by ID, and adding another with the same ID replaces the earlier one.
        fields.put(fieldInfo.getId(), fieldInfo);
    }

    /** Gets field info based on the ID */
    public FieldInfo getField(String fieldId) {
        return fields.get(fieldId);
    }

    /** Clears all fields. */
    public void clear() {
        fields.clear();
    }

    /**
     * Checks validity of all fields added to this class on the fly and reports if it contains errors.
     * @return true if any field contains errors
     * or false if all fields are valid.
     */
    public boolean containsErrors() {
        boolean containsErrors = false;

        for (FieldInfo fi : fields.values()) {
            if (!fi.isValid()) {
                containsErrors = true;
                break;
            }
        }

        return containsErrors;
    }

    /**
     * Gets fields containing errors or empty if no errors found.
     * @return Array of fields containing errors, sorted in the order specified by the caller
     */
    public ArrayList<FieldInfo> getErrors() {
        ArrayList<FieldInfo> errors = new ArrayList<FieldInfo>();

        for (FieldInfo fi : fields.values()) {
            if (!fi.isValid()) {
                errors.add(fi);
            }
        }

        // Sorted by FieldInfo order, ascending. HashMap iteration order alone is unspecified.
        Collections.sort(errors);

        return errors;
    }

    public boolean hasError(String fieldId) {
        // Unknown IDs report no error.
        return fields.containsKey(fieldId) && !fields.get(fieldId).isValid();
    }

    public String getFirstErrorMessage() {
        // Empty string when all fields are valid. Otherwise, the message of the lowest-order
        // invalid field.
        return getErrors().size() > 0 ? getErrors().get(0).getErrorMessage() : "";
    }
}
