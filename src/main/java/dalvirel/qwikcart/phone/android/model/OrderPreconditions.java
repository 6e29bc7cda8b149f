/*
 * Holds the minimum order amounts for delivery and for pickup, as BigDecimal values for logic and
 * as currency strings for display.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.Helper;

import java.math.BigDecimal;

public final class OrderPreconditions {

    private BigDecimal minimumDeliveryOrderAmount;
    private BigDecimal minimumPickupOrderAmount;

    public BigDecimal getMinimumDeliveryOrderAmount() {
        return this.minimumDeliveryOrderAmount;
    }

    public void setMinimumDeliveryOrderAmount(BigDecimal minimumDeliveryOrderAmount) {
        this.minimumDeliveryOrderAmount = minimumDeliveryOrderAmount;
    }

    /**
     * Converts the amount to double before formatting with Helper.formatWithCurrency, so the
     * minimum must be set first. Both fields start null, and a null amount makes doubleValue()
     * throw a NullPointerException.
     */
    public String getDisplayMinimumDeliveryOrderAmount() {
        return Helper.formatWithCurrency(getMinimumDeliveryOrderAmount().doubleValue());
    }

    public BigDecimal getMinimumPickupOrderAmount() {
        return this.minimumPickupOrderAmount;
    }

    public void setMinimumPickupOrderAmount(BigDecimal minimumPickupOrderAmount) {
        this.minimumPickupOrderAmount = minimumPickupOrderAmount;
    }

    public String getDisplayMinimumPickupOrderAmount() {
        return Helper.formatWithCurrency(getMinimumPickupOrderAmount().doubleValue());
    }
}
