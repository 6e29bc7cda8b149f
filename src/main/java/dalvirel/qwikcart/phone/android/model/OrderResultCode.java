/*
 * Result codes for placing an order, from Unknown (0) to UnderAge (12). Each has an explicit int
 * that getValue returns for BaseIntEnum, so the number does not depend on declaration order.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

public enum OrderResultCode implements BaseIntEnum {
    Unknown(0),
    Success(1),
    PickupNotAllowed(2),
    DeliveryNotAllowed(3),
    ScheduleNotAvailable(4),
    PaymentFailed(5),
    ItemValidationFailed(6),
    PromoCodeInvalid(7),
    PromoCodeExpired(8),
    FailedToRedeemPoints(9),
    MinimumOrderAmountNotMet(10),
    DeliveryAddressOutOfRange(11),
    UnderAge(12);

    private int value;

    OrderResultCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
