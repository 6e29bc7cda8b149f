/*
 * Order lifecycle states with explicit ints 0 to 4 returned by getValue; Order.isPending compares
 * against Pending.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

public enum OrderState implements BaseIntEnum {
    NotSubmitted(0),
    Pending(1),
    Completed(2),
    Canceled(3),
    Revoked(4);

    private int value;

    OrderState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
