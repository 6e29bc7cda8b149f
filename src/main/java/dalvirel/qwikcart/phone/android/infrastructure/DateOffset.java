/*
 * Extends java.util.Date with an immutable long offset stored beside the instant. The offset does
 * not change the time the Date represents, and Date's equals and hashCode ignore it.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import java.util.Date;

/**
 * Date that carries an additional offset value.
 */
public final class DateOffset extends Date {

    private static final long serialVersionUID = 75239679700000000L;
    private final long offset;

    public DateOffset(Date date, final long offset){
        // Only the millisecond value of date is copied, so later changes to date do not affect
        // this object.
        this(date.getTime(), offset);
    }
    public DateOffset(long timeInMillis, final long offset) {
        super(timeInMillis);
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }
}
