package dalvirel.qwikcart.phone.android.infrastructure;

/**
 * This class represents essential data about single field:
 * its value, order, validation state and the error message shown when the value is not valid.
 */
public final class FieldInfo implements Comparable<FieldInfo> {

    /** Will be in fact field name. */
    private String id;
    /**
     * Field value.
     */
    private String value;
    /**
     * Order used when sorting fields.
     */
    private int order;
    /**
     * Keeps the status of the validation.
     * Default is false.
     */
    private boolean isValid = false;
    /**
     * Message to be used/shown by the consumer if the field value is not valid.
     */
    private String errorMessage;
    /**
     * Designates action that should be executed when field value changes.
     */
    private Action<FieldInfo> executeOnValueChange = null;
    /**
     * Defines validation logic for the field.
     */
    private Func<String, Boolean> fieldEvaluationExpression = null;

    /**
     * All fields are assigned before any callback runs, because the action receives this object.
     */
    public FieldInfo(String id, String value, int order, String errorMessage, boolean forceIsValidAtStart, Func<String, Boolean> fieldEvaluationExpression, Action<FieldInfo> executeOnValueChange) {
        this.id = id;
        this.order = order;
        this.errorMessage = errorMessage;
        this.fieldEvaluationExpression = fieldEvaluationExpression;
        this.executeOnValueChange = executeOnValueChange;
        this.value = value;

        // Forced validity skips the expression for the initial value. The next real change from
        // setValue re-evaluates it.
        if (forceIsValidAtStart) {
            isValid = true;

            // The value change action still runs when validity is forced.
            if (this.executeOnValueChange != null) {
                this.executeOnValueChange.run(this);
            }
        }
        else {
            // Run the field evaluation for the initial value.
            onValueChanged();
        }
    }

    /**
     * Constructor without validation expression and value change action.
     */
    public FieldInfo(String id, String value, int order, String errorMessage) {
        this(id, value, order, errorMessage, false, null, null);
    }

    /**
     * Constructor that defaults order to -1
     * (and should be used only when required field order is not relevant).
     */
    public FieldInfo(String id, String value, String errorMessage) {
        // An order of -1 sorts ahead of any non-negative order.
        this(id, value, -1, errorMessage, false, null, null);
    }

    /**
     * Constructor with a custom validation expression.
     */
    public FieldInfo(String id, String value, int order, String errorMessage, Func<String, Boolean> fieldEvaluationExpression) {
        this(id, value, order, errorMessage, false, fieldEvaluationExpression, null);
    }

    /**
     * Constructor with a custom validation expression.
     * Defaults order to -1
     * (and should be used only when required field order is not relevant).
     */
    public FieldInfo(String id, String value, String errorMessage, Func<String, Boolean> fieldEvaluationExpression) {
        this(id, value, -1, errorMessage, false, fieldEvaluationExpression, null);
    }

    /**
     * Constructor used for the cases when caller requires some action to take place when value changes.
     */
    public FieldInfo(String id, String value, int order, String errorMessage, Func<String, Boolean> fieldEvaluationExpression, Action<FieldInfo> executeOnValueChange) {
        this(id, value, order, errorMessage, false, fieldEvaluationExpression, executeOnValueChange);
    }

    public String getId() {
        return id;
    }
    public void setId(String value) {
        id = value;
    }

    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        // Null-safe comparison. Equal values, including null to null, trigger no validation or
        // action.
        if ((this.value == null && value != null) || (this.value != null && !this.value.equals(value))) {
            this.value = value;
            onValueChanged();
        }
    }

    /** Invoked when field value changes. */
    public void onValueChanged() {
        // Run model validation.
        if (fieldEvaluationExpression != null) {
            // Without an expression, isValid keeps its previous value: false by default, or true
            // if forced at construction.
            isValid = fieldEvaluationExpression.run(value);
        }

        // Execute action that executes when field value changes.
        if (executeOnValueChange != null) {
            // Runs after isValid is updated, so the action sees the new state.
            this.executeOnValueChange.run(this);
        }
    }

    public int getOrder() {
        return order;
    }
    public void setOrder(int value) {
        order = value;
    }

    /**
     * Read only: the validity is calculated by onValueChanged().
     * Default is false.
     */
    public boolean isValid() {
        return isValid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    @Override
    public int compareTo(FieldInfo other) {
        // Ascending by order. For example, orders 2, -1 and 0 sort as -1, 0, 2.
        return ((Integer) getOrder()).compareTo(other.getOrder());
    }
}
