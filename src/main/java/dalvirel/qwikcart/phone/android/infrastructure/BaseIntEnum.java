/*
 * Contract for types that expose a single integer value through getValue().
 */
package dalvirel.qwikcart.phone.android.infrastructure;

public interface BaseIntEnum {
    int getValue();
}
